/*
 * Turns what would be a player's lethal damage into a fake death: the damage is cancelled, then
 * items are dropped and XP is cleared depending on config flags, a message is sent, `/spawn` is
 * run as the player, and health is restored. Two YAML files are kept. One is the setSpawnCommand
 * file, read by `getSpawn` for per-world spawn coordinates. The other is the noDeathScreen file,
 * which holds the prefix, the death message and the KeepXP and KeepInv flags. `setMain` must run
 * first, because the reload methods read the bundled defaults through the static `mainClass`; it
 * also registers the listener and loads WorldGuard and the message settings.
 */
package me.torsatec.ViperAPI.plugins;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.DefaultFlag;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import me.torsatec.ViperAPI.main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

public class noDeathScreen implements Listener {



	File spawnConfigFile = null;
	FileConfiguration spawnConfig = null;

	/**
	 * Loads the spawn YAML from disk and writes an empty file if none exists yet. The jar's
	 * bundled customConfig.yml, when found, is attached as defaults so missing keys fall back to
	 * it. Each call replaces `spawnConfig` with a fresh load, so unsaved changes are lost.
	 */
	public void reloadCustomConfig() {
		if (spawnConfigFile == null) {
			spawnConfigFile = new File("plugins/ViperData/plugins/setSpawnCommand/customConfig.yml");
		}
		spawnConfig = YamlConfiguration.loadConfiguration(spawnConfigFile);
		if (!spawnConfigFile.exists()) {
			try {
				spawnConfig.save(spawnConfigFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		InputStream defConfigStream = mainClass.getResource("customConfig.yml");
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream));
			spawnConfig.setDefaults(defConfig);
		}
	}
	/**
	 * Loads lazily on first use; after that it returns the cached object until a reload replaces
	 * it.
	 */
	public FileConfiguration getCustomConfig() {
		if (spawnConfig == null) {
			reloadCustomConfig();
		}
		return spawnConfig;
	}
	/**
	 * Does nothing until a reload has set both fields; a failed write is printed, not rethrown.
	 */
	public void saveCustomConfig() {
		if (spawnConfigFile == null || spawnConfig == null) {
			return;
		}
		try {
			getCustomConfig().save(spawnConfigFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	File customConfigFile = null;
	FileConfiguration customConfig = null;
	private static main mainClass;
	private static String prefix, deathMsg;
	private static WorldGuardPlugin wg;
	private static double yaw, pitch, spawnX, spawnY, spawnZ;
	private static float realYaw, realPitch;

	/**
	 * Same load, create and defaults steps as `reloadCustomConfig`, but for the noDeathScreen
	 * settings file, using the same bundled resource name for defaults.
	 */
	public void reloadCustomConfig2() {
		if (customConfigFile == null) {
			customConfigFile = new File("plugins/ViperData/plugins/noDeathScreen/customConfig.yml");
		}
		customConfig = YamlConfiguration.loadConfiguration(customConfigFile);
		if (!customConfigFile.exists()) {
			try {
				customConfig.save(customConfigFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		InputStream defConfigStream = mainClass.getResource("customConfig.yml");
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream));
			customConfig.setDefaults(defConfig);
		}
	}
	public FileConfiguration getCustomConfig2() {
		if (customConfig == null) {
			reloadCustomConfig2();
		}
		return customConfig;
	}
	public void saveCustomConfig2() {
		if (customConfigFile == null || customConfig == null) {
			return;
		}
		try {
			getCustomConfig2().save(customConfigFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * All state here is static, so the most recent `setMain` call sets the plugin, WorldGuard
	 * handle and messages for every instance.
	 */
	public void setMain(main main) {
		mainClass = main;
		Bukkit.getPluginManager().registerEvents(this, mainClass);
		load();
		
	}
	public void load() {
		wg = getWG();
		loadConfig();
		// The prefix is shown in aqua and the message that follows it in gold; with the defaults
		// the player sees "(Death) " in aqua, then "You have died" in gold.
		prefix = ChatColor.AQUA + getCustomConfig2().getString("config.Prefix") + ChatColor.GOLD;
		deathMsg = getCustomConfig2().getString("config.MessageOnDeath");
	}
	public void loadConfig() {
		reloadCustomConfig();
		// Defaults are written only when Prefix is missing, and `set` overwrites the other keys
		// too: a file with KeepInv true but no Prefix ends up with KeepInv false.
		if (!getCustomConfig2().contains("config.Prefix")) {
			getCustomConfig2().set("config.Prefix", "(Death) ");
			getCustomConfig2().set("config.README#1", "^^ Keep a space after prefix");
			getCustomConfig2().set("config.MessageOnDeath", "You have died");
			getCustomConfig2().set("config.KeepXP", false);
			getCustomConfig2().set("config.KeepInv", false);
			saveCustomConfig2();
		}
		prefix = ChatColor.AQUA + getCustomConfig2().getString("config.Prefix") + ChatColor.GOLD;
		deathMsg = getCustomConfig2().getString("config.MessageOnDeath");
	}
	/**
	 * Reads keys named after the player's current world, e.g. "world.x", "world.yaw", reloading
	 * the file each time. A world with no entries gives 0,0,0 with yaw and pitch 0, since
	 * `getDouble` returns 0.0 for absent keys.
	 */
	public Location getSpawn(Player p) {
		String worldString = p.getWorld().getName();
		reloadCustomConfig();
		yaw = getCustomConfig().getDouble(worldString + ".yaw");
		realYaw = (float) yaw;
		pitch = getCustomConfig().getDouble(worldString + ".pitch");
		realPitch = (float) pitch;
		spawnX = getCustomConfig().getDouble(worldString + ".x");
		spawnY = getCustomConfig().getDouble(worldString + ".y");
		spawnZ = getCustomConfig().getDouble(worldString + ".z");
		getCustomConfig().getString("worldname");
		Location spawn = new Location(Bukkit.getWorld(worldString), spawnX, spawnY, spawnZ, realYaw, realPitch);
		return spawn;
	}
	/**
	 * Returns null when WorldGuard is not installed; the damage handler then only messages the
	 * player and leaves the damage alone.
	 */
	public WorldGuardPlugin getWG(){
		WorldGuardPlugin plugin = (WorldGuardPlugin) Bukkit.getPluginManager().getPlugin("WorldGuard");
		if(plugin == null){
			return null;
		}
		return plugin;
	}


	@EventHandler
	public boolean EntityDamageEvent(EntityDamageEvent e) {
		if (e.getEntityType() == EntityType.PLAYER) {
			Player p = (Player) e.getEntity();
			if (wg == null) {
				p.sendMessage("wg == null");
				return false;
			}
			LocalPlayer lp = wg.wrapPlayer(p);
			// Uses the damage after armour and effects, so health 6.0 hit for 5.95 leaves 0.05,
			// which is below 0.1 and also counts as a death.
			Double finalHealth = p.getHealth() - e.getFinalDamage();
			if (finalHealth < 0.1) {
				// A region granting invincibility, or one denying fall damage (for any damage
				// cause), skips the fake death and lets the event through unchanged.
				if (wg.getGlobalRegionManager().allows(DefaultFlag.INVINCIBILITY, p.getLocation(), lp)) {
					return false;
				}
				if (!wg.getGlobalRegionManager().allows(DefaultFlag.FALL_DAMAGE, p.getLocation(), lp)) {
					return false;
				}
				// Items drop only when KeepInv is false and the region allows item drops. Each
				// stack is dropped into the world before being taken out of the inventory; the
				// armour slots, which remove does not reach, are emptied after the loop.
				if (!getCustomConfig2().getBoolean("config.KeepInv") && wg.getGlobalRegionManager().allows(DefaultFlag.ITEM_DROP, p.getLocation())){
					for (ItemStack is : p.getInventory().getContents()) {
						if (is == null){
							continue;
						} else if (is.getType() != Material.AIR){
							Bukkit.getWorld(p.getWorld().getName()).dropItemNaturally(p.getLocation(), is);
							p.getInventory().remove(is);
						}
					}
					for (ItemStack is : p.getInventory().getArmorContents()) {
						if (is == null){
							continue;
						} else if (is.getType() != Material.AIR) {
							Bukkit.getWorld(p.getWorld().getName()).dropItemNaturally(p.getLocation(), is);
							p.getInventory().remove(is);
						}
					}
					p.getInventory().setArmorContents(new ItemStack[4]);
				}
				if (!getCustomConfig2().getBoolean("config.KeepXP")){
					p.setExp(0);
					p.setLevel(0);
				}
				p.sendMessage(prefix + deathMsg);

				// Moves the player by sending `/spawn` as if they typed it, so the result depends
				// on what the server maps to that command and on the player's rights; `getSpawn`
				// is not used here.
				p.chat("/spawn");
				p.setHealth(20.0);
				p.setFireTicks(0);
				for (PotionEffect effect : p.getActivePotionEffects()) {
					p.removePotionEffect(effect.getType());
				}
				// Cancelling keeps the lethal damage from applying, so the player never reaches
				// the death screen.
				e.setCancelled(true);
				
			}
			return false;
		}
		return false;
	}
}
