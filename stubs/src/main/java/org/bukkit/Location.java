// Stand-in for Bukkit's Location: a place in a world, kept in YAML as a serialized map.
package org.bukkit;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerializable;

public class Location implements ConfigurationSerializable {
	private final World world;
	private final double x, y, z;
	private final float yaw, pitch;

	public Location(World world, double x, double y, double z) {
		this(world, x, y, z, 0, 0);
	}

	public Location(World world, double x, double y, double z, float yaw, float pitch) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public World getWorld() {
		return world;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public double distance(Location other) {
		// Does not check that both places share a world, unlike Bukkit, which throws when the
		// worlds differ.
		return Math.sqrt((x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z));
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Location)) {
			return false;
		}
		Location other = (Location) o;
		return String.valueOf(worldName()).equals(String.valueOf(other.worldName())) && x == other.x && y == other.y
				&& z == other.z && yaw == other.yaw && pitch == other.pitch;
	}

	@Override
	public int hashCode() {
		return String.valueOf(worldName()).hashCode() * 31 + Double.valueOf(x).hashCode() * 17 + Double.valueOf(y).hashCode() * 7
				+ Double.valueOf(z).hashCode() + Float.valueOf(yaw).hashCode() + Float.valueOf(pitch).hashCode();
	}

	private String worldName() {
		return world == null ? null : world.getName();
	}

	@Override
	public String toString() {
		return "Location{world=" + worldName() + ",x=" + x + ",y=" + y + ",z=" + z + ",yaw=" + yaw + ",pitch=" + pitch + "}";
	}

	public Map<String, Object> serialize() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("world", worldName());
		map.put("x", x);
		map.put("y", y);
		map.put("z", z);
		map.put("yaw", yaw);
		map.put("pitch", pitch);
		return map;
	}

	public static Location deserialize(Map<String, Object> map) {
		// An unknown world name gives a location with a null world here; Bukkit throws for an
		// unknown world.
		return new Location(Bukkit.getWorld((String) map.get("world")), number(map, "x"), number(map, "y"), number(map, "z"),
				(float) number(map, "yaw"), (float) number(map, "pitch"));
	}

	private static double number(Map<String, Object> map, String key) {
		return ((Number) map.get(key)).doubleValue();
	}
}
