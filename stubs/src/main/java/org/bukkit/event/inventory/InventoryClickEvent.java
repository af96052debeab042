// Stand-in for Bukkit's InventoryClickEvent: a click on one slot of the open view, or of the player's own
// inventory when no view is open.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
	private final Player who;
	private final Inventory inventory;
	private final int slot;
	private final InventoryAction action;

	public InventoryClickEvent(Player who, Inventory inventory, int slot, InventoryAction action) {
		this.who = who;
		this.inventory = inventory;
		this.slot = slot;
		this.action = action;
	}

	public Player getWhoClicked() {
		return who;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public int getSlot() {
		return slot;
	}

	public ItemStack getCurrentItem() {
		return inventory.getItem(slot);
	}

	public InventoryAction getAction() {
		return action;
	}
}
