// Stand-in for the Bukkit server API: a click in an open window.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final int rawSlot;
    private final Inventory clickedInventory;
    private final ClickType click;
    private final InventoryAction action;

    public InventoryClickEvent(InventoryView view, Player whoClicked, int rawSlot, Inventory clickedInventory,
            ClickType click, InventoryAction action) {
        super(view, whoClicked);
        this.rawSlot = rawSlot;
        // Taken as given, whereas Bukkit derives the clicked inventory from the view and raw slot.
        this.clickedInventory = clickedInventory;
        this.click = click;
        this.action = action;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public Inventory getClickedInventory() {
        return clickedInventory;
    }

    public ClickType getClick() {
        return click;
    }

    public InventoryAction getAction() {
        return action;
    }
}
