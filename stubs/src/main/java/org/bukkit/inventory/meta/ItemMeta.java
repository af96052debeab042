// Stand-in for Bukkit's ItemMeta: an item's name, lore and enchantments. An empty lore counts as none.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.enchantments.Enchantment;

/**
 * A class here, where Bukkit's ItemMeta is an interface.
 */
public class ItemMeta implements ConfigurationSerializable, Cloneable {
	private String displayName;
	private List<String> lore;
	private Map<Enchantment, Integer> enchants = new LinkedHashMap<Enchantment, Integer>();

	public String getDisplayName() {
		return displayName;
	}

	public boolean hasDisplayName() {
		return displayName != null;
	}

	public void setDisplayName(String name) {
		this.displayName = name;
	}

	public boolean hasLore() {
		return lore != null && !lore.isEmpty();
	}

	public List<String> getLore() {
		return lore == null ? null : new ArrayList<String>(lore);
	}

	public void setLore(List<String> lore) {
		this.lore = lore == null ? null : new ArrayList<String>(lore);
	}

	public Map<Enchantment, Integer> getEnchants() {
		return new LinkedHashMap<Enchantment, Integer>(enchants);
	}

	/**
	 * Takes no flag to ignore level limits and returns nothing; any level is stored, unlike
	 * Bukkit's three-argument form that reports success.
	 */
	public void addEnchant(Enchantment enchantment, int level) {
		enchants.put(enchantment, level);
	}

	public boolean isEmpty() {
		return displayName == null && !hasLore() && enchants.isEmpty();
	}

	@Override
	public ItemMeta clone() {
		try {
			ItemMeta copy = (ItemMeta) super.clone();
			copy.setLore(lore);
			copy.enchants = getEnchants();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ItemMeta)) {
			return false;
		}
		ItemMeta other = (ItemMeta) o;
		return Objects.equals(displayName, other.displayName) && Objects.equals(loreOrNull(), other.loreOrNull())
				&& enchants.equals(other.enchants);
	}

	@Override
	public int hashCode() {
		return Objects.hash(displayName, loreOrNull(), enchants);
	}

	private List<String> loreOrNull() {
		return hasLore() ? lore : null;
	}

	public Map<String, Object> serialize() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		if (displayName != null) {
			map.put("display-name", displayName);
		}
		if (hasLore()) {
			map.put("lore", new ArrayList<String>(lore));
		}
		if (!enchants.isEmpty()) {
			Map<String, Object> levels = new LinkedHashMap<String, Object>();
			for (Map.Entry<Enchantment, Integer> entry : enchants.entrySet()) {
				levels.put(entry.getKey().getName(), entry.getValue());
			}
			map.put("enchants", levels);
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	public static ItemMeta deserialize(Map<String, Object> map) {
		ItemMeta meta = new ItemMeta();
		meta.displayName = (String) map.get("display-name");
		meta.setLore((List<String>) map.get("lore"));
		Map<String, Object> levels = (Map<String, Object>) map.get("enchants");
		if (levels != null) {
			for (Map.Entry<String, Object> entry : levels.entrySet()) {
				meta.addEnchant(Enchantment.getByName(entry.getKey()), ((Number) entry.getValue()).intValue());
			}
		}
		return meta;
	}
}
