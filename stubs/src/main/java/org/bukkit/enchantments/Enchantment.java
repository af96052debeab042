// Stand-in for Bukkit's Enchantment: each one's level range and the kinds of item it can go on.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

public class Enchantment {
	private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<String, Enchantment>();
	private static final String BREAKABLE = "sword tool bow rod boots armor";

	public static final Enchantment ARROW_DAMAGE = new Enchantment("ARROW_DAMAGE", 5, "bow");
	public static final Enchantment ARROW_FIRE = new Enchantment("ARROW_FIRE", 1, "bow");
	public static final Enchantment ARROW_INFINITE = new Enchantment("ARROW_INFINITE", 1, "bow");
	public static final Enchantment ARROW_KNOCKBACK = new Enchantment("ARROW_KNOCKBACK", 2, "bow");
	public static final Enchantment DAMAGE_ALL = new Enchantment("DAMAGE_ALL", 5, "sword");
	public static final Enchantment DIG_SPEED = new Enchantment("DIG_SPEED", 5, "tool");
	public static final Enchantment DURABILITY = new Enchantment("DURABILITY", 3, BREAKABLE);
	public static final Enchantment FIRE_ASPECT = new Enchantment("FIRE_ASPECT", 2, "sword");
	public static final Enchantment KNOCKBACK = new Enchantment("KNOCKBACK", 2, "sword");
	public static final Enchantment LOOT_BONUS_BLOCKS = new Enchantment("LOOT_BONUS_BLOCKS", 3, "tool");
	public static final Enchantment LOOT_BONUS_MOBS = new Enchantment("LOOT_BONUS_MOBS", 3, "sword");
	public static final Enchantment LUCK = new Enchantment("LUCK", 3, "rod");
	public static final Enchantment PROTECTION_FALL = new Enchantment("PROTECTION_FALL", 4, "boots");
	public static final Enchantment PROTECTION_FIRE = new Enchantment("PROTECTION_FIRE", 4, "boots armor");
	public static final Enchantment SILK_TOUCH = new Enchantment("SILK_TOUCH", 1, "tool");

	private final String name;
	private final int maxLevel;
	private final String kinds;

	private Enchantment(String name, int maxLevel, String kinds) {
		this.name = name;
		this.maxLevel = maxLevel;
		this.kinds = " " + kinds + " ";
		BY_NAME.put(name, this);
	}

	public String getName() {
		return name;
	}

	public int getStartLevel() {
		return 1;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	public boolean canEnchantItem(ItemStack item) {
		String kind = item.getType().getKind();
		return !kind.isEmpty() && kinds.contains(" " + kind + " ");
	}

	public static Enchantment getByName(String name) {
		return BY_NAME.get(name);
	}

	/**
	 * This stub's toString gives only the enchantment's name, unlike Bukkit, whose toString also
	 * shows the numeric id beside the name.
	 */
	@Override
	public String toString() {
		return name;
	}
}
