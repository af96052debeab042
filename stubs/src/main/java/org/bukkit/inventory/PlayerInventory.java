// Stand-in for Bukkit's PlayerInventory: 36 slots, one of them held in the hand, and four armour slots.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
	private int heldSlot;
	private final ItemStack[] armour = new ItemStack[4];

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
		ItemStack[] contents = new ItemStack[armour.length];
		for (int i = 0; i < armour.length; i++) {
			contents[i] = armour[i] == null ? null : armour[i].clone();
		}
		return contents;
	}

	public void setArmorContents(ItemStack[] items) {
		for (int i = 0; i < armour.length; i++) {
			armour[i] = items[i] == null ? null : items[i].clone();
		}
	}
}
