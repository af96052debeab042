/*
 * Appends a log entry for each command typed by a player who holds the permission "logger."
 * followed by that command's name. Entries are kept as one string list per command name, stored as
 * a top-level key of a YAML file under plugins/ViperData. setMain keeps the plugin in a static
 * field, registers the listener and calls load, which seeds default entries. The configuration is
 * read lazily on first use and written back to disk after every logged command.
 */
package me.torsatec.ViperAPI.plugins;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import me.torsatec.ViperAPI.main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class commandLogger implements Listener{
	private static main mainClass;

	// Set the main class of the plugin
	@SuppressWarnings("static-access")
	public void setMain(main main){
		// The field is static, so all instances share the last plugin passed in. It must be set
		// before load, because reloadCustomConfig reads it to find the bundled defaults.
		this.mainClass = main;
		Bukkit.getPluginManager().registerEvents(this, mainClass);
		load();
	}//End of setMain
	
	// Write the default config entries if they are missing
	public void load(){
		// Defaults are written only while this key is missing, so entries edited by an admin are
		// kept on later loads.
		if(getCustomConfig().contains("CommandsToLog") == false){
			getCustomConfig().set("Instructions.If you want a command logged, give the player the perm: 'logger.CMDNAME'", "README");
			List<String> cmdLog = new ArrayList<String>();
			cmdLog.add("add");
			cmdLog.add("commands");
			cmdLog.add("like");
			cmdLog.add("this");
			getCustomConfig().set("CommandsToLog", cmdLog);
			saveCustomConfig();
		}// End of If Statement
	}// End of load
	
	@EventHandler
	public boolean PlayerCommandPreprocessEvent (PlayerCommandPreprocessEvent e){
		if(e.getMessage().startsWith("/")){
			CommandSender sender = e.getPlayer();
			String[] words = e.getMessage().split(" ");
			// Only the first word is used, and every "/" in it is removed. So "/home set" gives
			// "home", and the permission checked is "logger.home".
			String cmd = words[0].replace("/", "");
			if(sender.hasPermission("logger." + cmd)){
				// The pattern gives year.month.day.hour.minute.second in the server's default time
				// zone.
				String timeStamp = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(new Date());
				List<String> log = new ArrayList<String>();
				// A command logged for the first time has no key yet, so its log starts from an
				// empty list.
				if(getCustomConfig().contains(cmd)){
					log = getCustomConfig().getStringList(cmd);
				}//End of If statement
				// Each entry holds the display name, the full message with its arguments, and the
				// timestamp, separated by padded colons.
				log.add(e.getPlayer().getDisplayName() + "     :     " + e.getMessage() + "     :     " + timeStamp);
				getCustomConfig().set(cmd, log);
				saveCustomConfig();
			}//End of If statement
		}// End of If Statement
		return false;
	}// End of PlayerCommandPreprocessEvent
	
	/**
	 * Each "&" code pair is swapped for its chat color string, so "&b" becomes aqua. Only
	 * lowercase letters are matched, so "&B" stays as typed.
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
			customConfigFile = new File("plugins/ViperData/plugins/commandLogger/customConfig.yml");
		}//End of If statement
		// Replaces the in-memory configuration with what is on disk; a missing file gives an empty
		// configuration.
		customConfig = YamlConfiguration.loadConfiguration(customConfigFile);
		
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
		// Saving before the configuration was ever loaded does nothing, since there is no file to
		// write to yet.
		if(customConfig == null || customConfigFile == null){
			return;
		}// End of If statement
		try{
			getCustomConfig().save(customConfigFile);
		}catch(IOException ex){
			// A failed save is only logged. The changes stay in memory until a later save
			// succeeds.
			mainClass.getLogger().log(Level.SEVERE, "Could not save config to " + customConfigFile, ex);
		}//End of Try Catch
	}//End of saveCustomConfig
}
