/*
 * Stores each player's own edited copies of kits, one YAML file per UUID in the PlayerEditedKits
 * folder, with items under kits.<kitName>.contents. Loading, resetting and listing return early
 * when the file is missing, so of the public methods only savePlayerKit creates one. Every call
 * reopens and rereads the file, so nothing is cached between calls.
 */
package com.pelvabex.gillkits.managers;

import com.pelvabex.gillkits.GillKits;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

public class PlayerKitStorage {
    private final GillKits plugin;
    private final File dir;

    public PlayerKitStorage() {
        this.plugin = GillKits.getInstance();
        this.dir = new File(plugin.getDataFolder(), "PlayerEditedKits");

        if (!dir.exists()) {
            if (dir.mkdirs()) {
                plugin.getLogger().info("Created PlayerEditedKits folder.");
            }
        }
    }

    private File fileFor(UUID uuid) {
        return new File(dir, uuid.toString() + ".yml");
    }

    /**
     * Creates the folder and an empty file when needed, then parses the file; if creation throws,
     * the warning is logged and the load still goes ahead.
     */
    private YamlConfiguration loadOrCreateConfig(File f) {
        try {
            if (!f.getParentFile().exists()) f.getParentFile().mkdirs();
            if (!f.exists()) {
                if (f.createNewFile()) {
                    plugin.getLogger().info("Created new player kit file: " + f.getName());
                }
            }
        } catch (IOException e) {
            plugin.getLogger().warning("Could not create file: " + f.getName() + " (" + e.getMessage() + ")");
        }
        return YamlConfiguration.loadConfiguration(f);
    }

    /**
     * Returns null both when there is no file and when the file has no entry for this kit, so null
     * means no saved copy rather than an empty kit. Otherwise it returns a fresh 41-slot array of
     * clones.
     */
    public ItemStack[] loadPlayerKit(UUID uuid, String kitName) {
        File f = fileFor(uuid);
        if (!f.exists()) return null;

        YamlConfiguration yaml = loadOrCreateConfig(f);
        // kitName goes into the path exactly as given, so saving and loading must use the same
        // casing.
        ConfigurationSection sec = yaml.getConfigurationSection("kits." + kitName);
        if (sec == null) return null;

        List<ItemStack> list = (List<ItemStack>) sec.getList("contents", new ArrayList<ItemStack>());
        ItemStack[] out = new ItemStack[41];
        for (int i = 0; i < Math.min(41, list.size()); i++) {
            ItemStack it = list.get(i);
            out[i] = (it == null ? null : it.clone());
        }
        return out;
    }

    public void savePlayerKit(UUID uuid, String kitName, ItemStack[] contents) {
        File f = fileFor(uuid);
        YamlConfiguration yaml = loadOrCreateConfig(f);

        ConfigurationSection sec = yaml.getConfigurationSection("kits." + kitName);
        if (sec == null) sec = yaml.createSection("kits." + kitName);

        // The whole array is written in slot order, so the list index that loadPlayerKit reads is
        // the slot index.
        List<ItemStack> list = new ArrayList<>(Arrays.asList(contents));
        sec.set("contents", list);

        try {
            yaml.save(f);
        } catch (IOException e) {
            plugin.getLogger().warning("Failed to save player kit for " + uuid + ": " + e.getMessage());
        }
    }

    public void resetPlayerKit(UUID uuid, String kitName) {
        File f = fileFor(uuid);
        if (!f.exists()) return;

        YamlConfiguration yaml = loadOrCreateConfig(f);
        // Setting the path to null removes the kit's section, so later loads for it return null.
        yaml.set("kits." + kitName, null);
        try {
            yaml.save(f);
        } catch (IOException e) {
            plugin.getLogger().warning("Failed to reset player kit for " + uuid + ": " + e.getMessage());
        }
    }

    public Set<String> listPlayerKits(UUID uuid) {
        File f = fileFor(uuid);
        if (!f.exists()) return Collections.emptySet();

        YamlConfiguration yaml = loadOrCreateConfig(f);
        ConfigurationSection sec = yaml.getConfigurationSection("kits");
        if (sec == null) return Collections.emptySet();
        return sec.getKeys(false);
    }
}
