// Stand-in for Bukkit's ItemStack: type, amount, data value and a copied meta, which holds the enchantments.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

public class ItemStack implements ConfigurationSerializable, Cloneable {
	private Material type;
	private int amount;
	private short durability;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short durability) {
		this.type = type;
		this.amount = amount;
		this.durability = durability;
	}

	public ItemStack(int typeId) {
		this(Material.getMaterial(typeId));
	}

	public ItemStack(int typeId, int amount, short durability) {
		this(Material.getMaterial(typeId), amount, durability);
	}

	public Material getType() {
		return type;
	}

	public int getTypeId() {
		return type.getId();
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public MaterialData getData() {
		return new MaterialData((byte) durability);
	}

	public int getMaxStackSize() {
		// Always 64, unlike Bukkit, where it depends on the material; addItem tops up and splits
		// stacks by this.
		return 64;
	}

	public ItemMeta getItemMeta() {
		return meta == null ? new ItemFactory().getItemMeta(type) : meta.clone();
	}

	public boolean hasItemMeta() {
		return meta != null && !meta.isEmpty();
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta == null ? null : meta.clone();
		// Always true and keeps any meta, unlike Bukkit, which returns false for meta that does
		// not fit the material.
		return true;
	}

	public Map<Enchantment, Integer> getEnchantments() {
		// A copy a caller may change, unlike Bukkit's read-only map.
		return meta == null ? new LinkedHashMap<Enchantment, Integer>() : meta.getEnchants();
	}

	public void addEnchantment(Enchantment enchantment, int level) {
		if (level < enchantment.getStartLevel() || level > enchantment.getMaxLevel()) {
			throw new IllegalArgumentException("Enchantment level is either too low or too high (given " + level + ", bounds are "
					+ enchantment.getStartLevel() + " to " + enchantment.getMaxLevel() + ")");
		}
		if (!enchantment.canEnchantItem(this)) {
			throw new IllegalArgumentException("Specified enchantment cannot be applied to this itemstack");
		}
		addUnsafeEnchantment(enchantment, level);
	}

	public void addUnsafeEnchantment(Enchantment enchantment, int level) {
		if (meta == null) {
			meta = new ItemMeta();
		}
		meta.addEnchant(enchantment, level);
	}

	/** Equal but for the amount. */
	public boolean isSimilar(ItemStack other) {
		if (other == null) {
			return false;
		}
		boolean noMeta = meta == null || meta.isEmpty();
		boolean otherNoMeta = other.meta == null || other.meta.isEmpty();
		return type == other.type && durability == other.durability && (noMeta ? otherNoMeta : meta.equals(other.meta));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemStack && amount == ((ItemStack) o).amount && isSimilar((ItemStack) o);
	}

	@Override
	public int hashCode() {
		return (type.hashCode() * 31 + durability) * 31 + amount + (hasItemMeta() ? meta.hashCode() : 0);
	}

	@Override
	public ItemStack clone() {
		try {
			ItemStack copy = (ItemStack) super.clone();
			copy.meta = meta == null ? null : meta.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		return "ItemStack{" + type + (durability != 0 ? ":" + durability : "") + " x " + amount + (hasItemMeta() ? ", " + meta.serialize() : "") + "}";
	}

	public Map<String, Object> serialize() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("type", type.name());
		if (durability != 0) {
			map.put("damage", durability);
		}
		if (amount != 1) {
			map.put("amount", amount);
		}
		if (hasItemMeta()) {
			map.put("meta", meta);
		}
		return map;
	}

	public static ItemStack deserialize(Map<String, Object> map) {
		Number amount = (Number) map.get("amount");
		Number damage = (Number) map.get("damage");
		ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")), amount == null ? 1 : amount.intValue(),
				damage == null ? 0 : damage.shortValue());
		item.setItemMeta((ItemMeta) map.get("meta"));
		return item;
	}
}
