// Stand-in for the Bukkit server API: a stack of items of one type, with its display meta.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements ConfigurationSerializable {
    private final Material type;
    private final int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * A copy: changes to it count once setItemMeta stores them.
     */
    public ItemMeta getItemMeta() {
        return meta == null ? new ItemMeta() : meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : itemMeta.clone();
        // Always true, unlike Bukkit.
        return true;
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.setItemMeta(meta);
        return copy;
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        map.put("amount", amount);
        // Meta keys go into the item's own map and amount is always written; Bukkit nests meta
        // under "meta" and leaves out an amount of 1.
        if (meta != null) map.putAll(meta.serialize());
        return map;
    }

    public static ItemStack deserialize(Map<String, Object> map) {
        Object amount = map.getOrDefault("amount", 1);
        ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")), ((Number) amount).intValue());
        item.setItemMeta(ItemMeta.deserialize(map));
        return item;
    }

    @Override
    public String toString() {
        String name = meta == null ? null : meta.getDisplayName();
        return type + " x " + amount + (name == null ? "" : " \"" + ChatColor.stripColor(name) + "\"");
    }
}
