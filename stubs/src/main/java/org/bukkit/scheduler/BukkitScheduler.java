// Stand-in for Bukkit's scheduler: delayed tasks run when the console's clock reaches their tick; a tick takes
// 50 ms, as on a server.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final List<Object[]> tasks = new ArrayList<Object[]>();
	private long tick;
	private int lastId;

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.add(new Object[] { tick + Math.max(delay, 1), task });
		return ++lastId;
	}

	/** Moves the clock on one tick at a time, running each task that falls due. */
	public void advance(long ticks) throws InterruptedException {
		for (long i = 0; i < ticks; i++) {
			Thread.sleep(50);
			tick++;
			for (Object[] task : new ArrayList<Object[]>(tasks)) {
				if ((Long) task[0] <= tick) {
					tasks.remove(task);
					try {
						((Runnable) task[1]).run();
					} catch (RuntimeException e) {
						Bukkit.getServer().log("A scheduled task threw " + e);
						e.printStackTrace();
					}
				}
			}
		}
	}
}
