// Stand-in for Bukkit's PlayerInventory: 36 slots, one of them held in the hand; armour is not kept.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
	private int heldSlot;

	public PlayerInventory() {
		super(36, "container.inventory");
	}

	/** The held stack itself, or a loose air stack when the hand is empty. */
	public ItemStack getItemInHand() {
		ItemStack item = getItem(heldSlot);
		return item == null ? new ItemStack(Material.AIR) : item;
	}

	public void setItemInHand(ItemStack item) {
		setItem(heldSlot, item);
	}

	public int getHeldItemSlot() {
		return heldSlot;
	}

	public ItemStack[] getArmorContents() {
		return new ItemStack[4];
	}
}
