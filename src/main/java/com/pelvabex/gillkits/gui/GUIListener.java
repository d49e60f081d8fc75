package com.pelvabex.gillkits.gui;

import com.pelvabex.gillkits.GillKits;
import com.pelvabex.gillkits.managers.KitManager;
import com.pelvabex.gillkits.managers.MessageManager;
import com.pelvabex.gillkits.managers.PlayerEditManager;
import com.pelvabex.gillkits.models.Kit;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Inventory listener for the Kit Editor.
 * - Locks all GUI slots except the main area (9..44) and the offhand slot (8)
 * - Handles the save, reset and cancel buttons (45, 49, 53)
 * - Cancels shift-clicks, hotbar moves, drags and other multi-slot actions
 */
public class GUIListener implements Listener {

    private final MessageManager messageManager;
    private final KitManager kitManager;
    private final PlayerEditManager playerEditManager;

    public GUIListener() {
        this.messageManager = GillKits.getInstance().getMessageManager();
        this.kitManager = GillKits.getInstance().getKitManager();
        this.playerEditManager = GillKits.getInstance().getPlayerEditManager();
    }

    /**
     * The editor is recognised by its color-stripped, case-insensitive title, so any view with the
     * same title is treated as the editor.
     */
    private boolean isEditor(Inventory inv, String title) {
        if (inv == null) return false;
        return ChatColor.stripColor(title).equalsIgnoreCase(ChatColor.stripColor(KitEditorGUI.TITLE));
    }

    private boolean isTop(InventoryClickEvent e) {
        return e.getClickedInventory() != null && e.getClickedInventory().equals(e.getView().getTopInventory());
    }

    private boolean slotInMainArea(int rawSlot) {
        return rawSlot >= KitEditorGUI.MAIN_START && rawSlot <= KitEditorGUI.MAIN_END;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player)) return;
        Player player = (Player) e.getWhoClicked();
        if (!isEditor(e.getView().getTopInventory(), e.getView().getTitle())) return;

        int raw = e.getRawSlot();

        Inventory top = e.getView().getTopInventory();
        Inventory bottom = e.getView().getBottomInventory();

        // If click is in bottom inventory -> cancel it entirely (prevents shift-click automatic moves).
        if (e.getClickedInventory() != null && e.getClickedInventory().equals(bottom)) {
            e.setCancelled(true);
            return;
        }

        // If clicked top inventory:
        if (isTop(e)) {
            // Allowed editable slots: MAIN_START..MAIN_END and OFFHAND_SLOT (8)
            boolean mainArea = slotInMainArea(raw);
            boolean offhandSlot = raw == KitEditorGUI.OFFHAND_SLOT;
            boolean controlSlot = raw == KitEditorGUI.SAVE_SLOT || raw == KitEditorGUI.RESET_SLOT || raw == KitEditorGUI.CANCEL_SLOT;
            // Everything outside 9..44 and 8 is locked: the filler, the armor previews and the
            // three buttons.
            boolean locked = !(mainArea || offhandSlot);

            if (locked) {
                // prevent moving items from/to locked slots
                e.setCancelled(true);
            }

            // Control buttons: handle save/reset/cancel on left or right click
            if (controlSlot && (e.getClick() == ClickType.LEFT || e.getClick() == ClickType.RIGHT)) {
                e.setCancelled(true);
                Kit kit = playerEditManager.getEditingKit(player);
                boolean editingDefault = playerEditManager.isEditingDefaultKit(player);
                // With no kit being edited, the click stays cancelled and does nothing else.
                if (kit == null) return;
                if (raw == KitEditorGUI.SAVE_SLOT) {
                    // Snapshot the editor before closing the window, because the close handler
                    // clears the cursor and ends the session.
                    ItemStack[] userContents = buildUserContentsFromGUI(top, kit, player);
                    // Editing the default kit replaces the shared kit contents and saves all kits.
                    // Otherwise the layout is stored only for this player, both in memory and in
                    // the per-player file.
                    if (editingDefault) {
                        kit.setContents(userContents);
                        kitManager.saveKits();
                    } else {
                        kit.saveUserCustomization(player.getUniqueId(), userContents);
                        // also persist per-player file via PlayerKitStorage
                        GillKits.getInstance().getPlayerKitStorage().savePlayerKit(player.getUniqueId(), kit.getName(), userContents);
                    }
                    if (messageManager != null) player.sendMessage(messageManager.getMessage("kit.saved", "%kit%", kit.getName()));
                    player.closeInventory();
                    playerEditManager.finishEditing(player);
                    return;
                } else if (raw == KitEditorGUI.RESET_SLOT) {
                    // restore editor to original kit without saving
                    Kit orig = playerEditManager.getOriginalKit(player);
                    if (orig != null) {
                        ItemStack[] oc = orig.getContents();
                        // set main items
                        for (int i = 0; i < 36; i++) {
                            // When oc is non-null it must hold at least 36 entries. A null entry
                            // clears the matching main slot (slot 9 + i).
                            ItemStack it = oc != null && oc[i] != null ? oc[i].clone() : null;
                            top.setItem(KitEditorGUI.MAIN_START + i, it);
                        }
                        // set offhand
                        ItemStack off = (oc != null && oc.length > 40) ? oc[40] : null;
                        top.setItem(KitEditorGUI.OFFHAND_SLOT, off == null ? null : off.clone());
                    }
                    // Reset leaves the editor open and the session active; nothing is persisted.
                    return;
                } else if (raw == KitEditorGUI.CANCEL_SLOT) {
                    if (messageManager != null) player.sendMessage(messageManager.getMessage("kit.edit-cancelled"));
                    player.closeInventory();
                    playerEditManager.finishEditing(player);
                    return;
                }
            }

            // forbid shift-click moves
            if (e.getClick().isShiftClick()) e.setCancelled(true);
            // forbid hotbar swap and number key operations
            if (e.getClick() == ClickType.SWAP_OFFHAND) e.setCancelled(true);
            if (e.getClick() == ClickType.NUMBER_KEY) e.setCancelled(true);
            if (e.getClick() == ClickType.DOUBLE_CLICK) e.setCancelled(true);
            if (e.getClick() == ClickType.MIDDLE) e.setCancelled(true);
            if (e.getClick() == ClickType.DROP || e.getClick() == ClickType.CONTROL_DROP) e.setCancelled(true);
        }

        // Prevent actions that involve other inventories or drop the cursor by canceling them
        InventoryAction action = e.getAction();
        // This also runs for clicks outside the window, where the clicked inventory is null and
        // isTop is false.
        switch (action) {
            case MOVE_TO_OTHER_INVENTORY:
            case COLLECT_TO_CURSOR:
            case HOTBAR_MOVE_AND_READD:
            case HOTBAR_SWAP:
            case UNKNOWN:
            case DROP_ALL_CURSOR:
            case DROP_ONE_CURSOR:
                e.setCancelled(true);
                break;
            default:
                break;
        }
    }

    /**
     * Build per-player contents from GUI editable slots into user storage format.
     */
    private ItemStack[] buildUserContentsFromGUI(Inventory top, Kit kit, Player player) {
        // Storage layout is 41 entries: 0..35 main (GUI slots 9..44, so index 0 is slot 9 and
        // index 35 is slot 44), 36..39 armor, 40 offhand.
        ItemStack[] userContents = new ItemStack[41];
        // main 36
        for (int i = 0; i < 36; i++) {
            ItemStack it = top.getItem(KitEditorGUI.MAIN_START + i);
            userContents[i] = it == null ? null : it.clone();
        }
        // armor slots - copy original (user cannot modify)
        ItemStack[] original = kit.getContentsForUser(player.getUniqueId());
        // Armor is taken from the player's current contents because the GUI never lets it change.
        // A source shorter than 40 leaves armor null.
        if (original != null && original.length >= 40) {
            // original[36..39] correspond to armor slots
            System.arraycopy(original, 36, userContents, 36, 4);
        }
        // offhand, empty while the slot still holds the placeholder
        ItemStack off = top.getItem(KitEditorGUI.OFFHAND_SLOT);
        boolean placeholder = off != null && off.getType() == Material.SHIELD
                && KitEditorGUI.OFFHAND_PLACEHOLDER.equals(off.getItemMeta().getDisplayName());
        userContents[40] = off == null || placeholder ? null : off.clone();
        return userContents;
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent e) {
        if (!(e.getPlayer() instanceof Player)) return;
        Player player = (Player) e.getPlayer();
        if (!isEditor(e.getView().getTopInventory(), e.getView().getTitle())) return;

        // simply mark editing finished; saving is handled by the save button
        if (playerEditManager.isEditing(player)) {
            playerEditManager.finishEditing(player);
        }
        // clear any item left on the cursor
        if (player.getItemOnCursor() != null) {
            player.setItemOnCursor(null);
        }
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent e) {
        if (!(e.getWhoClicked() instanceof Player)) return;
        if (!isEditor(e.getView().getTopInventory(), e.getView().getTitle())) return;
        // Cancel dragging into top/ other inventories
        e.setCancelled(true);
    }
}
