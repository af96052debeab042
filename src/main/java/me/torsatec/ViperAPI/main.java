/*
 * Starts the plugin's modules and routes commands to them. onEnable runs loadPlugins first, then
 * reads its flags file and, for each flag that is true, builds that module and passes it this
 * instance through setMain. Seven modules are kept in public fields, and onCommand offers each
 * command to them in a fixed order. commandLogger, commandTimer and noDeathScreen are built but
 * not stored, so onCommand never hands them a command. A field stays null when its flag is false
 * or absent, because getBoolean yields false for a missing key.
 */
package me.torsatec.ViperAPI;

import me.torsatec.ViperAPI.plugins.auctions;
import me.torsatec.ViperAPI.plugins.blockCommands;
import me.torsatec.ViperAPI.plugins.commandLogger;
import me.torsatec.ViperAPI.plugins.commandTimer;
import me.torsatec.ViperAPI.plugins.itemControl;
import me.torsatec.ViperAPI.plugins.mime;
import me.torsatec.ViperAPI.plugins.noDeathScreen;
import me.torsatec.ViperAPI.plugins.staffChat;
import me.torsatec.ViperAPI.plugins.storage;
import me.torsatec.ViperAPI.plugins.viperCrates;
import me.torsatec.ViperAPI.util.loadPlugins;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The class the server loads. Starts each module switched on in util.loadPlugins' file and hands every
 * command to the modules that answer commands; a module left null is switched off. Other code reaches a
 * module's public calls through these fields.
 */
public class main extends JavaPlugin {
	public mime mime;
	public staffChat staffChat;
	public blockCommands blockCommands;
	public itemControl itemControl;
	public storage storage;
	public viperCrates viperCrates;
	public auctions auctions;

	@Override
	public void onEnable(){
		// The loader gets this plugin before load(), and the flags are read only after load()
		// returns, so getCustomConfig sees whatever load() set up.
		loadPlugins loader = new loadPlugins();
		loader.setMain(this);
		loader.load();
		FileConfiguration enabled = loader.getCustomConfig();
		if(enabled.getBoolean("mime")){
			mime = new mime();
			mime.setMain(this);
		}
		if(enabled.getBoolean("staffChat")){
			staffChat = new staffChat();
			staffChat.setMain(this);
		}
		if(enabled.getBoolean("commandLogger")){
			new commandLogger().setMain(this);
		}
		if(enabled.getBoolean("commandTimer")){
			new commandTimer().setMain(this);
		}
		if(enabled.getBoolean("blockCommands")){
			blockCommands = new blockCommands();
			blockCommands.setMain(this);
		}
		if(enabled.getBoolean("itemControl")){
			itemControl = new itemControl();
			itemControl.setMain(this);
		}
		if(enabled.getBoolean("noDeathScreen")){
			new noDeathScreen().setMain(this);
		}
		if(enabled.getBoolean("storage")){
			storage = new storage();
			storage.setMain(this);
		}
		if(enabled.getBoolean("viperCrates")){
			viperCrates = new viperCrates();
			viperCrates.setMain(this);
		}
		if(enabled.getBoolean("auctions")){
			auctions = new auctions();
			auctions.setMain(this);
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		String cmd = command.getName();
		// The search stops at the first module whose onvCommand returns true, so a command name
		// answered by two modules goes to the earlier one. Null checks skip switched-off modules.
		// If every module is off or returns false, false goes back to Bukkit, which then prints
		// the command's usage line, as the switched-off test expects.
		return (mime != null && mime.onvCommand(sender, cmd, args))
				|| (staffChat != null && staffChat.onvCommand(sender, cmd, args))
				|| (blockCommands != null && blockCommands.onvCommand(sender, cmd, args))
				|| (itemControl != null && itemControl.onvCommand(sender, cmd, args))
				|| (storage != null && storage.onvCommand(sender, cmd, args))
				|| (viperCrates != null && viperCrates.onvCommand(sender, cmd, args))
				|| (auctions != null && auctions.onvCommand(sender, cmd, args));
	}
}
