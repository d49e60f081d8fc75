// Stand-in for the Bukkit server API: a player who joined the stand-in server's console.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private final PlayerInventory inventory = new PlayerInventory();
    private boolean op;
    private InventoryView openView;
    private ItemStack cursor;

    /**
     * The UUID is the one an offline-mode server gives: the name-based UUID of "OfflinePlayer:<name>".
     */
    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Grants any permission only to an op, unlike Bukkit, which also checks defaults and
        // attachments.
        return op;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    /**
     * Empty here; Bukkit resends the inventory.
     */
    public void updateInventory() {
    }

    /**
     * Opening a window closes the one that is open first.
     */
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        openView = new InventoryView(top, inventory);
        return openView;
    }

    /**
     * Null with no window open; Bukkit then gives the player's own inventory view.
     */
    public InventoryView getOpenInventory() {
        return openView;
    }

    public void closeInventory() {
        if (openView == null) return;
        server.getPluginManager().callEvent(new InventoryCloseEvent(this, openView));
        openView = null;
    }

    public ItemStack getItemOnCursor() {
        return cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = item;
    }
}
