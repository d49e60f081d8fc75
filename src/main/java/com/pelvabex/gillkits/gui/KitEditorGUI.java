/*
 * Builds the 54-slot kit editor inventory for one player and kit. Every slot is first filled with
 * gray glass, then locked armor icons, the offhand placeholder and three buttons are laid over it,
 * and finally the player's version of the kit is copied in. The public slot constants fix the
 * layout that GUIListener depends on: it recognizes the editor by TITLE, allows edits only in
 * MAIN_START..MAIN_END and OFFHAND_SLOT, and acts on the save, reset and cancel slots. The
 * constructor builds the whole inventory; open() then shows it to the player.
 */
package com.pelvabex.gillkits.gui;

import com.pelvabex.gillkits.GillKits;
import com.pelvabex.gillkits.managers.MessageManager;
import com.pelvabex.gillkits.models.Kit;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class KitEditorGUI {

    /**
     * GUIListener strips colors from both this and the view title and compares them
     * case-insensitively, so the color codes here do not affect recognition.
     */
    public static final String TITLE = ChatColor.translateAlternateColorCodes('&', "&8Kit Editor");
    public static final int SIZE = 54;
    // layout constants (slot indices)
    public static final int MAIN_START = 9;
    /**
     * The inclusive range 9..44 holds 36 slots, one per main-inventory entry 0..35 of the kit
     * contents, so content index i always lands in slot 9 + i.
     */
    public static final int MAIN_END = 44;

    /**
     * Slots 1 to 4 only preview armor; GUIListener cancels clicks on them, and on save the armor
     * is copied from the kit contents, not read from these slots.
     */
    public static final int HELMET_SLOT = 1;
    public static final int CHEST_SLOT = 2;
    public static final int LEGS_SLOT = 3;
    public static final int BOOTS_SLOT = 4;
    public static final int OFFHAND_SLOT = 8; // offhand editable
    /**
     * The name of the placeholder that slot 8 shows while the kit has no off hand.
     */
    public static final String OFFHAND_PLACEHOLDER = ChatColor.translateAlternateColorCodes('&', "&eOffhand (Editable)");
    /**
     * Together these are the first, middle and last slots of the bottom row of the 54-slot
     * inventory; GUIListener treats only left or right clicks on them as presses.
     */
    public static final int SAVE_SLOT = 45;
    public static final int RESET_SLOT = 49;
    public static final int CANCEL_SLOT = 53;

    private final Player player;
    private final Kit kit;
    private final boolean editingDefault;
    private final MessageManager messageManager;
    private final Inventory gui;

    public KitEditorGUI(Player player, Kit kit, boolean editingDefault) {
        this.player = player;
        this.kit = kit;
        this.editingDefault = editingDefault;
        this.messageManager = GillKits.getInstance().getMessageManager();
        this.gui = Bukkit.createInventory(player, SIZE, TITLE);
        // The frame must come first: loadKitIntoGUI then overwrites the glass in the main area and
        // replaces armor icons and the placeholder where the kit has items, while the reverse
        // order would cover the kit with glass.
        buildFrame();
        loadKitIntoGUI();
    }

    private void buildFrame() {
        ItemStack filler = glass(" ");
        // This also fills the main area, but loadKitIntoGUI later sets every main slot to a kit
        // item or null, so empty kit entries end up as empty slots rather than glass.
        for (int i = 0; i < SIZE; i++) gui.setItem(i, filler);

        // Locked armor display items
        gui.setItem(HELMET_SLOT, lockedDisplay(Material.IRON_HELMET, "&7Helmet (Locked)"));
        gui.setItem(CHEST_SLOT, lockedDisplay(Material.IRON_CHESTPLATE, "&7Chestplate (Locked)"));
        gui.setItem(LEGS_SLOT, lockedDisplay(Material.IRON_LEGGINGS, "&7Leggings (Locked)"));
        gui.setItem(BOOTS_SLOT, lockedDisplay(Material.IRON_BOOTS, "&7Boots (Locked)"));

        // Offhand (editable placeholder item)
        gui.setItem(OFFHAND_SLOT, label(Material.SHIELD, OFFHAND_PLACEHOLDER));

        // Control buttons
        gui.setItem(SAVE_SLOT, button(Material.LIME_DYE, "&aSave Kit", "&7Save your changes"));
        gui.setItem(RESET_SLOT, button(Material.ORANGE_DYE, "&6Reset Kit", "&7Restore original"));
        gui.setItem(CANCEL_SLOT, button(Material.RED_DYE, "&cCancel", "&7Close without saving"));
    }

    private void loadKitIntoGUI() {
        // The array must hold at least 36 entries, or the loop below throws an
        // ArrayIndexOutOfBoundsException.
        ItemStack[] contents = kit.getContentsForUser(player.getUniqueId());
        // Main
        for (int i = 0; i < 36; i++) {
            ItemStack it = contents[i];
            // Placing clones means that moving items in the GUI does not change the stacks held in
            // the kit's own array.
            gui.setItem(MAIN_START + i, it == null ? null : it.clone());
        }
        // Armor display (non-editable, show contents if any)
        // contents indices: 36-39 = armor, 40 = offhand
        if (contents.length >= 41) {
            // The mapping runs in reverse: index 39 is the helmet, 38 the chestplate, 37 the
            // leggings and 36 the boots.
            if (contents[39] != null) putPreview(HELMET_SLOT, contents[39]);
            if (contents[38] != null) putPreview(CHEST_SLOT, contents[38]);
            if (contents[37] != null) putPreview(LEGS_SLOT, contents[37]);
            if (contents[36] != null) putPreview(BOOTS_SLOT, contents[36]);
            // A real offhand item replaces the shield placeholder; on save GUIListener treats a
            // shield carrying the placeholder name as an empty offhand.
            if (contents[40] != null) gui.setItem(OFFHAND_SLOT, contents[40].clone());
        }
    }

    /**
     * Shows a copy with attribute and unbreakable tooltips hidden and the name turned to plain
     * gray, so a red "Knight Helm" appears as a gray "Knight Helm"; the kit's item is left
     * unchanged.
     */
    private void putPreview(int slot, ItemStack original) {
        ItemStack clone = original.clone();
        ItemMeta meta = clone.getItemMeta();
        if (meta != null) {
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_UNBREAKABLE);
            String nm = meta.getDisplayName() == null ? "Armor" : meta.getDisplayName();
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&7" + ChatColor.stripColor(nm)));
            clone.setItemMeta(meta);
        }
        gui.setItem(slot, clone);
    }

    // helpers to build items (centralized)
    private ItemStack glass(String name) {
        return simpleItem(Material.GRAY_STAINED_GLASS_PANE, name);
    }

    private ItemStack lockedDisplay(Material mat, String name) {
        return loreItem(mat, name, "&8This slot is locked");
    }

    private ItemStack label(Material mat, String name) {
        return simpleItem(mat, name);
    }

    private ItemStack button(Material mat, String name, String... lore) {
        return loreItem(mat, name, lore);
    }

    private ItemStack simpleItem(Material mat, String name) {
        ItemStack it = new ItemStack(mat);
        ItemMeta meta = it.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS);
            it.setItemMeta(meta);
        }
        return it;
    }

    private ItemStack loreItem(Material mat, String name, String... lore) {
        ItemStack it = new ItemStack(mat);
        ItemMeta meta = it.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
            if (lore != null && lore.length > 0) {
                // The lore array is translated in place, so the caller's varargs array is
                // modified; each button call passes a new array.
                for (int i = 0; i < lore.length; i++) lore[i] = ChatColor.translateAlternateColorCodes('&', lore[i]);
                meta.setLore(Arrays.asList(lore));
            }
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS);
            it.setItemMeta(meta);
        }
        return it;
    }

    /**
     * Call only after construction has finished building the inventory.
     */
    public void open() {
        player.openInventory(gui);
    }

    public Inventory getInventory() {
        return gui;
    }

    public boolean isEditingDefault() {
        return editingDefault;
    }

    public Kit getKit() {
        return kit;
    }
}
