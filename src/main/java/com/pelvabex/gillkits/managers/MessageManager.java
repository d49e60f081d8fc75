/*
 * Supplies player-facing text from messages.yml. The file is loaded on construction and looked up
 * by dotted key, then %name% placeholders are filled in and &-codes are turned into chat colors.
 * saveDefaultMessages writes a starter set of messages only when the file is absent.
 * reloadMessages re-reads the file so that edits take effect.
 */
package com.pelvabex.gillkits.managers;

import com.pelvabex.gillkits.GillKits;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;

public class MessageManager {

    private final GillKits plugin = GillKits.getInstance();
    private final File file;
    /**
     * Replaced as a whole by reloadMessages and saveDefaultMessages; getMessage only reads it.
     */
    private YamlConfiguration yaml;

    public MessageManager() {
        this.file = new File(plugin.getDataFolder(), "messages.yml");
        // Loading here lets getMessage work right after construction even if saveDefaultMessages
        // is never called; any key the file lacks falls back to the missing-message text.
        reloadMessages();
    }

    /**
     * The defaults are assigned to yaml before saving, so they are in use at once; if the save
     * throws, they stay in memory and no file is written.
     */
    public void saveDefaultMessages() {
        if (!file.exists()) {
            plugin.getDataFolder().mkdirs();
            yaml = new YamlConfiguration();

            // Dotted keys such as "kit.create.usage" become nested sections when set, and
            // getString later reads them back by the same dotted path.
            Map<String, String> d = new HashMap<>();
            d.put("no-permission", "&cYou don't have permission for that.");
            d.put("player-only", "&cOnly players can use this command.");

            d.put("kit.create.usage", "&eUsage: /gkits create <name>");
            d.put("kit.created", "&aKit &e%kit% &ahas been created from your inventory.");
            d.put("kit.exists", "&cKit &e%kit% &calready exists.");
            d.put("kit.create.error", "&cFailed to create kit &e%kit%&c.");

            d.put("kit.not-editing", "&cYou are not editing a kit.");
            d.put("kit.saved", "&aSaved kit &e%kit%&a.");
            d.put("kit.reset", "&eReset kit &e%kit% &eto its original items.");
            d.put("kit.edit-cancelled", "&eCancelled kit editing.");

            d.put("kit.remove.usage", "&eUsage: /gkits remove <name>");
            d.put("kit.not-exists", "&cKit &e%kit% &cdoes not exist.");
            d.put("kit.removed", "&aRemoved kit &e%kit%&a.");
            d.put("kit.remove.error", "&cFailed to remove kit &e%kit%&c.");

            d.put("kit.list.empty", "&7No kits created yet.");
            d.put("kit.list.header", "&6&lKits:");
            d.put("kit.list.item", "&7- &f%kit%");

            d.put("plugin.reloaded", "&aPlugin reloaded.");

            d.put("kit.edit.usage", "&eUsage: /gkits edit <name>");

            d.put("player.not-found", "&cPlayer &e%player% &cnot found.");
            d.put("kit.give.usage", "&eUsage: /gkits give <kit> [player]");
            d.put("kit.give.console-usage", "&eConsole usage: /gkits give <kit> <player>");
            d.put("kit.given.sender", "&aGave kit &e%kit% &ato &e%player%&a.");
            d.put("kit.given.target", "&aYou received kit &e%kit%&a.");

            d.put("help.header", "&6&lGillKits Help");
            d.put("help.create", "&e/gkits create <name> &7- Create a kit from your inventory");
            d.put("help.edit", "&e/gkits edit <name> &7- Edit a kit in GUI");
            d.put("help.save", "&e/gkits save &7- Save current edit");
            d.put("help.reset", "&e/gkits reset &7- Reset GUI to original and apply to your inv");
            d.put("help.cancel", "&e/gkits cancel &7- Cancel editing");
            d.put("help.remove", "&e/gkits remove <name> &7- Remove a kit");
            d.put("help.list", "&e/gkits list &7- List kits");
            d.put("help.reload", "&e/gkits reload &7- Reload config");
            d.put("help.give", "&e/gkits give <kit> [player] &7- Give a kit (permission required)");
            d.put("help.footer", "&7\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015");

            for (Map.Entry<String, String> e : d.entrySet()) {
                yaml.set(e.getKey(), e.getValue());
            }
            try {
                yaml.save(file);
            } catch (IOException ignored) {
            }
        }
    }

    public void reloadMessages() {
        yaml = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * Placeholders come in pairs of token and value, and an unpaired last element is ignored. For
     * example, getMessage("kit.created", "%kit%", "pvp") turns the default into "&aKit &epvp &ahas
     * been created from your inventory." before colors are applied. Because replacement runs
     * before color translation, & codes inside a value are colored too.
     */
    public String getMessage(String key, String... placeholders) {
        String raw = yaml.getString(key, "&cMissing message: " + key);
        for (int i = 0; i + 1 < placeholders.length; i += 2) {
            raw = raw.replace(placeholders[i], placeholders[i + 1]);
        }
        return ChatColor.translateAlternateColorCodes('&', raw);
    }
}
