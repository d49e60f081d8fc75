// Stand-in for the Bukkit server API: the console or a player, as one who types a command.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String permission);
}
