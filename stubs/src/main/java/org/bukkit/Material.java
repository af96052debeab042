// Stand-in for Bukkit's Material: the classic numeric ids, and the kind of item an enchantment checks.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOD(5), SAND(12), LOG(17), CHEST(54), STONE_PLATE(70),
	WOOD_PLATE(72), STONE_BUTTON(77), ENDER_CHEST(130), TRIPWIRE_HOOK(131), WOOD_BUTTON(143), TRAPPED_CHEST(146),
	GOLD_PLATE(147), IRON_PLATE(148), STAINED_GLASS_PANE(160), IRON_SPADE(256, "tool"), IRON_PICKAXE(257, "tool"),
	BOW(261, "bow"), ARROW(262), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266), IRON_SWORD(267, "sword"),
	DIAMOND_SWORD(276, "sword"), DIAMOND_PICKAXE(278, "tool"), DIAMOND_AXE(279, "tool"), DIAMOND_HELMET(310, "armor"),
	DIAMOND_CHESTPLATE(311, "armor"), DIAMOND_BOOTS(313, "boots"), PAPER(339), BOOK(340), FISHING_ROD(346, "rod"),
	EMERALD(388);

	private final int id;
	private final String kind;

	Material(int id) {
		this(id, "");
	}

	Material(int id, String kind) {
		this.id = id;
		this.kind = kind;
	}

	public int getId() {
		return id;
	}

	/** What kind of item this is for enchanting: sword, tool, bow, rod, boots, armor, or "" for none. */
	public String getKind() {
		return kind;
	}

	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}
}
