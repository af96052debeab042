/*
 * Lets senders with the vstaffchat permission or op status switch on a mode in which their chat is
 * kept out of public chat and relayed only to online staff. The toggle is stored per sender name
 * under "inChat.<name>" in one YAML file, which the command method and the chat listener both read
 * through `getCustomConfig`. The prefix is loaded from the same file. `setMain` must run first: it
 * sets the static plugin reference used for the default resource and the logger, registers the
 * listener, and loads the prefix.
 */
package me.torsatec.ViperAPI.plugins;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;

import me.torsatec.ViperAPI.main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class staffChat implements Listener {
	private static main mainClass;
	private static String prefix = ChatColor.AQUA + "(StaffChat) " + ChatColor.GOLD;
	private static String starter = ChatColor.GOLD + "-=-_-=-=-_-=-=-_-=-=-_-=-";
	
	
	public void setMain(main main) {
		mainClass = main;
		getCustomConfig();
		Bukkit.getPluginManager().registerEvents(this, mainClass);
		
		load();
	}
	public void load() {
		if (!getCustomConfig().contains("settings.prefix")){
			getCustomConfig().set("settings.prefix", "(StaffChat) ");
			saveCustomConfig();
		}
		prefix = ChatColor.AQUA + getCustomConfig().getString("settings.prefix") + ChatColor.GOLD;
	}

	/**
	 * "staffchat" prints help and "vstaffchat" toggles the mode; other names, or a sender without
	 * permission or op, return false so the caller can treat the command as unhandled.
	 */
	public boolean onvCommand(CommandSender sender, String cmd, String[] args) {
		// Any sender may use these commands, the console as well as a player.
		String pn = sender.getName();
		if (cmd.equalsIgnoreCase("staffchat") && (sender.hasPermission("vstaffchat") || sender.isOp())) {
			sender.sendMessage(starter);
			sender.sendMessage(prefix + "Commands\n" + "/vstaffchat");
			return true;
			
		} else if(cmd.equalsIgnoreCase("vstaffchat") && (sender.hasPermission("vstaffchat") || sender.isOp())) {
			// A name never stored reads as false, so the first use switches the mode on and
			// replies "(+)". Each toggle is saved to disk straight away.
			Boolean isInChat = getCustomConfig().getBoolean("inChat." + pn);
			if (isInChat ==  true) {
				getCustomConfig().set("inChat." + pn, false);
				saveCustomConfig();
				sender.sendMessage(prefix + "(-)");
			} else if (isInChat ==  false) {
				getCustomConfig().set("inChat." + pn, true);
				saveCustomConfig();
				sender.sendMessage(prefix + "(+)");
			}
			return true;
		}
		return false;

	}
	/**
	 * When the sender's flag is on, the message is cancelled for public chat and sent to every
	 * online player with the permission or op, the sender included if they qualify. Returns true
	 * only in that case.
	 */
	@EventHandler
	public boolean AsyncPlayerChatEvent(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		String pn = p.getName();
		Boolean isInChat = getCustomConfig().getBoolean("inChat." + pn);
		if (isInChat){
			e.setCancelled(true);
			for(Player player : Bukkit.getOnlinePlayers()) {
				if(player.hasPermission("vstaffchat") || player.isOp()) {
					player.sendMessage(prefix + ChatColor.RESET + p.getDisplayName() + ChatColor.AQUA + "> " + ChatColor.GOLD + e.getMessage());
				}
			}
			return true;
		}
		return false;
	}
	
	private FileConfiguration customConfig = null;
	private File customConfigFile = null;

	/**
	 * Unlike the loaders in noDeathScreen, no empty file is written here; the file first appears
	 * on disk when `saveCustomConfig` runs.
	 */
	public void reloadCustomConfig() {
		if (customConfigFile == null) {
			customConfigFile = new File("plugins/ViperData/plugins/staffChat/customConfig.yml");
		}
		customConfig = YamlConfiguration.loadConfiguration(customConfigFile);
		InputStream defConfigStream = mainClass.getResource("customConfig.yml");
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream));
			customConfig.setDefaults(defConfig);
		}
	}
	public FileConfiguration getCustomConfig() {
		if (customConfig == null) {
			reloadCustomConfig();
		}
		return customConfig;
	}
	/**
	 * A failed write is logged at SEVERE through the plugin logger instead of being thrown.
	 */
	public void saveCustomConfig() {
		if (customConfig == null || customConfigFile == null) {
			return;
		}
		try {
			getCustomConfig().save(customConfigFile);
		} catch (IOException ex) {
			mainClass.getLogger().log(Level.SEVERE, "Could not save config to " + customConfigFile, ex);
		}
	}
}
