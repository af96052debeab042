/*
 * Keeps a YAML file of feature switches under plugins/ViperData/util/enabledPlugins and fills in a
 * default of true for each known feature key. setMain must run first, because reloadCustomConfig
 * and saveCustomConfig use the stored plugin for its bundled resource and its logger.
 * getCustomConfig loads the file lazily on first use, and saveCustomConfig writes it back only
 * when both the file and the loaded config exist. The class also registers itself as an event
 * listener.
 */
package me.torsatec.ViperAPI.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;

import me.torsatec.ViperAPI.main;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Listener;

public class loadPlugins implements Listener{
	/**
	 * Stays null until the first getCustomConfig or reloadCustomConfig call.
	 */
	private FileConfiguration customConfig = null;
    private File customConfigFile = null;
	main plugin;
	/**
	 * Rereads the file from disk on each call, so any changes that were set but not yet saved are
	 * lost.
	 */
	public void reloadCustomConfig() {
	    if (customConfigFile == null) {
	    customConfigFile = new File("plugins/ViperData/util/enabledPlugins/customConfig.yml");
	    }
	    customConfig = YamlConfiguration.loadConfiguration(customConfigFile);
	    // A bundled customConfig.yml, if present, only supplies fallback values for keys that the
	    // file lacks; this line throws if plugin is still null.
	    InputStream defConfigStream = this.plugin.getResource("customConfig.yml");
	    if (defConfigStream != null) {
	        YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream));
	        customConfig.setDefaults(defConfig);
	    }
	}
	public FileConfiguration getCustomConfig() {
	    if (customConfig == null) {
	        this.reloadCustomConfig();
	    }
	    return customConfig;
	}
	public void saveCustomConfig() {
	    // Makes a save before any load a no-op instead of writing to a null file.
	    if (customConfig == null || customConfigFile == null) {
	    return;
	    }
	    try {
	        getCustomConfig().save(customConfigFile);
	        plugin.getLogger().log(Level.INFO, getCustomConfig().getCurrentPath());
	    } catch (IOException ex) {
	        plugin.getLogger().log(Level.SEVERE, "Could not save config to " + customConfigFile, ex);
	    }
	}
	
	public void setMain(main plugin) {
		this.plugin = plugin;
		// The version is overwritten on every call, while the switches below are added only when
		// absent, so values a user has changed survive.
		getCustomConfig().set("version", "1.0.0");
		this.saveCustomConfig();
		Bukkit.getPluginManager().registerEvents(this, plugin);
		// A fresh file gets the version plus fifteen switches, which means sixteen separate writes
		// to disk.
		if(!getCustomConfig().contains("noCursing")) {
			getCustomConfig().set("noCursing", true);
			this.saveCustomConfig();
		}
		if(!getCustomConfig().contains("noDeathScreen")) {
			getCustomConfig().set("noDeathScreen", true);
			this.saveCustomConfig();
		}
		if(!getCustomConfig().contains("staffChat")) {
			getCustomConfig().set("staffChat", true);
			this.saveCustomConfig();
		}
		if(!getCustomConfig().contains("viperCrates")) {
			getCustomConfig().set("viperCrates", true);
			this.saveCustomConfig();
		}
		if(!getCustomConfig().contains("storage")) {
			getCustomConfig().set("storage", true);
			this.saveCustomConfig();
		}
		if(!getCustomConfig().contains("commandTimer")) {
			getCustomConfig().set("commandTimer", true);
			this.saveCustomConfig();
		}
		if(!getCustomConfig().contains("commandLogger")) {
			getCustomConfig().set("commandLogger", true);
			this.saveCustomConfig();
		}
		if(!getCustomConfig().contains("itemControl")) {
			getCustomConfig().set("itemControl", true);
			this.saveCustomConfig();
		}
		if(!getCustomConfig().contains("mime")) {
			getCustomConfig().set("mime", true);
			this.saveCustomConfig();
		}
		if(!getCustomConfig().contains("blockCommands")) {
			getCustomConfig().set("blockCommands", true);
			this.saveCustomConfig();
		}
		if(!getCustomConfig().contains("auctions")) {
			getCustomConfig().set("auctions", true);
			this.saveCustomConfig();
		}
		if(!getCustomConfig().contains("itemSpawnWatcher")) {
			getCustomConfig().set("itemSpawnWatcher", true);
			this.saveCustomConfig();
		}
		if(!getCustomConfig().contains("perWorldSpawn")) {
			getCustomConfig().set("perWorldSpawn", true);
			this.saveCustomConfig();
		}
		if(!getCustomConfig().contains("setSpawnCommand")) {
			getCustomConfig().set("setSpawnCommand", true);
			this.saveCustomConfig();
		}
		if(!getCustomConfig().contains("spawnStart")) {
			getCustomConfig().set("spawnStart", true);
			this.saveCustomConfig();
		}
	}
	/**
	 * getCustomConfig loads the file only if nothing is loaded yet; the reload after it forces a
	 * fresh read from disk either way.
	 */
	public void load() {
		plugin.getLogger().log(Level.INFO, "loading LoadPlugins");
		getCustomConfig();
		this.reloadCustomConfig();
	}

}
