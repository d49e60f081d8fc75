// Stand-in for a Minecraft server with the Bukkit API: a plain console server that loads one
// plugin jar, keeps its commands, listeners and players, and lets a person act as the players.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private final File folder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private JavaPlugin plugin;

    /**
     * java -jar bukkit-standin-1.0.jar <plugin jar>: runs the plugin from the current folder and
     * reads console lines until stop or the end of input.
     */
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar bukkit-standin-1.0.jar <plugin jar>");
            System.exit(2);
        }
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%n");
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        Server server = new Server(new File("").getAbsoluteFile(), out);
        URL jar = new File(args[0]).toURI().toURL();
        server.load(new URLClassLoader(new URL[] {jar}, Server.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (!server.run(line)) return;
        }
        server.run("stop");
    }

    /**
     * The server's folder holds plugins/<name>/, each plugin's data folder.
     */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    /**
     * Reads plugin.yml through the class loader, creates the main class and enables it.
     */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("No plugin.yml found");
            description = new PluginDescriptionFile(in);
        }
        for (String name : description.getCommands().keySet()) commands.put(name.toLowerCase(), new Command());
        // Only onEnable follows creation here; Bukkit calls onLoad before enabling a plugin.
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        plugin.onEnable();
        return plugin;
    }

    /**
     * Carries out one console line; false once it was stop.
     */
    public boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "stop" -> {
                    plugin.onDisable();
                    return false;
                }
                case "join" -> {
                    players.put(words[1].toLowerCase(), new Player(this, words[1]));
                    print(words[1] + " joined the game");
                }
                case "op" -> player(words[1]).setOp(true);
                case "item" -> player(words[1]).getInventory().setItem(Integer.parseInt(words[2]), new ItemStack(
                        Material.valueOf(words[3].toUpperCase()), words.length > 4 ? Integer.parseInt(words[4]) : 1));
                case "as" -> dispatch(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
                case "inv" -> printInventory(player(words[1]));
                case "click" -> click(player(words[1]), Integer.parseInt(words[2]),
                        words.length > 3 ? ClickType.valueOf(words[3].toUpperCase()) : ClickType.LEFT);
                case "drag" -> drag(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
                case "close" -> player(words[1]).closeInventory();
                default -> dispatch(console, words);
            }
        } catch (RuntimeException e) {
            print("Error: " + e);
        }
        return true;
    }

    private Player player(String name) {
        Player player = getPlayer(name);
        if (player == null) throw new IllegalArgumentException("No player " + name + " has joined");
        return player;
    }

    private InventoryView openView(Player player) {
        InventoryView view = player.getOpenInventory();
        if (view == null) throw new IllegalStateException(player.getName() + " has no window open");
        return view;
    }

    private void dispatch(CommandSender sender, String[] words) {
        Command command = getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"help\" for help.");
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private void printInventory(Player player) {
        printSlots(player.getName(), player.getInventory());
        InventoryView view = player.getOpenInventory();
        if (view != null) printSlots("window \"" + view.getTitle() + "\"", view.getTopInventory());
        if (player.getItemOnCursor() != null) print("  cursor: " + player.getItemOnCursor());
    }

    private void printSlots(String heading, Inventory inventory) {
        print(heading + ":");
        for (int i = 0; i < inventory.getSize(); i++) {
            if (inventory.getItem(i) != null) print("  " + i + ": " + inventory.getItem(i));
        }
    }

    /**
     * Raw slots below the window's size are the window's, the next 36 the player's storage 0-35,
     * and -999 is outside. A LEFT or RIGHT click that no listener cancels swaps cursor and slot.
     */
    private void click(Player player, int raw, ClickType click) {
        InventoryView view = openView(player);
        Inventory top = view.getTopInventory();
        if (raw != -999 && (raw < 0 || raw >= top.getSize() + 36)) throw new IllegalArgumentException("No raw slot " + raw);
        Inventory clicked = raw < 0 ? null : raw < top.getSize() ? top : view.getBottomInventory();
        int slot = clicked == top ? raw : raw - top.getSize();
        ItemStack item = clicked == null ? null : clicked.getItem(slot);
        ItemStack cursor = player.getItemOnCursor();
        InventoryAction action = switch (click) {
            case SHIFT_LEFT, SHIFT_RIGHT -> InventoryAction.MOVE_TO_OTHER_INVENTORY;
            case NUMBER_KEY, SWAP_OFFHAND -> InventoryAction.HOTBAR_SWAP;
            case DOUBLE_CLICK -> InventoryAction.COLLECT_TO_CURSOR;
            case DROP -> item == null ? InventoryAction.NOTHING : InventoryAction.DROP_ONE_SLOT;
            case CONTROL_DROP -> item == null ? InventoryAction.NOTHING : InventoryAction.DROP_ALL_SLOT;
            case MIDDLE -> InventoryAction.NOTHING;
            case LEFT, RIGHT -> clicked == null ? (cursor == null ? InventoryAction.NOTHING
                            : click == ClickType.LEFT ? InventoryAction.DROP_ALL_CURSOR : InventoryAction.DROP_ONE_CURSOR)
                    : cursor == null ? (item == null ? InventoryAction.NOTHING : InventoryAction.PICKUP_ALL)
                    : item == null ? InventoryAction.PLACE_ALL : InventoryAction.SWAP_WITH_CURSOR;
        };
        InventoryClickEvent event = new InventoryClickEvent(view, player, raw, clicked, click, action);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            print("Click cancelled");
        } else if (clicked != null && (click == ClickType.LEFT || click == ClickType.RIGHT)) {
            // Only an uncancelled LEFT or RIGHT click on a slot changes anything, by a plain swap;
            // a real server also carries out shift-clicks, drops and number keys, and merges like
            // stacks.
            clicked.setItem(slot, cursor);
            player.setItemOnCursor(item);
        }
    }

    private void drag(Player player, String[] rawSlots) {
        Set<Integer> slots = new TreeSet<>();
        for (String raw : rawSlots) slots.add(Integer.parseInt(raw));
        InventoryDragEvent event = new InventoryDragEvent(openView(player), player, slots);
        pluginManager.callEvent(event);
        // An allowed drag only prints; unlike a real server, no items are spread over the slots.
        print(event.isCancelled() ? "Drag cancelled" : "Drag allowed");
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public Player getPlayer(String name) {
        // Exact name, ignoring case; Bukkit's getPlayer also matches the start of an online
        // player's name.
        return players.get(name.toLowerCase());
    }

    public Command getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /**
     * Prints a line with its colour codes stripped.
     */
    public void print(String line) {
        out.println(ChatColor.stripColor(line));
    }
}
