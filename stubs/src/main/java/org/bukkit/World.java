// Stand-in for Bukkit's World: the blocks the console placed; items dropped into it are shown on the console.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
	private final String name;
	private final Map<String, Material> blocks = new HashMap<String, Material>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public Material getType(int x, int y, int z) {
		Material type = blocks.get(x + "," + y + "," + z);
		return type == null ? Material.AIR : type;
	}

	public void setType(int x, int y, int z, Material type) {
		blocks.put(x + "," + y + "," + z, type);
	}

	public Item dropItemNaturally(Location location, ItemStack item) {
		Item drop = new Item(location, item.clone());
		addItem(drop);
		return drop;
	}

	/** Leaves a dropped item lying in the world, as the console shows. */
	public void addItem(Item item) {
		Bukkit.getServer().log("* dropped " + item.getItemStack().getAmount() + " x " + item.getItemStack().getType() + " in " + name);
	}

	@Override
	public String toString() {
		return "CraftWorld{name=" + name + "}";
	}
}
