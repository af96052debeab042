// Stand-in for Bukkit's InventoryCloseEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * No inventory or view, unlike Bukkit.
 */
public class InventoryCloseEvent extends Event {
	private final Player player;

	public InventoryCloseEvent(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}
}
