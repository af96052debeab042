// Stand-in for WorldGuard's GlobalRegionManager: one global region whose flags the console sets.
package com.sk89q.worldguard.protection;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Location;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.DefaultFlag;

public class GlobalRegionManager {
	private final Map<DefaultFlag, Boolean> flags = new EnumMap<DefaultFlag, Boolean>(DefaultFlag.class);

	public void setFlag(DefaultFlag flag, boolean allow) {
		flags.put(flag, allow);
	}

	public boolean allows(DefaultFlag flag, Location location) {
		Boolean allow = flags.get(flag);
		return allow == null ? flag.isAllowedByDefault() : allow;
	}

	public boolean allows(DefaultFlag flag, Location location, LocalPlayer player) {
		// Ignores both the player and the location; WorldGuard checks them against the regions
		// there.
		return allows(flag, location);
	}
}
