// Stand-in for a Bukkit server: one world, the players who joined, the commands plugins registered from their
// plugin.yml, events, services and the scheduler. What it shows goes to one console stream.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final PrintStream console;
	private final World world = new World("world");
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<String, Command> commands = new LinkedHashMap<String, Command>();
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ItemFactory itemFactory = new ItemFactory();

	public Server(PrintStream console) {
		this.console = console;
	}

	public void log(String line) {
		console.println(line);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ItemFactory getItemFactory() {
		return itemFactory;
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public World getWorld() {
		return world;
	}

	public void registerCommand(Command command) {
		commands.put(command.getName().toLowerCase(), command);
	}

	/** The player of that name who has joined since the server started, online or not. */
	public Player getKnownPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public Player addPlayer(String name) {
		Player player = new Player(name, new Location(world, 0, 64, 0));
		players.put(name.toLowerCase(), player);
		return player;
	}

	public Player getPlayer(String name) {
		Player player = getKnownPlayer(name);
		// Matches the exact name only, with case ignored; Bukkit's getPlayer also matches an
		// online player by name prefix.
		return player != null && player.isOnline() ? player : null;
	}

	public OfflinePlayer getOfflinePlayer(final String name) {
		Player known = getKnownPlayer(name);
		if (known != null) {
			return known;
		}
		// Gives a new object on each call that is equal only to itself, while Bukkit's offline
		// players are equal when their unique ids are.
		return new OfflinePlayer() {
			public String getName() {
				return name;
			}

			public UUID getUniqueId() {
				return Player.offlineId(name);
			}

			public boolean isOnline() {
				return false;
			}
		};
	}

	public Collection<Player> getOnlinePlayers() {
		List<Player> online = new ArrayList<Player>();
		for (Player player : players.values()) {
			if (player.isOnline()) {
				online.add(player);
			}
		}
		return online;
	}

	public int broadcastMessage(String message) {
		Collection<Player> online = getOnlinePlayers();
		// Only online players get the message here, while Bukkit also sends it to the console and
		// counts each receiver.
		for (Player player : online) {
			player.sendMessage(message);
		}
		return online.size();
	}

	/** Runs a command line, without its "/", as the sender; false from the plugin answers with the usage. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command");
			return false;
		}
		try {
			if (!command.getPlugin().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
				// The usage text here is always "/" plus the command name, whatever the plugin's
				// own usage says.
				sender.sendMessage(command.getUsage());
			}
			return true;
		} catch (RuntimeException e) {
			log("Unhandled exception executing command '" + commandLine + "' in plugin " + command.getPlugin().getName() + ": " + e);
			e.printStackTrace();
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			return false;
		}
	}
}
