// Stand-in for Bukkit's InventoryAction.
package org.bukkit.event.inventory;

/**
 * A few of Bukkit's actions.
 */
public enum InventoryAction {
	PICKUP_ALL, PICKUP_SOME, PICKUP_HALF, PICKUP_ONE, PLACE_ALL, SWAP_WITH_CURSOR, DROP_ALL_CURSOR, DROP_ALL_SLOT,
	MOVE_TO_OTHER_INVENTORY, HOTBAR_MOVE_AND_READD, COLLECT_TO_CURSOR
}
