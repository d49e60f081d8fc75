// Stand-in for the Bukkit server API: what a click in a window would do.
package org.bukkit.event.inventory;

public enum InventoryAction {
    NOTHING, PICKUP_ALL, PLACE_ALL, SWAP_WITH_CURSOR, DROP_ALL_CURSOR, DROP_ONE_CURSOR, DROP_ONE_SLOT, DROP_ALL_SLOT,
    MOVE_TO_OTHER_INVENTORY, COLLECT_TO_CURSOR, HOTBAR_MOVE_AND_READD, HOTBAR_SWAP, UNKNOWN
}
