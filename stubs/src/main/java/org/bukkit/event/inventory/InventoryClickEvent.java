// Stand-in for Bukkit's InventoryClickEvent: a click on one slot of the open view, or of the player's own
// inventory when no view is open. Raw slots past the view's last slot are the player's own inventory below it.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
	private final Player who;
	private final Inventory inventory;
	private final int rawSlot;
	private final InventoryAction action;

	public InventoryClickEvent(Player who, Inventory inventory, int rawSlot, InventoryAction action) {
		this.who = who;
		this.inventory = inventory;
		this.rawSlot = rawSlot;
		this.action = action;
	}

	public Player getWhoClicked() {
		return who;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public int getRawSlot() {
		return rawSlot;
	}

	/** The slot within the inventory that was clicked. */
	public int getSlot() {
		return rawSlot < inventory.getSize() ? rawSlot : rawSlot - inventory.getSize();
	}

	public ItemStack getCurrentItem() {
		return (rawSlot < inventory.getSize() ? inventory : who.getInventory()).getItem(getSlot());
	}

	public InventoryAction getAction() {
		return action;
	}
}
