// Stand-in for Bukkit's PlayerDeathEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * No drops or death message here.
 */
public class PlayerDeathEvent extends Event {
	private final Player player;

	public PlayerDeathEvent(Player player) {
		this.player = player;
	}

	public Player getEntity() {
		return player;
	}
}
