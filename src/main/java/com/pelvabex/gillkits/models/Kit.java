/*
 * Models a kit as a 41-slot item array covering the main inventory, armor and off hand, plus a
 * cooldown, a default flag and a permission node derived from the name. It persists either as
 * fields in a ConfigurationSection or as a Bukkit serialized map. It can capture a player's
 * inventory or copy items back into one, cloning each item on the way. Per-player variants of the
 * contents live only in memory and, when present, replace the shared contents for that player.
 */
package com.pelvabex.gillkits.models;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.SerializableAs;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

@SerializableAs("GillKits_Kit")
public class Kit implements ConfigurationSerializable {
    private String name;
    /**
     * Slots 0 to 35 match the player's inventory indices; 36 is boots, 37 leggings, 38 chestplate,
     * 39 helmet and 40 off hand. Code that indexes 36 to 40 needs at least 41 entries.
     */
    private ItemStack[] contents;
    private long cooldown;
    /**
     * Set only in the constructor and written by neither save path, so it is recomputed on every
     * load.
     */
    private String permission;
    private boolean defaultKit;
    /**
     * Neither saveToConfig nor serialize writes this map, so customizations are lost when a kit is
     * read back from disk.
     */
    private Map<UUID, ItemStack[]> userCustomizations;

    public Kit(String name) {
        this(name, new ItemStack[41], 0, true);
    }

    public Kit(String name, ItemStack[] contents, long cooldown, boolean defaultKit) {
        this.name = name;
        this.contents = contents != null ? contents : new ItemStack[41];
        this.cooldown = cooldown;
        // Locale.ROOT keeps the lower-casing independent of the server's locale; "PvP" gives
        // "gillkits.kit.pvp".
        this.permission = "gillkits.kit." + name.toLowerCase(Locale.ROOT);
        this.defaultKit = defaultKit;
        this.userCustomizations = new HashMap<>();
    }

    public static Kit fromConfig(ConfigurationSection section) {
        if (section == null) return null;

        // The name is the section's own key: a section at "kits.pvp" yields "pvp", which is why
        // saveToConfig writes no name.
        String name = section.getName();
        long cooldown = section.getLong("cooldown", 0);
        boolean def = section.getBoolean("defaultKit", true);
        List<?> list = section.getList("contents");
        ItemStack[] contents = new ItemStack[41];
        if (list != null) {
            for (int i = 0; i < Math.min(list.size(), 41); i++) {
                Object o = list.get(i);
                // A non-ItemStack entry leaves its slot empty instead of failing the load.
                if (o instanceof ItemStack) {
                    contents[i] = ((ItemStack) o).clone();
                }
            }
        }

        return new Kit(name, contents, cooldown, def);
    }

    public void saveToConfig(ConfigurationSection section) {
        section.set("cooldown", cooldown);
        section.set("defaultKit", defaultKit);

        List<ItemStack> list = new ArrayList<>(41);
        list.addAll(Arrays.asList(contents));
        section.set("contents", list);
    }

    /**
     * Implementation of ConfigurationSerializable interface
     * This allows the Kit to be properly serialized when stored with config.set()
     */
    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new HashMap<>();
        // Unlike saveToConfig, the name goes into the map, since deserialize has no section key to
        // take it from.
        map.put("name", name);
        map.put("cooldown", cooldown);
        map.put("defaultKit", defaultKit);

        // Serialize contents to a list
        map.put("contents", Arrays.asList(contents));

        return map;
    }

    /**
     * Static deserialization method required for ConfigurationSerializable
     * This is how Bukkit will convert data back to a Kit when loading from YAML
     */
    public static Kit deserialize(Map<String, Object> map) {
        String name = (String) map.getOrDefault("name", "unnamed");
        // Reading it through Number accepts either an Integer or a Long.
        long cooldown = ((Number) map.getOrDefault("cooldown", 0L)).longValue();
        boolean def = (Boolean) map.getOrDefault("defaultKit", true);

        ItemStack[] contents = new ItemStack[41];

        Object contentsObj = map.get("contents");
        if (contentsObj instanceof List<?>) {
            List<?> list = (List<?>) contentsObj;

            for (int i = 0; i < Math.min(list.size(), 41); i++) {
                Object item = list.get(i);
                if (item instanceof ItemStack) {
                    contents[i] = ((ItemStack) item).clone();
                }
            }
        }

        return new Kit(name, contents, cooldown, def);
    }

    public void setFromInventory(PlayerInventory inventory) {
        // Armor and off hand come from their own getters, then slots 0 to 35 by index; cloning
        // keeps later inventory changes out of the kit.
        contents[36] = inventory.getBoots() == null ? null : inventory.getBoots().clone();
        contents[37] = inventory.getLeggings() == null ? null : inventory.getLeggings().clone();
        contents[38] = inventory.getChestplate() == null ? null : inventory.getChestplate().clone();
        contents[39] = inventory.getHelmet() == null ? null : inventory.getHelmet().clone();
        contents[40] = inventory.getItemInOffHand() == null ? null : inventory.getItemInOffHand().clone();

        for (int i = 0; i < 36; i++) {
            ItemStack it = inventory.getItem(i);
            contents[i] = it == null ? null : it.clone();
        }
    }

    /**
     * Never calls clear, yet writes all 41 mapped slots with nulls included, so an empty slot in
     * src empties the matching player slot; src needs at least 41 entries.
     */
    public void applyToInventoryNonClearing(PlayerInventory inv, ItemStack[] src) {
        inv.setBoots(src[36] == null ? null : src[36].clone());
        inv.setLeggings(src[37] == null ? null : src[37].clone());
        inv.setChestplate(src[38] == null ? null : src[38].clone());
        inv.setHelmet(src[39] == null ? null : src[39].clone());
        inv.setItemInOffHand(src[40] == null ? null : src[40].clone());
        for (int i = 0; i < 36; i++) {
            inv.setItem(i, src[i] == null ? null : src[i].clone());
        }
    }

    public void applyToInventory(PlayerInventory inventory, UUID userId) {
        // Clearing first is what empties the slots the kit leaves null, because the steps below
        // set only slots that hold an item.
        inventory.clear();

        ItemStack[] kitContents = getContentsForUser(userId);

        if (kitContents[36] != null) {
            inventory.setBoots(kitContents[36].clone());
        }
        if (kitContents[37] != null) {
            inventory.setLeggings(kitContents[37].clone());
        }
        if (kitContents[38] != null) {
            inventory.setChestplate(kitContents[38].clone());
        }
        if (kitContents[39] != null) {
            inventory.setHelmet(kitContents[39].clone());
        }
        if (kitContents[40] != null) {
            inventory.setItemInOffHand(kitContents[40].clone());
        }

        for (int i = 0; i < 36; i++) {
            if (kitContents[i] != null) {
                inventory.setItem(i, kitContents[i].clone());
            }
        }
    }

    public void saveUserCustomization(UUID userId, ItemStack[] userContents) {
        // The array is kept as given, not copied, so later changes by the caller show up in the
        // kit.
        userCustomizations.put(userId, userContents);
    }

    public void resetUserCustomization(UUID userId) {
        userCustomizations.remove(userId);
    }

    public ItemStack[] getContentsForUser(UUID userId) {
        if (userCustomizations.containsKey(userId)) {
            return userCustomizations.get(userId);
        }
        return contents;
    }

    public boolean hasUserCustomization(UUID userId) {
        return userCustomizations.containsKey(userId);
    }

    /**
     * contents and each customized array must hold at most 41 entries to fit the fresh 41-slot
     * arrays; shorter ones are padded with nulls.
     */
    public Kit deepCopy() {
        ItemStack[] clone = new ItemStack[41];
        for (int i = 0; i < contents.length; i++) {
            clone[i] = contents[i] == null ? null : contents[i].clone();
        }
        Kit copy = new Kit(name, clone, cooldown, defaultKit);

        copy.userCustomizations = new HashMap<>();
        for (Map.Entry<UUID, ItemStack[]> e : userCustomizations.entrySet()) {
            ItemStack[] custom = new ItemStack[41];
            for (int i = 0; i < e.getValue().length; i++) {
                custom[i] = e.getValue()[i] == null ? null : e.getValue()[i].clone();
            }
            copy.userCustomizations.put(e.getKey(), custom);
        }

        return copy;
    }

    public String getName() {
        return name;
    }

    public ItemStack[] getContents() {
        return contents;
    }

    public void setContents(ItemStack[] contents) {
        this.contents = contents;
    }

    public long getCooldown() {
        return cooldown;
    }

    public void setCooldown(long cooldown) {
        this.cooldown = cooldown;
    }

    public String getPermission() {
        return permission;
    }

    public boolean isDefaultKit() {
        return defaultKit;
    }

    public void setDefaultKit(boolean defaultKit) {
        this.defaultKit = defaultKit;
    }

    public Map<UUID, ItemStack[]> getUserCustomizations() {
        return userCustomizations;
    }
}
