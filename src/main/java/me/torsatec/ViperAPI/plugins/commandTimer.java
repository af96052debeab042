/*
 * Throttles commands per player. For each player name it stores a command count and a window start
 * time, in seconds, under "ignoreThis" in its own YAML file. It cancels a command with a warning
 * once the count passes CommandsPerTimer while fewer than SpamTimerInSeconds seconds have gone by.
 * setMain stores the plugin, registers the listener and calls load, which seeds defaults and
 * copies the prefix, warning and both limits into static fields. Edits to the file therefore take
 * effect only when load runs again.
 */
package me.torsatec.ViperAPI.plugins;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import me.torsatec.ViperAPI.main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class commandTimer implements Listener{
	private static main mainClass;
	private static String prefix = ChatColor.AQUA + "(cTimer) " + ChatColor.GOLD;
	private static String starter = ChatColor.GOLD + "-=-_-=-=-_-=-=-_-=-=-_-=-";
	private static String SpamWarning;
	/**
	 * Both limits are held as doubles, so the int count and the long second difference are widened
	 * before they are compared.
	 */
	private static double SpamTimerInSeconds;
	private static double CommandsPerTimer;

	// Set the main class of the plugin
	@SuppressWarnings("static-access")
	public void setMain(main main){
		this.mainClass = main;
		Bukkit.getPluginManager().registerEvents(this, mainClass);
		load();
	}//End of setMain
	
	public void load(){
		if(getCustomConfig().contains("Prefix") == false){
			getCustomConfig().set("Prefix", "&b(cTimer) &6");
			getCustomConfig().set("SpamWarning", "Please don't type commands so fast");
			// The limits are written as whole numbers and read back in load with getDouble, which
			// converts them.
			getCustomConfig().set("SpamTimerInSeconds", 5);
			getCustomConfig().set("CommandsPerTimer", 3);
			List<String> whitelist = new ArrayList<String>();
			// Entries are matched against the message's first word including its "/", so a command
			// must be listed as "/spawn", not "spawn".
			whitelist.add("/add commands like this!");
			getCustomConfig().set("WhitelistedCommands", whitelist);
			saveCustomConfig();
		}//End of If statement
		String noColorPrefix = getCustomConfig().getString("Prefix");
		// Turns "&" codes into colors, so the default "&b(cTimer) &6" becomes aqua text followed
		// by gold.
		prefix = makeColors(noColorPrefix);
		SpamWarning = getCustomConfig().getString("SpamWarning");
		SpamTimerInSeconds = getCustomConfig().getDouble("SpamTimerInSeconds");
		CommandsPerTimer = getCustomConfig().getDouble("CommandsPerTimer");
	}//End of load
	
	@EventHandler
	public boolean PlayerCommandPreprocessEvent (PlayerCommandPreprocessEvent e){
		Long curTimeMil = System.currentTimeMillis();
		// Integer division drops the milliseconds, so 5999 ms counts as 5 seconds.
		Long curTimeSec = curTimeMil / 1000;
		Long diffSec = (long) 0;
		String pn = e.getPlayer().getName();
		int messages = 0;
		// Commands in the whitelist, written with their "/", are not counted
		if(getCustomConfig().getStringList("WhitelistedCommands").contains(e.getMessage().split(" ")[0])){
			return false;
		}//End of If statement
		// The start time is read before the count is updated, so the first command of a window
		// always sees a difference of 0.
		if(getCustomConfig().contains("ignoreThis.timeStart." + pn)){
			diffSec = curTimeSec - getCustomConfig().getLong("ignoreThis.timeStart." + pn);
		}//End of If statement
		
		// Count the player's commands since the timer started
		if(getCustomConfig().contains("ignoreThis.msgs." + pn) == false){
			messages = 1;
			getCustomConfig().set("ignoreThis.msgs." + pn, messages);
			getCustomConfig().set("ignoreThis.timeStart." + pn, curTimeSec);
			saveCustomConfig();
		}else{
			// The new count is stored before the limit is checked, so cancelled commands also
			// raise it.
			messages = getCustomConfig().getInt("ignoreThis.msgs." + pn);
			messages++;
			getCustomConfig().set("ignoreThis.msgs." + pn, messages);
			saveCustomConfig();
		}// End of If-Else statement
		// Checks if the player is spamming something
		if(messages > CommandsPerTimer){
			if(diffSec < SpamTimerInSeconds){
				e.setCancelled(true);
				e.getPlayer().sendMessage(prefix + ChatColor.RED + SpamWarning);
				return false;
			}//End of If statement
			// Clear the messages
			getCustomConfig().set("ignoreThis.msgs." + pn, null);
			// Setting both keys to null removes them, so the player's next command takes the
			// first-command branch and opens a new window.
			getCustomConfig().set("ignoreThis.timeStart." + pn, null);
			saveCustomConfig();
		}// End of If statement
		return false;
	}// End of PlayerCommandPreprocessEvent
	
	/**
	 * Each "&" pattern holds no regex metacharacters, so replaceAll matches it literally.
	 */
	public String makeColors(String s){
		String replaced = s
    			.replaceAll("&0", ChatColor.BLACK + "")
    			.replaceAll("&1", ChatColor.DARK_BLUE + "")
    			.replaceAll("&2", ChatColor.DARK_GREEN + "")
    			.replaceAll("&3", ChatColor.DARK_AQUA + "")
    			.replaceAll("&4", ChatColor.DARK_RED + "")
    			.replaceAll("&5", ChatColor.DARK_PURPLE + "")
    			.replaceAll("&6", ChatColor.GOLD + "")
    			.replaceAll("&7", ChatColor.GRAY + "")
    			.replaceAll("&8", ChatColor.DARK_GRAY + "")
    			.replaceAll("&9", ChatColor.BLUE + "")
    			.replaceAll("&a", ChatColor.GREEN + "")
    			.replaceAll("&b", ChatColor.AQUA + "")
    			.replaceAll("&c", ChatColor.RED + "")
    			.replaceAll("&d", ChatColor.LIGHT_PURPLE + "")
    			.replaceAll("&e", ChatColor.YELLOW + "")
    			.replaceAll("&f", ChatColor.WHITE + "")
    			.replaceAll("&r", ChatColor.RESET + "")
    			.replaceAll("&l", ChatColor.BOLD + "")
    			.replaceAll("&o", ChatColor.ITALIC + "")
    			.replaceAll("&k", ChatColor.MAGIC + "")
    			.replaceAll("&m", ChatColor.STRIKETHROUGH + "")
    			.replaceAll("&n", ChatColor.UNDERLINE + "");
		return replaced;
	}// End of makeColors
	
	
			
	// Info about the custom config file
	private FileConfiguration customConfig = null;
	private File customConfigFile = null;
	public void reloadCustomConfig(){
		if(customConfigFile == null){
			customConfigFile = new File("plugins/ViperData/plugins/commandTimer/customConfig.yml");
		}//End of If statement
		customConfig = YamlConfiguration.loadConfiguration(customConfigFile);
		
		// When the bundled resource is absent the stream is null and no defaults are attached.
		InputStream defConfigStream = mainClass.getResource("customConfig.yml");
		if(defConfigStream != null){
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream));
			customConfig.setDefaults(defConfig);
		}//End of If statment
	}//End of reloadCustomConfig
	
	public FileConfiguration getCustomConfig(){
		if(customConfig == null){
			reloadCustomConfig();
		}// End of If statement
		return customConfig;
	}// End of getCustomConfig
	
	public void saveCustomConfig(){
		if(customConfig == null || customConfigFile == null){
			return;
		}// End of If statement
		try{
			getCustomConfig().save(customConfigFile);
		}catch(IOException ex){
			// A failed save is only logged, so the counts stay in memory but may be lost on
			// restart.
			mainClass.getLogger().log(Level.SEVERE, "Could not save config to " + customConfigFile, ex);
		}//End of Try Catch
	}//End of saveCustomConfig
}
