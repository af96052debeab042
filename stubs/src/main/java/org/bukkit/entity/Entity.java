// Stand-in for Bukkit's Entity: something at a place in a world that can be removed.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public abstract class Entity {
	protected Location location;
	private boolean removed;

	protected Entity(Location location) {
		this.location = location;
	}

	public abstract EntityType getType();

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public void remove() {
		removed = true;
	}

	public boolean isValid() {
		return !removed;
	}
}
