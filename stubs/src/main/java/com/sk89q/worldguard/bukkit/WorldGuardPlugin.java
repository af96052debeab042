// Stand-in for the WorldGuard plugin, registered under the name "WorldGuard".
package com.sk89q.worldguard.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.GlobalRegionManager;

public class WorldGuardPlugin extends JavaPlugin {
	private final GlobalRegionManager regions = new GlobalRegionManager();

	public WorldGuardPlugin() {
		setName("WorldGuard");
	}

	public LocalPlayer wrapPlayer(Player player) {
		// Ignores the player argument; WorldGuard's wrapPlayer wraps the given player.
		return new LocalPlayer();
	}

	public GlobalRegionManager getGlobalRegionManager() {
		return regions;
	}
}
