// Stand-in for Bukkit's ItemFactory: hands out a fresh meta for a material (none for air).
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemFactory {
	public ItemMeta getItemMeta(Material material) {
		return material == Material.AIR ? null : new ItemMeta();
	}
}
