/*
 * Handles the kit command by dispatching its first argument to handlers that create, edit, save,
 * reset, cancel, remove, list and give kits or reload the plugin. Editing is a session held in
 * PlayerEditManager: edit starts it and opens the editor GUI, then save, reset and cancel act only
 * while it is active. Kits move between players and storage as 41-slot arrays: 0-35 main
 * inventory, 36 boots, 37 leggings, 38 chestplate, 39 helmet, 40 off hand. saveKit builds that
 * layout and applyKitToInventory reads it back. Managers are captured from the plugin singleton at
 * construction.
 */
package com.pelvabex.gillkits.commands;

import com.pelvabex.gillkits.GillKits;
import com.pelvabex.gillkits.gui.KitEditorGUI;
import com.pelvabex.gillkits.managers.KitManager;
import com.pelvabex.gillkits.managers.MessageManager;
import com.pelvabex.gillkits.managers.PlayerEditManager;
import com.pelvabex.gillkits.models.Kit;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Main command handler for gillkits.
 */
public class GkitsCommand implements CommandExecutor {
    /**
     * Captured once and never replaced; reloadPlugin reloads these same objects in place, so the
     * cached references stay valid.
     */
    private final MessageManager messageManager;
    private final KitManager kitManager;
    private final PlayerEditManager playerEditManager;

    /**
     * Must be constructed after onEnable has created the managers, or these fields hold null;
     * onEnable registers commands only after that step.
     */
    public GkitsCommand() {
        this.messageManager = GillKits.getInstance().getMessageManager();
        this.kitManager = GillKits.getInstance().getKitManager();
        this.playerEditManager = GillKits.getInstance().getPlayerEditManager();
    }

    /**
     * Every path returns true, so Bukkit never prints the plugin.yml usage text; errors are
     * reported through configured messages instead.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Only the subcommand is lowercased, making "CREATE" match "create"; kit and player names
        // in later arguments keep the case typed.
        String subcommand = args[0].toLowerCase();

        if (subcommand.equals("create")) {
            return createKit(sender, args);
        } else if (subcommand.equals("save")) {
            return saveKit(sender);
        } else if (subcommand.equals("reset")) {
            return resetKit(sender);
        } else if (subcommand.equals("cancel")) {
            return cancelEdit(sender);
        } else if (subcommand.equals("remove")) {
            return removeKit(sender, args);
        } else if (subcommand.equals("list")) {
            return listKits(sender);
        } else if (subcommand.equals("reload")) {
            return reloadPlugin(sender);
        } else if (subcommand.equals("edit")) {
            return editKit(sender, args);
        } else if (subcommand.equals("give")) {
            return giveKit(sender, args);
        } else if (subcommand.equals("help")) {
            sendHelp(sender);
            return true;
        } else {
            sendHelp(sender);
            return true;
        }
    }

    /**
     * Create a new kit.
     */
    private boolean createKit(CommandSender sender, String[] args) {
        // The permission check runs before the player check, so a console without the permission
        // sees no-permission rather than player-only.
        if (!sender.hasPermission("gillkits.create")) {
            sender.sendMessage(messageManager.getMessage("no-permission"));
            return true;
        }

        if (!(sender instanceof Player)) {
            sender.sendMessage(messageManager.getMessage("player-only"));
            return true;
        }

        if (args.length < 2) {
            sender.sendMessage(messageManager.getMessage("kit.create.usage"));
            return true;
        }

        String kitName = args[1];
        // The duplicate check comes first, so kit.create.error only reports a failure returned by
        // createKit itself.
        if (kitManager.hasKit(kitName)) {
            sender.sendMessage(messageManager.getMessage("kit.exists", "%kit%", kitName));
            return true;
        }

        Player p = (Player) sender;
        if (kitManager.createKit(kitName)) {
            Kit k = kitManager.getKit(kitName);
            // The new kit's contents come from the creator's current inventory and are written to
            // disk right away.
            k.setFromInventory(p.getInventory());
            kitManager.saveKits();
            sender.sendMessage(messageManager.getMessage("kit.created", "%kit%", kitName));
        } else {
            sender.sendMessage(messageManager.getMessage("kit.create.error", "%kit%", kitName));
        }

        return true;
    }

    /**
     * Save an edited kit.
     */
    private boolean saveKit(CommandSender sender) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(messageManager.getMessage("player-only"));
            return true;
        }

        Player p = (Player) sender;
        if (!playerEditManager.isEditing(p)) {
            sender.sendMessage(messageManager.getMessage("kit.not-editing"));
            return true;
        }

        // Read before finishEditing so the kit and its mode are still available from the session.
        Kit kit = playerEditManager.getEditingKit(p);
        PlayerInventory inv = p.getInventory();
        // Slots follow the shared layout; for example a chestplate worn while saving lands at
        // index 38 and the off-hand item at 40.
        ItemStack[] buf = new ItemStack[41];
        buf[36] = inv.getBoots();
        buf[37] = inv.getLeggings();
        buf[38] = inv.getChestplate();
        buf[39] = inv.getHelmet();
        buf[40] = inv.getItemInOffHand();
        // Indices 0-35 cover the hotbar and main inventory; empty slots are stored as they come
        // back from getItem.
        for (int i = 0; i < 36; i++) {
            buf[i] = inv.getItem(i);
        }
        // Only default mode changes the shared kit; otherwise the layout is this player's own.
        if (playerEditManager.isEditingDefaultKit(p)) {
            kit.setContents(buf);
            kitManager.saveKits();
        } else {
            // Kept both in the kit's in-memory customizations and in per-player storage, so a
            // later give sees it now and after a restart.
            kit.saveUserCustomization(p.getUniqueId(), buf);
            GillKits.getInstance().getPlayerKitStorage().savePlayerKit(p.getUniqueId(), kit.getName(), buf);
        }
        // Ends the session only after both writes, so a failure above leaves the player still
        // editing.
        playerEditManager.finishEditing(p);

        sender.sendMessage(messageManager.getMessage("kit.saved", "%kit%", kit.getName()));
        return true;
    }

    /**
     * Reset edited kit to original.
     */
    private boolean resetKit(CommandSender sender) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(messageManager.getMessage("player-only"));
            return true;
        }

        Player p = (Player) sender;
        if (!playerEditManager.isEditing(p)) {
            sender.sendMessage(messageManager.getMessage("kit.not-editing"));
            return true;
        }

        // The original kit is whatever the session captured at startEditing; when it is null, the
        // command does nothing and sends no message.
        Kit original = playerEditManager.getOriginalKit(p);
        if (original != null) {
            // Applies the contents for this player, so a stored personal layout is restored rather
            // than always the shared one.
            applyKitToInventory(p, original);
            // Pushes the rewritten inventory to the client so the reset shows at once.
            p.updateInventory();
            sender.sendMessage(messageManager.getMessage("kit.reset", "%kit%", original.getName()));
        }

        return true;
    }

    /**
     * Cancel editing without saving.
     */
    private boolean cancelEdit(CommandSender sender) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(messageManager.getMessage("player-only"));
            return true;
        }

        Player p = (Player) sender;
        if (!playerEditManager.isEditing(p)) {
            sender.sendMessage(messageManager.getMessage("kit.not-editing"));
            return true;
        }

        // Ends the session without writing anything to the kit or to storage.
        playerEditManager.finishEditing(p);
        sender.sendMessage(messageManager.getMessage("kit.edit-cancelled"));
        return true;
    }

    /**
     * Remove a kit.
     */
    private boolean removeKit(CommandSender sender, String[] args) {
        // No player check: the console can remove kits too.
        if (!sender.hasPermission("gillkits.remove")) {
            sender.sendMessage(messageManager.getMessage("no-permission"));
            return true;
        }

        if (args.length < 2) {
            sender.sendMessage(messageManager.getMessage("kit.remove.usage"));
            return true;
        }

        String kitName = args[1];
        if (!kitManager.hasKit(kitName)) {
            sender.sendMessage(messageManager.getMessage("kit.not-exists", "%kit%", kitName));
            return true;
        }

        // hasKit was already checked, so kit.remove.error means removeKit itself reported failure.
        if (kitManager.removeKit(kitName)) {
            sender.sendMessage(messageManager.getMessage("kit.removed", "%kit%", kitName));
        } else {
            sender.sendMessage(messageManager.getMessage("kit.remove.error", "%kit%", kitName));
        }

        return true;
    }

    /**
     * List all kits.
     */
    private boolean listKits(CommandSender sender) {
        // No permission check, so any sender, console included, can list kits.
        List<Kit> kits = kitManager.getKits();
        if (kits.isEmpty()) {
            sender.sendMessage(messageManager.getMessage("kit.list.empty"));
        } else {
            sender.sendMessage(messageManager.getMessage("kit.list.header"));
            for (Kit k : kits) {
                sender.sendMessage(messageManager.getMessage("kit.list.item", "%kit%", k.getName()));
            }
        }

        return true;
    }

    /**
     * Reload the plugin configuration without restarting the server.
     */
    private boolean reloadPlugin(CommandSender sender) {
        if (!sender.hasPermission("gillkits.reload")) {
            sender.sendMessage(messageManager.getMessage("no-permission"));
            return true;
        }

        // Order matters: config first, then messages, then kits, so the confirmation below is read
        // from the freshly loaded messages.
        GillKits.getInstance().reloadConfig();
        messageManager.reloadMessages();
        kitManager.loadKits();
        sender.sendMessage(messageManager.getMessage("plugin.reloaded"));
        return true;
    }

    /**
     * Edit a kit.
     */
    private boolean editKit(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(messageManager.getMessage("player-only"));
            return true;
        }

        if (args.length < 2) {
            sender.sendMessage(messageManager.getMessage("kit.edit.usage"));
            return true;
        }

        String kitName = args[1];
        if (!kitManager.hasKit(kitName)) {
            sender.sendMessage(messageManager.getMessage("kit.not-exists", "%kit%", kitName));
            return true;
        }

        Player p = (Player) sender;
        Kit kit = kitManager.getKit(kitName);
        // A third argument of "default" or "-d" asks for default mode, which changes the shared
        // kit on save.
        boolean requestedDefault = false;
        
        if (args.length >= 3) {
            if ("default".equalsIgnoreCase(args[2]) || "-d".equalsIgnoreCase(args[2])) {
                requestedDefault = true;
            }
        }

        // Without gillkits.edit.default the request falls back to personal mode; for example
        // "/gkits edit pvp -d" from such a player edits only their own layout.
        boolean editingDefault = requestedDefault && p.hasPermission("gillkits.edit.default");
        // The session is registered before the GUI opens, so save, reset and cancel work while it
        // is shown.
        playerEditManager.startEditing(p, kit, editingDefault);

        KitEditorGUI gui = new KitEditorGUI(p, kit, editingDefault);
        gui.open();
        return true;
    }

    /**
     * Give a kit to a player.
     */
    private boolean giveKit(CommandSender sender, String[] args) {
        if (!sender.hasPermission("gillkits.give")) {
            sender.sendMessage(messageManager.getMessage("no-permission"));
            return true;
        }

        if (args.length < 2) {
            sender.sendMessage(messageManager.getMessage("kit.give.usage"));
            return true;
        }

        String kitName = args[1];
        Player target = null;
        
        // A player sender defaults to giving the kit to themselves.
        if (sender instanceof Player) {
            target = (Player) sender;
        }

        // A third argument overrides the default target; for example "/gkits give pvp Steve"
        // targets Steve, and a name with no matching online player stops here.
        if (args.length >= 3) {
            target = Bukkit.getPlayer(args[2]);
            if (target == null) {
                sender.sendMessage(messageManager.getMessage("player.not-found", "%player%", args[2]));
                return true;
            }
        }

        // Only reached by a non-player sender that named no target, as in "/gkits give pvp" from
        // the console.
        if (target == null) {
            sender.sendMessage(messageManager.getMessage("kit.give.console-usage"));
            return true;
        }

        // Checked after target resolution, so an unknown player is reported before an unknown kit.
        if (!kitManager.hasKit(kitName)) {
            sender.sendMessage(messageManager.getMessage("kit.not-exists", "%kit%", kitName));
            return true;
        }

        Kit kit = kitManager.getKit(kitName);
        
        // Populate player-specific customization from storage if available
        ItemStack[] contents = GillKits.getInstance().getPlayerKitStorage().loadPlayerKit(
                target.getUniqueId(), kit.getName());
        // Copying the stored layout into the kit lets getContentsForUser in applyKitToInventory
        // return it; when nothing is stored, the kit's current state for this player is used.
        if (contents != null) {
            kit.saveUserCustomization(target.getUniqueId(), contents);
        }
        
        applyKitToInventory(target, kit);

        // Reference comparison: a player giving a kit to themselves gets only the target message.
        if (sender != target) {
            sender.sendMessage(messageManager.getMessage("kit.given.sender", "%kit%", kitName, "%player%", target.getName()));
        }
        target.sendMessage(messageManager.getMessage("kit.given.target", "%kit%", kitName));

        return true;
    }

    /**
     * Apply a kit to a player inventory.
     */
    private void applyKitToInventory(Player player, Kit kit) {
        // Clearing first makes slots that are empty in the kit end up empty rather than keeping
        // the player's old items.
        player.getInventory().clear();
        // The array is indexed up to 40, following the same slot layout that saveKit writes.
        ItemStack[] kitContents = kit.getContentsForUser(player.getUniqueId());
        
        // Each item is cloned so the player's inventory never shares ItemStack objects with the
        // kit; changing a given item leaves the stored kit unchanged.
        if (kitContents[36] != null) player.getInventory().setBoots(kitContents[36].clone());
        if (kitContents[37] != null) player.getInventory().setLeggings(kitContents[37].clone());
        if (kitContents[38] != null) player.getInventory().setChestplate(kitContents[38].clone());
        if (kitContents[39] != null) player.getInventory().setHelmet(kitContents[39].clone());
        if (kitContents[40] != null) player.getInventory().setItemInOffHand(kitContents[40].clone());
        
        for (int i = 0; i < 36; i++) {
            if (kitContents[i] != null) {
                player.getInventory().setItem(i, kitContents[i].clone());
            }
        }
    }

    /**
     * Display help message.
     */
    private void sendHelp(CommandSender sender) {
        // Help lines are sent in a fixed order, each resolved from the messages file.
        sender.sendMessage(messageManager.getMessage("help.header"));
        sender.sendMessage(messageManager.getMessage("help.create"));
        sender.sendMessage(messageManager.getMessage("help.edit"));
        sender.sendMessage(messageManager.getMessage("help.save"));
        sender.sendMessage(messageManager.getMessage("help.reset"));
        sender.sendMessage(messageManager.getMessage("help.cancel"));
        sender.sendMessage(messageManager.getMessage("help.remove"));
        sender.sendMessage(messageManager.getMessage("help.list"));
        sender.sendMessage(messageManager.getMessage("help.reload"));
        sender.sendMessage(messageManager.getMessage("help.give"));
        sender.sendMessage(messageManager.getMessage("help.footer"));
    }
}
