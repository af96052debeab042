// The stand-in server's console: loads WorldGuard and the economy, then the plugin that plugin.yml names, as a
// server does, and plays it by typed lines, one action a line (see the README).
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.DefaultFlag;

public class ConsoleServer {
	private final Server server;
	private final WorldGuardPlugin worldGuard = new WorldGuardPlugin();
	private final MemoryEconomy economy = new MemoryEconomy();
	/** The server's own console as a command sender: an operator whose answers print as "[CONSOLE] text". */
	private final CommandSender consoleSender = new CommandSender() {
		public void sendMessage(String message) {
			for (String line : message.split("\n", -1)) {
				server.log("[CONSOLE] " + ChatColor.stripColor(line));
			}
		}

		public String getName() {
			return "CONSOLE";
		}

		public boolean isOp() {
			return true;
		}

		public void setOp(boolean op) {
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};

	public ConsoleServer(PrintStream console) {
		server = new Server(console);
	}

	public static void main(String[] args) throws Exception {
		ConsoleServer console = new ConsoleServer(System.out);
		console.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && console.run(line); line = in.readLine()) {
		}
	}

	/** Loads the plugin plugin.yml names: its commands first, then onEnable. */
	public JavaPlugin start() throws ReflectiveOperationException, IOException {
		Bukkit.setServer(server);
		server.getPluginManager().addPlugin(worldGuard);
		server.getServicesManager().register(Economy.class, economy);
		Map<?, ?> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		// Only main, name, version and the command names are read from plugin.yml; dependencies
		// and load order are not, unlike a server.
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.setName((String) description.get("name"));
		server.getPluginManager().addPlugin(plugin);
		for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
			server.registerCommand(new Command(String.valueOf(command), plugin));
		}
		plugin.onEnable();
		server.log("Enabled " + plugin.getName() + " " + description.get("version"));
		return plugin;
	}

	/** Carries out one action; false once it is "stop". */
	public boolean run(String line) throws InterruptedException {
		server.log("> " + line);
		String[] words = line.trim().split(" +");
		try {
			act(words, line.trim());
		} catch (RuntimeException e) {
			server.log("! " + e.getMessage());
		}
		return !words[0].equals("stop");
	}

	private void act(String[] words, String line) throws InterruptedException {
		World world = server.getWorld();
		switch (words[0]) {
		case "join":
			Player joining = server.getKnownPlayer(words[1]);
			if (joining == null) {
				joining = server.addPlayer(words[1]);
			}
			joining.setOp(joining.isOp() || words.length > 2 && words[2].equals("op"));
			joining.setOnline(true);
			call(new PlayerJoinEvent(joining));
			server.log(joining.getName() + " joined the game");
			break;
		case "quit":
			Player quitting = online(words[1]);
			quitting.closeInventory();
			call(new PlayerQuitEvent(quitting));
			quitting.setOnline(false);
			server.log(quitting.getName() + " left the game");
			break;
		case "perm":
			known(words[1]).addPermission(words[2]);
			break;
		case "as":
			online(words[1]).chat(line.split(" +", 3)[2]);
			break;
		case "console":
			server.dispatchCommand(consoleSender, line.split(" +", 2)[1].replaceFirst("^/", ""));
			break;
		case "hand":
			online(words[1]).getInventory().setItemInHand(stack(words));
			break;
		case "give":
			online(words[1]).getInventory().addItem(stack(words));
			break;
		case "wear":
			ItemStack[] armour = online(words[1]).getInventory().getArmorContents();
			armour[Arrays.asList(armour).indexOf(null)] = stack(words);
			online(words[1]).getInventory().setArmorContents(armour);
			break;
		case "look":
			world.setType(number(words[3]), number(words[4]), number(words[5]), material(words[2]));
			online(words[1]).setTarget(world.getBlockAt(number(words[3]), number(words[4]), number(words[5])));
			break;
		case "press":
			Block block = online(words[1]).getTargetBlock(null, Integer.MAX_VALUE);
			call(new PlayerInteractEvent(online(words[1]), block.getType().name().endsWith("_PLATE") ? Action.PHYSICAL : Action.RIGHT_CLICK_BLOCK, block));
			break;
		case "click":
			click(online(words[1]), number(words[2]), words.length > 3 ? InventoryAction.valueOf(words[3].toUpperCase()) : InventoryAction.PICKUP_ALL);
			break;
		case "close":
			online(words[1]).closeInventory();
			break;
		case "drop":
			drop(online(words[1]), number(words[2]));
			break;
		case "damage":
			damage(online(words[1]), Double.parseDouble(words[2]));
			break;
		case "money":
			economy.setBalance(server.getOfflinePlayer(words[1]), Double.parseDouble(words[2]));
			break;
		case "flag":
			worldGuard.getGlobalRegionManager().setFlag(DefaultFlag.valueOf(words[1].toUpperCase()), words[2].equalsIgnoreCase("allow"));
			break;
		case "wait":
			server.getScheduler().advance(Long.parseLong(words[1]));
			break;
		case "inv":
			Player owner = known(words[1]);
			server.log(owner.getName() + ": health " + owner.getHealth() + ", level " + owner.getLevel() + ", exp " + owner.getExp()
					+ ", balance " + economy.getBalance(owner));
			show(owner.getInventory(), owner.getInventory().getHeldItemSlot());
			for (ItemStack item : owner.getInventory().getArmorContents()) {
				if (item != null) {
					server.log("  armour: " + describe(item));
				}
			}
			break;
		case "view":
			Inventory view = known(words[1]).getOpenView();
			server.log(view == null ? words[1] + " has no view open" : "view: " + ChatColor.stripColor(view.getTitle()));
			if (view != null) {
				show(view, -1);
			}
			break;
		case "stop":
		case "":
			break;
		default:
			server.log("! unknown action: " + words[0]);
		}
	}

	/**
	 * Pickups and shift-clicks on the view that no handler cancels move the stack from the view into the player's
	 * inventory; a slot past the view's last is the player's own inventory below it.
	 */
	private void click(Player player, int slot, InventoryAction action) {
		Inventory view = player.getOpenView();
		InventoryClickEvent event = new InventoryClickEvent(player, view == null ? player.getInventory() : view, slot, action);
		call(event);
		ItemStack clicked = event.getCurrentItem();
		if (!event.isCancelled() && view != null && player.getOpenView() == view && slot < view.getSize() && clicked != null
				&& (action.name().startsWith("PICKUP") || action == InventoryAction.MOVE_TO_OTHER_INVENTORY)) {
			// Only pickups and shift-clicks move anything, and the whole stack goes straight into
			// the inventory with no cursor, unlike a server, where a half pickup takes half.
			player.getInventory().addItem(clicked);
			view.setItem(slot, null);
		}
	}

	/** The stack leaves the slot; a cancelled drop puts it back, otherwise it lies in the world unless removed. */
	private void drop(Player player, int slot) {
		ItemStack stack = player.getInventory().getItem(slot);
		if (stack == null) {
			throw new IllegalArgumentException("slot " + slot + " is empty");
		}
		player.getInventory().setItem(slot, null);
		Item item = new Item(player.getLocation(), stack);
		PlayerDropItemEvent event = new PlayerDropItemEvent(player, item);
		call(event);
		if (event.isCancelled()) {
			player.getInventory().setItem(slot, stack);
		} else if (item.isValid()) {
			server.getWorld().addItem(item);
		}
	}

	/** Damage that no handler cancels is taken; at zero health the player dies, drops everything worn or held and respawns. */
	private void damage(Player player, double amount) {
		EntityDamageEvent event = new EntityDamageEvent(player, amount);
		call(event);
		if (!event.isCancelled()) {
			// Damage comes straight off health, with no armour reduction and no invulnerability
			// ticks between hits, unlike a server.
			player.setHealth(Math.max(0, player.getHealth() - amount));
			if (player.getHealth() <= 0) {
				server.log("* " + player.getName() + " died");
				call(new PlayerDeathEvent(player));
				List<ItemStack> dropped = new ArrayList<ItemStack>(Arrays.asList(player.getInventory().getContents()));
				dropped.addAll(Arrays.asList(player.getInventory().getArmorContents()));
				for (ItemStack item : dropped) {
					if (item != null) {
						server.getWorld().dropItemNaturally(player.getLocation(), item);
					}
				}
				player.getInventory().clear();
				player.getInventory().setArmorContents(new ItemStack[4]);
				// The player stays where they died with full health, level and experience kept,
				// and no respawn event, unlike a server.
				player.setHealth(20);
			}
		}
	}

	private void show(Inventory inventory, int held) {
		for (int i = 0; i < inventory.getSize(); i++) {
			ItemStack item = inventory.getItem(i);
			if (item != null) {
				server.log("  " + i + (i == held ? "*" : "") + ": " + describe(item));
			}
		}
	}

	private static String describe(ItemStack item) {
		String text = item.getAmount() + " x " + item.getType() + (item.getDurability() != 0 ? ":" + item.getDurability() : "");
		ItemMeta meta = item.getItemMeta();
		if (meta != null && meta.hasDisplayName()) {
			text += " \"" + ChatColor.stripColor(meta.getDisplayName()) + "\"";
		}
		if (meta != null && meta.hasLore()) {
			text += " lore " + ChatColor.stripColor(meta.getLore().toString());
		}
		if (!item.getEnchantments().isEmpty()) {
			text += " enchants " + item.getEnchantments();
		}
		return text;
	}

	private void call(Event event) {
		server.getPluginManager().callEvent(event);
	}

	private Player known(String name) {
		Player player = server.getKnownPlayer(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " has never joined");
		}
		return player;
	}

	private Player online(String name) {
		Player player = server.getPlayer(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	private static ItemStack stack(String[] words) {
		return new ItemStack(material(words[2]), words.length > 3 ? number(words[3]) : 1);
	}

	private static Material material(String name) {
		return Material.valueOf(name.toUpperCase());
	}

	private static int number(String text) {
		return Integer.parseInt(text);
	}
}
