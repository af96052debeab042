// Stand-in for Bukkit's Inventory: numbered slots that hold copies of the stacks put in. A slot whose stack is
// air or has run out reads as empty (null).
package org.bukkit.inventory;

import org.bukkit.Material;

public class Inventory {
	private final ItemStack[] slots;
	private final String title;

	public Inventory(int size, String title) {
		this.slots = new ItemStack[size];
		this.title = title;
	}

	public String getName() {
		return title;
	}

	public String getTitle() {
		return title;
	}

	public int getSize() {
		return slots.length;
	}

	public ItemStack getItem(int slot) {
		ItemStack item = slots[slot];
		return item == null || item.getAmount() <= 0 || item.getType() == Material.AIR ? null : item;
	}

	public void setItem(int slot, ItemStack item) {
		slots[slot] = item == null ? null : item.clone();
	}

	public ItemStack[] getContents() {
		ItemStack[] contents = new ItemStack[slots.length];
		for (int i = 0; i < slots.length; i++) {
			contents[i] = getItem(i);
		}
		return contents;
	}

	public int firstEmpty() {
		for (int i = 0; i < slots.length; i++) {
			if (getItem(i) == null) {
				return i;
			}
		}
		return -1;
	}

	/** Tops up similar stacks to 64, then fills the first empty slots; what does not fit is lost. */
	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			if (item == null) {
				throw new IllegalArgumentException("Item cannot be null");
			}
			int left = item.getType() == Material.AIR ? 0 : item.getAmount();
			for (int i = 0; i < slots.length && left > 0; i++) {
				ItemStack slot = getItem(i);
				if (slot != null && slot.isSimilar(item) && slot.getAmount() < slot.getMaxStackSize()) {
					int moved = Math.min(left, slot.getMaxStackSize() - slot.getAmount());
					slot.setAmount(slot.getAmount() + moved);
					left -= moved;
				}
			}
			for (int i = firstEmpty(); i >= 0 && left > 0; i = firstEmpty()) {
				ItemStack stack = item.clone();
				stack.setAmount(Math.min(left, item.getMaxStackSize()));
				slots[i] = stack;
				left -= stack.getAmount();
			}
		}
	}

	/** Takes each stack's amount out of the similar stacks, first slots first. */
	public void removeItem(ItemStack... items) {
		for (ItemStack item : items) {
			int left = item.getAmount();
			for (int i = 0; i < slots.length && left > 0; i++) {
				ItemStack slot = getItem(i);
				if (slot != null && slot.isSimilar(item)) {
					if (slot.getAmount() <= left) {
						left -= slot.getAmount();
						slots[i] = null;
					} else {
						slot.setAmount(slot.getAmount() - left);
						left = 0;
					}
				}
			}
		}
	}

	/** Takes out every stack equal to this one. */
	public void remove(ItemStack item) {
		for (int i = 0; i < slots.length; i++) {
			if (item != null && item.equals(getItem(i))) {
				slots[i] = null;
			}
		}
	}

	public boolean contains(ItemStack item) {
		for (int i = 0; i < slots.length; i++) {
			if (item != null && item.equals(getItem(i))) {
				return true;
			}
		}
		return false;
	}

	public void clear() {
		for (int i = 0; i < slots.length; i++) {
			slots[i] = null;
		}
	}
}
