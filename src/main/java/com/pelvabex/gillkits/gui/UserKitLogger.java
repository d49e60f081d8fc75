/*
 * Writes and reads per-player YAML records in a PlayerEditedKits folder inside the plugin data
 * folder, with one file per player named by UUID. savePlayerKit merges into any existing file,
 * refreshing the player info and a single kit section keyed by kit name while keeping the sections
 * of other kits. The other methods locate, test, load or delete that same file, and all of them
 * share the static folder field.
 */
package com.pelvabex.gillkits.gui;

import com.pelvabex.gillkits.GillKits;
import com.pelvabex.gillkits.models.Kit;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class UserKitLogger {
    /**
     * This is resolved when the class is first loaded, so GillKits.getInstance() must already
     * return the plugin at that point.
     */
    private static final File userKitsFolder = new File(GillKits.getInstance().getDataFolder(), "PlayerEditedKits");

    public static void savePlayerKit(Player player, Kit kit) {
        try {
            if (!userKitsFolder.exists()) {
                userKitsFolder.mkdirs();
            }
            
            File playerFile = new File(userKitsFolder, player.getUniqueId() + ".yml");
            // Loading an existing file keeps the sections saved for other kits; a new empty
            // configuration is used only when the player has no file yet.
            YamlConfiguration config = playerFile.exists() 
                ? YamlConfiguration.loadConfiguration(playerFile)
                : new YamlConfiguration();
            
            // Player info at top
            config.set("player.name", player.getName());
            config.set("player.uuid", player.getUniqueId().toString());
            config.set("player.last_online", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            
            // Single kit storage
            String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // The kit name becomes a path segment, and because '.' is YAML's default path
            // separator, a dot in the name would produce nested keys.
            String kitPath = "kits." + kit.getName();
            
            config.set(kitPath + ".name", kit.getName());
            config.set(kitPath + ".last_edited", currentTime);
            
            // Store items
            ItemStack[] contents = kit.getContentsForUser(player.getUniqueId());
            // Each index is stored as its own key, such as contents.40 for the offhand in the
            // 41-entry layout; setting null removes the key, so a slot emptied since the last save
            // does not keep its old item.
            for (int i = 0; i < contents.length; i++) {
                if (contents[i] != null) {
                    config.set(kitPath + ".contents." + i, contents[i]);
                } else {
                    config.set(kitPath + ".contents." + i, null);
                }
            }
            
            config.save(playerFile);
            
            
        } catch (Exception e) {
            // Any failure, including I/O errors from save, is only logged, and the caller gets no
            // signal.
            GillKits.getInstance().getLogger().severe("ERROR saving player kit: " + e.getMessage());
        }
    }
    
    
    public static File getPlayerKitsFile(UUID playerUUID) {
        return new File(userKitsFolder, playerUUID + ".yml");
    }
    
    public static boolean hasPlayerKits(UUID playerUUID) {
        return getPlayerKitsFile(playerUUID).exists();
    }
    
    public static YamlConfiguration getPlayerKitsConfig(UUID playerUUID) {
        File playerFile = getPlayerKitsFile(playerUUID);
        if (playerFile.exists()) {
            return YamlConfiguration.loadConfiguration(playerFile);
        }
        // Returns null when the player has no file, so callers must check for it.
        return null;
    }
    
    public static boolean deletePlayerKits(UUID playerUUID) {
        File playerFile = getPlayerKitsFile(playerUUID);
        if (playerFile.exists()) {
            // This is false both when deletion fails and, below, when no file exists.
            return playerFile.delete();
        }
        return false;
    }
}
