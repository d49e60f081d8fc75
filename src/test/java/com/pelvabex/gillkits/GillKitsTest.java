/*
 * Runs the GillKits plugin inside the console Server and checks it from outside. Each test builds
 * a fresh server in a JUnit temporary folder and feeds it console lines such as join, op, item,
 * as, click, drag, close and stop. It then inspects the printed replies, kits.yml and the
 * per-player layout files under plugins/GillKits, and the players' inventories, cursors and
 * windows. All input goes through run, which clears the captured output first and fails on any
 * Error: line. Most tests start from alexWithKit, which ops Alex before create.
 */
package com.pelvabex.gillkits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelvabex.gillkits.gui.KitEditorGUI;
import com.pelvabex.gillkits.models.Kit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives GillKits as the stand-in server's console does: loaded from the test class path into a
 * temporary folder, with players who join, type commands and click.
 */
class GillKitsTest {
    /**
     * JUnit gives each test a new empty folder, so no kits or layouts carry over between tests;
     * the restart test keeps this folder by calling start again within one test.
     */
    @TempDir
    Path dir;
    /**
     * Collects everything the server prints; the PrintStream auto-flushes, so the text is here by
     * the time run reads it.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;
    /**
     * The server names a plugin's folder plugins/ plus the name in plugin.yml, so this path holds
     * only while that name is GillKits.
     */
    private File data;

    @BeforeEach
    void start() throws Exception {
        // Constructing a Server also makes it the one Bukkit's static methods answer to, so
        // calling start again replaces the earlier server.
        server = new Server(dir.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
        // Finds plugin.yml on the test class path, creates the main class and enables it, which is
        // when the data files appear.
        server.load(getClass().getClassLoader());
        data = new File(dir.toFile(), "plugins/GillKits");
    }

    /**
     * Runs console lines and gives what they printed; a line that threw fails the test.
     */
    private String run(String... lines) {
        // Drops output from start or earlier calls, so the returned text and the Error check cover
        // only these lines.
        out.reset();
        for (String line : lines) server.run(line);
        String printed = out.toString(StandardCharsets.UTF_8);
        // Server.run catches a RuntimeException and prints Error: with it instead of throwing, so
        // this check turns a failed line into a failed test, with the whole output as the message.
        assertFalse(printed.contains("Error: "), printed);
        return printed;
    }

    /**
     * Alex, an op, makes kit PvP of a sword, 64 arrows, boots, a helmet and a totem in the off hand.
     */
    private Player alexWithKit() {
        // Slots use player inventory numbering: 0 and 2 are storage, 36 the boots, 39 the helmet,
        // 40 the off hand. Op comes first because create is refused without it, as Bo's refusals
        // show.
        run("join Alex", "op Alex", "item Alex 0 DIAMOND_SWORD", "item Alex 2 ARROW 64", "item Alex 36 DIAMOND_BOOTS",
                "item Alex 39 DIAMOND_HELMET", "item Alex 40 TOTEM_OF_UNDYING", "as Alex gkits create PvP");
        return server.getPlayer("Alex");
    }

    private static Material type(Inventory inventory, int slot) {
        ItemStack item = inventory.getItem(slot);
        // Null for an empty slot, so callers can compare with a type or null without a check of
        // their own.
        return item == null ? null : item.getType();
    }

    private static Inventory window(Player player) {
        // Valid only while a window is open; after close getOpenInventory gives null and this
        // would throw.
        return player.getOpenInventory().getTopInventory();
    }

    private Kit storedKit(String key) {
        // Reads kits.yml from disk each call, so assertions see what the plugin saved. Keys are
        // lower case (pvp) while the Kit keeps its typed name (PvP); a missing key gives null.
        return (Kit) YamlConfiguration.loadConfiguration(new File(data, "kits.yml")).get("kits." + key);
    }

    private File layoutFile(Player player) {
        // Named after the player's unique id; it exists only once that player has saved a layout.
        return new File(data, "PlayerEditedKits/" + player.getUniqueId() + ".yml");
    }

    private List<?> savedLayout(Player player, String kit) {
        // Layouts are keyed by the kit's name as created (PvP), unlike kits.yml's lower-case key,
        // and hold a list indexed like the player inventory.
        return YamlConfiguration.loadConfiguration(layoutFile(player)).getList("kits." + kit + ".contents");
    }

    @Test
    void startMakesTheDataFolderAndBothCommandsAnswer() {
        for (String name : new String[] {"config.yml", "messages.yml", "kits.yml", "PlayerEditedKits"}) {
            assertTrue(new File(data, name).exists(), name);
        }
        assertTrue(run("gkits").contains("GillKits Help"));
        // gk answers because the server registers every command name plugin.yml lists, with no
        // alias handling, so gk must be listed as a command of its own.
        assertTrue(run("gk list").contains("No kits created yet."));
    }

    @Test
    void helpAnswersNoWordHelpAndAnUnknownWord() {
        String help = run("gkits");
        assertTrue(help.contains("/gkits give <kit> [player] - Give a kit"));
        assertEquals(help, run("gkits help"));
        assertEquals(help, run("gkits frobnicate"));
    }

    @Test
    void createWritesStorageArmorAndOffHandToKitsYml() {
        alexWithKit();
        Kit kit = storedKit("pvp");
        assertEquals("PvP", kit.getName());
        ItemStack[] contents = kit.getContents();
        // Contents use player inventory indices: 0-35 storage, 36-39 boots up to helmet, 40 off
        // hand.
        assertEquals(Material.DIAMOND_SWORD, contents[0].getType());
        assertEquals(64, contents[2].getAmount());
        assertEquals(Material.DIAMOND_BOOTS, contents[36].getType());
        assertEquals(Material.DIAMOND_HELMET, contents[39].getType());
        assertEquals(Material.TOTEM_OF_UNDYING, contents[40].getType());
    }

    @Test
    void listNamesEveryKit() {
        alexWithKit();
        run("as Alex gkits create Archer");
        String list = run("gkits list");
        assertTrue(list.contains("Kits:") && list.contains("- PvP") && list.contains("- Archer"), list);
    }

    @Test
    void removeDropsTheKitFromKitsYml() {
        alexWithKit();
        assertTrue(run("gkits remove pvp").contains("Removed kit pvp."));
        assertNull(storedKit("pvp"));
        assertTrue(run("gkits list").contains("No kits created yet."));
    }

    @Test
    void reloadReadsEditedMessagesAndKits() throws Exception {
        alexWithKit();
        File messages = new File(data, "messages.yml");
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(messages);
        // The check below looks only for the plain text, so it holds whether or not the & code
        // becomes a colour.
        yaml.set("kit.list.empty", "&7Nothing here.");
        yaml.save(messages);
        // Emptying kits.yml too means the new empty-list text can appear only if both files were
        // read again.
        Files.writeString(new File(data, "kits.yml").toPath(), "kits: {}\n");
        assertTrue(run("gkits reload").contains("Plugin reloaded."));
        assertTrue(run("gkits list").contains("Nothing here."));
    }

    @Test
    void editOpensTheKitEditorWithArmorAndOffHandInTheirSlots() {
        Player alex = alexWithKit();
        run("as Alex gkits edit pvp");
        assertEquals("Kit Editor", ChatColor.stripColor(alex.getOpenInventory().getTitle()));
        Inventory window = window(alex);
        // The editor shows storage slot n at window slot n + 9: the sword from 0 is at 9, the
        // arrows from 2 at 11, and 44 (storage 35) is empty.
        assertEquals(Material.DIAMOND_SWORD, type(window, 9));
        assertEquals(Material.ARROW, type(window, 11));
        assertNull(window.getItem(44));
        assertEquals(Material.DIAMOND_HELMET, type(window, KitEditorGUI.HELMET_SLOT));
        // The kit has no chestplate, so the iron chestplate only fills the empty armor slot.
        assertEquals(Material.IRON_CHESTPLATE, type(window, KitEditorGUI.CHEST_SLOT));
        assertEquals(Material.DIAMOND_BOOTS, type(window, KitEditorGUI.BOOTS_SLOT));
        assertEquals(Material.TOTEM_OF_UNDYING, type(window, KitEditorGUI.OFFHAND_SLOT));
    }

    @Test
    void editingMovesItemsOnlyInTheMainAreaAndOffHand() {
        Player alex = alexWithKit();
        // Each uncancelled click swaps cursor and slot: 9 lifts the sword, 44 puts it down, 11
        // lifts the arrows, 8 swaps them with the totem there. An empty reply means nothing was
        // cancelled.
        assertEquals("", run("as Alex gkits edit pvp", "click Alex 9", "click Alex 44", "click Alex 11", "click Alex 8"));
        Inventory window = window(alex);
        assertEquals(Material.DIAMOND_SWORD, type(window, 44));
        assertNull(window.getItem(9));
        assertEquals(Material.ARROW, type(window, 8));
        assertEquals(Material.TOTEM_OF_UNDYING, alex.getItemOnCursor().getType());
        // a locked pane, an armor preview, the player's own inventory, a shift-click, a drag and drops
        for (String line : new String[] {"click Alex 0", "click Alex 1", "click Alex 60", "click Alex 10 SHIFT_LEFT", "drag Alex 9 10",
                "click Alex -999", "click Alex -999 RIGHT"}) {
            // trim removes the line break print adds; the reply must be the cancel notice alone.
            assertEquals(line.startsWith("drag") ? "Drag cancelled" : "Click cancelled", run(line).trim(), line);
        }
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, type(window, 0));
        run("close Alex");
        assertNull(alex.getOpenInventory());
        // Closing leaves no cursor item, so the totem is not carried out of the editor, and the
        // edit session ends.
        assertNull(alex.getItemOnCursor());
        assertTrue(run("as Alex gkits save").contains("You are not editing a kit."));
    }

    @Test
    void saveButtonKeepsThePlayersOwnLayout() {
        Player alex = alexWithKit();
        // Moves the sword from window 9 (storage 0) to window 20 (storage 11).
        run("as Alex gkits edit pvp", "click Alex 9", "click Alex 20");
        // 45 is the save button; saving also closes the window.
        assertTrue(run("click Alex 45").contains("Saved kit PvP."));
        assertNull(alex.getOpenInventory());
        List<?> layout = savedLayout(alex, "PvP");
        // Saved by storage index: 0 now empty, 11 the sword, while kits.yml still has the sword at
        // 0.
        assertNull(layout.get(0));
        assertEquals(Material.DIAMOND_SWORD, ((ItemStack) layout.get(11)).getType());
        assertEquals(Material.DIAMOND_SWORD, storedKit("pvp").getContents()[0].getType());
        // With the file deleted, give still uses the layout, so it must be kept in memory after
        // saving.
        layoutFile(alex).delete();
        run("as Alex gkits give pvp");
        assertEquals(Material.DIAMOND_SWORD, type(alex.getInventory(), 11));
    }

    @Test
    void saveButtonInDefaultModeChangesTheKitItself() {
        Player alex = alexWithKit();
        // The default word edits the kit itself: the sword moved to 20 becomes kit slot 11 and no
        // layout file is written.
        run("as Alex gkits edit pvp default", "click Alex 9", "click Alex 20", "click Alex 45");
        assertEquals(Material.DIAMOND_SWORD, storedKit("pvp").getContents()[11].getType());
        assertFalse(layoutFile(alex).exists());
    }

    @Test
    void resetButtonRestoresTheKitInTheOpenEditor() {
        Player alex = alexWithKit();
        // 49 is the reset button: the window returns to the kit's items and stays open.
        run("as Alex gkits edit pvp", "click Alex 9", "click Alex 20", "click Alex 49");
        assertEquals(Material.DIAMOND_SWORD, type(window(alex), 9));
        assertNull(window(alex).getItem(20));
        assertNotNull(alex.getOpenInventory());
    }

    @Test
    void cancelButtonClosesWithoutSaving() {
        Player alex = alexWithKit();
        run("as Alex gkits edit pvp", "click Alex 9", "click Alex 20");
        // 53 is the cancel button: it closes the window and writes nothing.
        assertTrue(run("click Alex 53").contains("Cancelled kit editing."));
        assertNull(alex.getOpenInventory());
        assertFalse(layoutFile(alex).exists());
        assertTrue(run("as Alex gkits cancel").contains("You are not editing a kit."));
    }

    @Test
    void saveCommandStoresTheInventoryAsTheKitOnlyInDefaultMode() {
        alexWithKit();
        // In default mode the save command stores Alex's own inventory, with the bow just put in
        // slot 5, as the kit.
        run("as Alex gkits edit pvp default", "item Alex 5 BOW");
        assertTrue(run("as Alex gkits save").contains("Saved kit PvP."));
        assertEquals(Material.BOW, storedKit("pvp").getContents()[5].getType());
        // Bo is not op and edits without default, so his save writes only his layout: the kit's
        // slot 6 stays empty, his layout has the arrow there.
        run("join Bo", "as Bo gkits edit pvp", "item Bo 6 ARROW", "as Bo gkits save");
        assertNull(storedKit("pvp").getContents()[6]);
        assertEquals(Material.ARROW, ((ItemStack) savedLayout(server.getPlayer("Bo"), "PvP").get(6)).getType());
    }

    @Test
    void resetCommandPutsTheKitBackIntoTheInventory() {
        Player alex = alexWithKit();
        run("as Alex gkits edit pvp", "item Alex 0 BOW", "item Alex 7 BOW");
        // The sword returns over the bow at 0 and the extra bow at 7 is removed.
        assertTrue(run("as Alex gkits reset").contains("Reset kit PvP to its original items."));
        assertEquals(Material.DIAMOND_SWORD, type(alex.getInventory(), 0));
        assertNull(alex.getInventory().getItem(7));
    }

    @Test
    void cancelCommandEndsTheEdit() {
        alexWithKit();
        run("as Alex gkits edit pvp");
        assertTrue(run("as Alex gkits cancel").contains("Cancelled kit editing."));
        assertTrue(run("as Alex gkits save").contains("You are not editing a kit."));
    }

    @Test
    void giveHandsOutTheKitAndAnotherPlayersSavedLayout() {
        Player alex = alexWithKit();
        // Bo, without op, saves a layout with the sword in storage 11; editing needs no admin
        // right.
        run("join Bo", "as Bo gkits edit pvp", "click Bo 9", "click Bo 20", "click Bo 45");
        alex.getInventory().clear();
        // A player's messages print with the name in brackets, which tells them apart from console
        // replies.
        assertTrue(run("as Alex gkits give PvP").contains("[Alex] You received kit PvP."));
        // Alex has no layout, so he gets the kit's order, sword at 0, not Bo's.
        assertEquals(Material.DIAMOND_SWORD, type(alex.getInventory(), 0));
        String said = run("gkits give pvp Bo");
        assertTrue(said.contains("Gave kit pvp to Bo.") && said.contains("[Bo] You received kit pvp."), said);
        Player bo = server.getPlayer("Bo");
        // Bo gets his own layout, sword at 11, with armor and off hand as in the kit.
        assertEquals(Material.DIAMOND_SWORD, type(bo.getInventory(), 11));
        assertEquals(Material.DIAMOND_HELMET, bo.getInventory().getHelmet().getType());
        assertEquals(Material.TOTEM_OF_UNDYING, bo.getInventory().getItemInOffHand().getType());
    }

    @Test
    void restartFindsKitsAndLayoutsUnderTheKitsOwnName() throws Exception {
        alexWithKit();
        // stop disables the plugin; start builds a new server over the same folder, so the kit and
        // layout can only come from the files.
        run("as Alex gkits edit pvp", "click Alex 9", "click Alex 20", "click Alex 45", "stop");
        start();
        // Alex is a new Player object; his layout is found only if the same name gives the same
        // unique id.
        run("join Alex", "op Alex");
        assertTrue(run("gkits list").contains("- PvP"));
        run("as Alex gkits give pvp");
        assertEquals(Material.DIAMOND_SWORD, type(server.getPlayer("Alex").getInventory(), 11));
    }

    @Test
    void consoleIsToldPlayerOnlyAndUsage() {
        for (String line : new String[] {"gkits create PvP", "gkits edit PvP", "gkits save", "gkits reset", "gkits cancel"}) {
            assertTrue(run(line).contains("Only players can use this command."), line);
        }
        run("join Alex", "op Alex");
        assertTrue(run("as Alex gkits create").contains("Usage: /gkits create <name>"));
        assertTrue(run("as Alex gkits edit").contains("Usage: /gkits edit <name>"));
        assertTrue(run("gkits remove").contains("Usage: /gkits remove <name>"));
        assertTrue(run("gkits give").contains("Usage: /gkits give <kit> [player]"));
        // From the console give needs a target player, so leaving it out gets the console usage
        // line.
        assertTrue(run("gkits give pvp").contains("Console usage: /gkits give <kit> <player>"));
    }

    @Test
    void unknownKitAndUnknownPlayerAreAnswered() {
        alexWithKit();
        for (String line : new String[] {"as Alex gkits edit tank", "gkits remove tank", "as Alex gkits give tank"}) {
            assertTrue(run(line).contains("Kit tank does not exist."), line);
        }
        assertTrue(run("gkits give pvp Nobody").contains("Player Nobody not found."));
    }

    @Test
    void adminCommandsNeedTheirPermissions() {
        alexWithKit();
        run("join Bo");
        // Bo is not op: each admin command is refused and has no effect, with nothing given and
        // PvP still listed.
        for (String sub : new String[] {"give pvp", "create Bo", "remove pvp", "reload"}) {
            assertTrue(run("as Bo gkits " + sub).contains("You don't have permission for that."), sub);
        }
        assertNull(server.getPlayer("Bo").getInventory().getItem(0));
        assertTrue(run("gkits list").contains("- PvP"));
    }

    @Test
    void defaultModeNeedsItsPermission() {
        alexWithKit();
        // Without the permission, default mode falls back to a personal layout: the kit keeps the
        // sword at 0 and Bo's file is written.
        run("join Bo", "as Bo gkits edit pvp default", "click Bo 9", "click Bo 20", "click Bo 45");
        assertEquals(Material.DIAMOND_SWORD, storedKit("pvp").getContents()[0].getType());
        assertTrue(layoutFile(server.getPlayer("Bo")).exists());
    }

    @Test
    void aNameTakenInAnotherCaseOrWithADotIsRefused() {
        alexWithKit();
        // Names clash regardless of case, and the stored kit keeps the name PvP.
        assertTrue(run("as Alex gkits create pvp").contains("Kit pvp already exists."));
        assertEquals("PvP", storedKit("pvp").getName());
        // After the dotted name fails, reload and list still show PvP, so kits.yml stayed
        // readable.
        assertTrue(run("as Alex gkits create a.b").contains("Failed to create kit a.b."));
        assertTrue(run("gkits reload", "gkits list").contains("- PvP"));
    }

    @Test
    void saveResetAndCancelNeedAnEdit() {
        run("join Alex");
        for (String sub : new String[] {"save", "reset", "cancel"}) {
            assertTrue(run("as Alex gkits " + sub).contains("You are not editing a kit."), sub);
        }
    }

    @Test
    void theOffHandPlaceholderIsNotSaved() {
        run("join Alex", "op Alex", "item Alex 0 DIAMOND_SWORD", "as Alex gkits create Bare", "as Alex gkits edit bare");
        Player alex = server.getPlayer("Alex");
        // Bare has no off-hand item, so the editor shows a shield there.
        assertEquals(Material.SHIELD, type(window(alex), KitEditorGUI.OFFHAND_SLOT));
        // Saving and giving must not carry the shield over: layout slot 40 and Alex's off hand
        // stay empty.
        run("click Alex 45", "as Alex gkits give bare");
        assertNull(savedLayout(alex, "Bare").get(40));
        assertNull(alex.getInventory().getItemInOffHand());
    }
}
