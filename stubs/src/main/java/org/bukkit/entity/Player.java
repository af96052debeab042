// Stand-in for Bukkit's Player: messages go to the console as "[NAME] text", typing goes through chat(), and
// inventory, open view, health, experience and the looked-at block are kept here.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player extends Entity implements CommandSender, OfflinePlayer {
	private final String name;
	private final Set<String> permissions = new HashSet<String>();
	private final PlayerInventory inventory = new PlayerInventory();
	private final List<PotionEffect> effects = new ArrayList<PotionEffect>();
	private boolean op, online;
	private Inventory view;
	private Block target;
	private double health = 20;
	private int level, fireTicks;
	private float exp;

	public Player(String name, Location location) {
		super(location);
		this.name = name;
	}

	/** The UUID an offline-mode server gives this name. */
	public static UUID offlineId(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public EntityType getType() {
		return EntityType.PLAYER;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	/**
	 * Always the offline-mode UUID built from the name, unlike Bukkit, where an online-mode server
	 * gives the account's own UUID.
	 */
	public UUID getUniqueId() {
		return offlineId(name);
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public void sendMessage(String message) {
		for (String line : message.split("\n", -1)) {
			Bukkit.getServer().log("[" + name + "] " + ChatColor.stripColor(line));
		}
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	/** A granted permission, or else op, as a server answers for permissions it has no default for. */
	public boolean hasPermission(String permission) {
		return permissions.contains(permission) || op;
	}

	public void addPermission(String permission) {
		permissions.add(permission);
	}

	/** What typing does: a "/" line is a command, anything else is chat. */
	public void chat(String text) {
		if (text.startsWith("/")) {
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(this, text);
			Bukkit.getPluginManager().callEvent(event);
			if (!event.isCancelled()) {
				Bukkit.dispatchCommand(this, event.getMessage().substring(1));
			}
		} else {
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(this, text);
			Bukkit.getPluginManager().callEvent(event);
			if (!event.isCancelled()) {
				for (Player player : Bukkit.getOnlinePlayers()) {
					player.sendMessage("<" + getDisplayName() + "> " + event.getMessage());
				}
			}
		}
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	public Inventory getOpenView() {
		return view;
	}

	public void openInventory(Inventory inventory) {
		closeInventory();
		view = inventory;
		Bukkit.getServer().log("* " + name + " opens view: " + ChatColor.stripColor(inventory.getTitle()));
	}

	public void closeInventory() {
		if (view != null) {
			Inventory closed = view;
			Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this));
			view = null;
			Bukkit.getServer().log("* " + name + " closes view: " + ChatColor.stripColor(closed.getTitle()));
		}
	}

	public void setTarget(Block target) {
		this.target = target;
	}

	/** The block the console made this player look at, or air when it is farther than maxDistance. */
	public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
		// The transparent set is ignored and no line of sight is traced, unlike Bukkit: this gives
		// the block set by setTarget, or else a block straight above the player when none is set
		// or it lies too far.
		if (target == null || target.getLocation().distance(location) > maxDistance) {
			return getWorld().getBlockAt((int) location.getX(), (int) location.getY() + 1 + maxDistance, (int) location.getZ());
		}
		return target;
	}

	public double getHealth() {
		return health;
	}

	public void setHealth(double health) {
		this.health = health;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public float getExp() {
		return exp;
	}

	public void setExp(float exp) {
		this.exp = exp;
	}

	public int getFireTicks() {
		return fireTicks;
	}

	public void setFireTicks(int ticks) {
		this.fireTicks = ticks;
	}

	public List<PotionEffect> getActivePotionEffects() {
		return new ArrayList<PotionEffect>(effects);
	}

	public void addPotionEffect(PotionEffect effect) {
		// Always appends, so two effects of one type can stand side by side, unlike Bukkit, which
		// keeps one effect a type.
		effects.add(effect);
	}

	public void removePotionEffect(PotionEffectType type) {
		for (PotionEffect effect : getActivePotionEffects()) {
			if (effect.getType() == type) {
				effects.remove(effect);
			}
		}
	}
}
