/*
 * Keeps every kit in memory under its lower-cased name and mirrors that map to kits.yml in the
 * plugin's data folder. loadKits rebuilds the map from the file. createKit and removeKit each
 * write the whole map back through saveKits after changing it, so lookups with any casing of a
 * name reach the same kit.
 */
package com.pelvabex.gillkits.managers;

import com.pelvabex.gillkits.GillKits;
import com.pelvabex.gillkits.models.Kit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class KitManager {
    /**
     * Keys are always lower case while each Kit keeps its name as given, so "PvP" is stored under
     * "pvp" but still reports "PvP".
     */
    private final Map<String, Kit> kits = new HashMap<>();
    private final File kitsFile;

    public KitManager() {
        this.kitsFile = new File(GillKits.getInstance().getDataFolder(), "kits.yml");
    }

    public void loadKits() {
        // Clearing first means a kit taken out of the file is gone after a reload instead of
        // lingering from the last load.
        kits.clear();
        if (!kitsFile.exists()) {
            // With replace set to false, the bundled file is copied only when none exists, so an
            // existing kits.yml is never overwritten.
            GillKits.getInstance().saveResource("kits.yml", false);
        }

        FileConfiguration config = YamlConfiguration.loadConfiguration(kitsFile);
        if (config.contains("kits")) {
            for (String key : config.getConfigurationSection("kits").getKeys(false)) {
                // Each child of "kits" is read back through Kit's serialized form, and entries
                // that come back null are skipped.
                Kit kit = (Kit) config.get("kits." + key);
                if (kit != null) {
                    kits.put(key.toLowerCase(), kit);
                }
            }
        }
    }

    public void saveKits() {
        // The file is rebuilt from the map on every save, so anything in kits.yml that is not in
        // the map is dropped.
        FileConfiguration config = new YamlConfiguration();

        for (Map.Entry<String, Kit> entry : kits.entrySet()) {
            config.set("kits." + entry.getKey(), entry.getValue());
        }

        try {
            config.save(kitsFile);
        } catch (IOException e) {
            GillKits.getInstance().getLogger().severe("Could not save kits to " + kitsFile + ": " + e.getMessage());
        }
    }

    public boolean createKit(String name) {
        // A '.' would nest the kit's path in kits.yml, so such a name is refused.
        if (name.contains(".") || kits.containsKey(name.toLowerCase())) {
            return false;
        }

        Kit kit = new Kit(name);
        kits.put(name.toLowerCase(), kit);
        saveKits();
        return true;
    }

    public boolean removeKit(String name) {
        if (!kits.containsKey(name.toLowerCase())) {
            return false;
        }

        kits.remove(name.toLowerCase());
        saveKits();
        return true;
    }

    public Kit getKit(String name) {
        return kits.get(name.toLowerCase());
    }

    public List<Kit> getKits() {
        return new ArrayList<>(kits.values());
    }

    public boolean hasKit(String name) {
        return kits.containsKey(name.toLowerCase());
    }
}
