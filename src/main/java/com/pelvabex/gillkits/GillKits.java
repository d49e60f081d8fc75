package com.pelvabex.gillkits;

import com.pelvabex.gillkits.commands.GkCommand;
import com.pelvabex.gillkits.commands.GkitsCommand;
import com.pelvabex.gillkits.gui.GUIListener;
import com.pelvabex.gillkits.managers.KitManager;
import com.pelvabex.gillkits.managers.MessageManager;
import com.pelvabex.gillkits.managers.PlayerEditManager;
import com.pelvabex.gillkits.managers.PlayerKitStorage;
import com.pelvabex.gillkits.models.Kit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * GillKits - Bukkit plugin for Minecraft servers
 * Allows players to create and edit pre-defined kits.
 */
public final class GillKits extends JavaPlugin {
    
    private static GillKits instance;
    private KitManager kitManager;
    private MessageManager messageManager; // Initialize lazily
    private PlayerEditManager playerEditManager;
    private PlayerKitStorage playerKitStorage;

    @Override
    public void onEnable() {
        instance = this;
        
        // Ensure data folder exists BEFORE loading messages
        if (!getDataFolder().exists()) {
            getDataFolder().mkdirs();
        }
        
        // Save default config and messages on first run
        saveDefaultConfig();
        // MessageManager is initialized lazily on first access
        getMessageManager().saveDefaultMessages();
        
        // Register ConfigurationSerializable classes
        ConfigurationSerialization.registerClass(Kit.class, "GillKits_Kit");
        
        // Initialize managers
        kitManager = new KitManager();
        playerEditManager = new PlayerEditManager();
        playerKitStorage = new PlayerKitStorage();
        
        // Load kits
        kitManager.loadKits();
        
        // Register commands
        getCommand("gkits").setExecutor(new GkitsCommand());
        getCommand("gk").setExecutor(new GkCommand());
        
        // Register listeners
        getServer().getPluginManager().registerEvents(new GUIListener(), this);
        
        // Display startup banner
        sendStartupMessage();
        
        getLogger().info("GillKits has been enabled successfully!");
    }

    @Override
    public void onDisable() {
        getLogger().info("GillKits has been disabled!");
    }

    // ==================== Getters ====================

    public static GillKits getInstance() {
        return instance;
    }

    public KitManager getKitManager() {
        return kitManager;
    }

    public MessageManager getMessageManager() {
        if (messageManager == null) {
            messageManager = new MessageManager();
        }
        return messageManager;
    }

    public PlayerEditManager getPlayerEditManager() {
        return playerEditManager;
    }

    public PlayerKitStorage getPlayerKitStorage() {
        return playerKitStorage;
    }

    // ==================== Private Utilities ====================

    /**
     * Display startup message in console inside a bordered box.
     *
     * Uses a fixed inner width so the box alignment is consistent.
     */
    private void sendStartupMessage() {
        int innerWidth = 38; // characters between the border characters
        String borderTop = ChatColor.GREEN + "╔" + repeat("═", innerWidth) + "╗";
        String borderBottom = ChatColor.GREEN + "╚" + repeat("═", innerWidth) + "╝";
        String emptyLine = ChatColor.GREEN + "║" + repeat(" ", innerWidth) + "║";

        String titleText = "GillKits v" + this.getDescription().getVersion() + " by Kitwright";
        String subtitleText = "Premium Kit Editor Plugin";

        // small left margin inside the box
        int leftMargin = 3;
        int titleRightSpaces = Math.max(0, innerWidth - leftMargin - titleText.length());
        int subtitleRightSpaces = Math.max(0, innerWidth - leftMargin - subtitleText.length());

        // Build and send lines
        Bukkit.getConsoleSender().sendMessage(borderTop);
        Bukkit.getConsoleSender().sendMessage(emptyLine);
        Bukkit.getConsoleSender().sendMessage(
                ChatColor.GREEN + "║" + repeat(" ", leftMargin)
                        + ChatColor.AQUA + titleText
                        + ChatColor.GREEN + repeat(" ", titleRightSpaces) + "║");
        Bukkit.getConsoleSender().sendMessage(emptyLine);
        Bukkit.getConsoleSender().sendMessage(
                ChatColor.GREEN + "║" + repeat(" ", leftMargin)
                        + ChatColor.WHITE + subtitleText
                        + ChatColor.GREEN + repeat(" ", subtitleRightSpaces) + "║");
        Bukkit.getConsoleSender().sendMessage(emptyLine);
        Bukkit.getConsoleSender().sendMessage(borderBottom);
    }

    /**
     * Repeats a string, returning an empty string for non-positive counts.
     *
     * @param str String to repeat
     * @param count Number of times to repeat
     * @return Repeated string
     */
    private String repeat(String str, int count) {
        if (count <= 0) return "";
        return str.repeat(count);
    }
}
