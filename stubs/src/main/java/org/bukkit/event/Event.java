// Stand-in for Bukkit's Event; every event here can be cancelled, and a cancelled event's own effect does not happen.
package org.bukkit.event;

public abstract class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		this.cancelled = cancel;
	}

	public String getEventName() {
		return getClass().getSimpleName();
	}
}
