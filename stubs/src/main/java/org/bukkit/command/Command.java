// Stand-in for Bukkit's plugin command: a command from plugin.yml and the plugin that answers it.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class Command {
	private final String name;
	private final JavaPlugin plugin;

	public Command(String name, JavaPlugin plugin) {
		this.name = name;
		this.plugin = plugin;
	}

	public String getName() {
		return name;
	}

	public JavaPlugin getPlugin() {
		return plugin;
	}

	public String getUsage() {
		return "/" + name;
	}
}
