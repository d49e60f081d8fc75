/*
 * Forwards every /gk invocation unchanged to its own GkitsCommand instance, so the shortcut
 * accepts exactly the same subcommands, permission checks and messages as /gkits.
 */
package com.pelvabex.gillkits.commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Command handler for the /gk shortcut.
 */
public class GkCommand implements CommandExecutor {
    private final GkitsCommand gkitsCommand = new GkitsCommand();

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return gkitsCommand.onCommand(sender, command, label, args);
    }
}
