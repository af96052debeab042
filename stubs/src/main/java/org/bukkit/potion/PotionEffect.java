// Stand-in for Bukkit's PotionEffect.
package org.bukkit.potion;

/**
 * Type only: no duration or amplifier.
 */
public class PotionEffect {
	private final PotionEffectType type;

	public PotionEffect(PotionEffectType type) {
		this.type = type;
	}

	public PotionEffectType getType() {
		return type;
	}
}
