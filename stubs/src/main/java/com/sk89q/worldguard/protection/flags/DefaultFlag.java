// Stand-in for WorldGuard's DefaultFlag: the region flags the plugin asks about, with their default state.
package com.sk89q.worldguard.protection.flags;

public enum DefaultFlag {
	ITEM_DROP(true), INVINCIBILITY(false), FALL_DAMAGE(true);

	private final boolean allowedByDefault;

	DefaultFlag(boolean allowedByDefault) {
		this.allowedByDefault = allowedByDefault;
	}

	public boolean isAllowedByDefault() {
		return allowedByDefault;
	}
}
