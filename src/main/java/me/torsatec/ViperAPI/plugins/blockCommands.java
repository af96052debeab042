package me.torsatec.ViperAPI.plugins;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import me.torsatec.ViperAPI.main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class blockCommands implements Listener{
	private static main mainClass;
	private static String prefix = ChatColor.AQUA + "(blockCommands) " + ChatColor.GOLD;
	private static String starter = ChatColor.GOLD + "-=-_-=-=-_-=-=-_-=-=-_-=-";
	
	// Set the main class of the plugin
	@SuppressWarnings("static-access")
	public void setMain(main main){
		this.mainClass = main;
		Bukkit.getPluginManager().registerEvents(this, mainClass);
		load();
	}//End of setMain
	
	public void load(){
		if(getCustomConfig().contains("shortcuts") == false){
			getCustomConfig().set("prefix", "(blockCommands) ");
			getCustomConfig().set("shortcuts.%p", "Use for player name");
			getCustomConfig().set("shortcuts.%w", "Use for player world name");
			saveCustomConfig();
		}//End of If statement
		prefix = ChatColor.AQUA + getCustomConfig().getString("prefix") + ChatColor.GOLD;
	}//End of load
	
	// Handle the blockcommands and vbc commands
	public boolean onvCommand(CommandSender sender, String cmd, String[] args){
		// Only a player can look at a block; for any other sender the server answers with the usage.
		if(!(sender instanceof Player)){
			return false;
		}//End of If statement
		Player p = (Player) sender;
		
		if(cmd.equalsIgnoreCase("blockcommands") && (p.isOp() == true || p.hasPermission("blockCommands.admin"))){
			p.sendMessage(starter);
			p.sendMessage(prefix + "Commands\n" +
					"/vbc");
			return true;
		}//End of If statement blockcommands
		
		if(cmd.equalsIgnoreCase("vbc") && (p.isOp() == true || p.hasPermission("blockCommands.admin"))){
			// Get the block the player is looking at
			Block lookAt = p.getTargetBlock(null, 5);
			// Check if the block is a button or pressure plate
			Material lookAtType = lookAt.getType();
			if(lookAtType.equals(Material.WOOD_BUTTON) == false &&
					lookAtType.equals(Material.STONE_BUTTON) == false && 
					lookAtType.equals(Material.WOOD_PLATE) == false && 
					lookAtType.equals(Material.STONE_PLATE) == false && 
					lookAtType.equals(Material.IRON_PLATE) == false && 
					lookAtType.equals(Material.GOLD_PLATE) == false){
				p.sendMessage(prefix + "You must be looking at a button or pressure plate!");
				return false;
			}// End of If statement
			HashMap<String, String> blockMap = getMap();
			String blockLoc = lookAt.getWorld() + "-" + lookAt.getX() + "-" + lookAt.getY() + "-" + lookAt.getZ();
			if(args.length == 0){
				p.sendMessage(starter);
				p.sendMessage(prefix + "Commands\n" +
						"/vbc list\n" +
						"/vbc remove\n" +
						"/vbc command <op/player> (command)");
			}//End of If statement = 0
			else if(args.length == 1){
				String arg0 = args[0];
				if(arg0.equalsIgnoreCase("list")){
					if(blockMap.containsKey(blockLoc)){
						String command = blockMap.get(blockLoc);
						p.sendMessage(ChatColor.AQUA + "Command : " + ChatColor.GOLD + command);
					}else{
						p.sendMessage(ChatColor.AQUA + "Command : ");
					}
				}// End of If Statement "list"
				else if(arg0.equalsIgnoreCase("remove")){
					if(blockMap.containsKey(blockLoc) == false){
						p.sendMessage(prefix + "There is currently no set command!");
						return false;
					}else{
						blockMap.remove(blockLoc);
						setMap(blockMap);
						p.sendMessage(prefix + "Command removed!");
					}
				}else{
					p.sendMessage(starter);
					p.sendMessage(prefix + "Commands\n" +
							"/vbc list\n" +
							"/vbc remove\n" +
							"/vbc command <op/player> (command)");
					return false;
				}// End of If Statement "remove"
			}else if(args.length == 2){
				p.sendMessage(starter);
				p.sendMessage(prefix + "Commands\n" +
						"/vbc list\n" +
						"/vbc remove\n" +
						"/vbc command <op/player> (command)");
				return false;
			}else if(args.length > 2){
				String arg0 = args[0];
				String arg1 = args[1];
				String command = "";
				for(int i = 2; i < args.length; i++){
					command += args[i] + " ";
				}//End of For Statement
				command = command.substring(0, command.length()-1);
				if(arg0.equalsIgnoreCase("command")){
					boolean op = false;
					if(arg1.equalsIgnoreCase("op")){
						op = true;
					}else if(arg1.equalsIgnoreCase("player")){
						
					}else{
						p.sendMessage(starter);
						p.sendMessage(prefix + "Commands\n" +
								"/vbc list\n" +
								"/vbc remove\n" +
								"/vbc command <op/player> (command)");
						return false;
					}// End of Else Statement
					if(op == true){
						// OP's the command
						getCustomConfig().set("op." + blockLoc, true);
						saveCustomConfig();
					}else{
						// Doesnt OP the command
						getCustomConfig().set("op." + blockLoc, false);
						saveCustomConfig();
					}// End of Else Statement
					blockMap.put(blockLoc, command);
					setMap(blockMap);
					p.sendMessage(ChatColor.AQUA + "Command Set : " + ChatColor.GOLD + command);
					return true;
				}else{
					p.sendMessage(starter);
					p.sendMessage(prefix + "Commands\n" +
							"/vbc list\n" +
							"/vbc remove\n" +
							"/vbc command <op/player> (command)");
					return false;
				}// End of If Statement "command"
			}// End of If statement args > 2
			return true;
		}// End of If statement 'vbc'
		return false;
	}// End of OnCommand
	 
	@EventHandler
	public boolean PlayerInteractEvent (PlayerInteractEvent e){
		// If the block they are pressing is a button or pressure plate
		Player p = e.getPlayer();

		if(e.getAction().equals(Action.PHYSICAL) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK)){
			if(e.getClickedBlock().getType().equals(Material.STONE_BUTTON) || 
					e.getClickedBlock().getType().equals(Material.STONE_PLATE) || 
					e.getClickedBlock().getType().equals(Material.WOOD_BUTTON) || 
					e.getClickedBlock().getType().equals(Material.WOOD_PLATE) || 
					e.getClickedBlock().getType().equals(Material.IRON_PLATE) || 
					e.getClickedBlock().getType().equals(Material.GOLD_PLATE)){
				Block block = e.getClickedBlock();
				HashMap<String, String> blockMap = getMap();
				String blockLoc = block.getWorld() + "-" + block.getX() + "-" + block.getY() + "-" + block.getZ();
				if(blockMap.containsKey(blockLoc)){
					String command = blockMap.get(blockLoc);
					// Replace any shortcuts
					//	%p - Player name
					//	%w - Player world name
					command = command.replace("%p", p.getName());
					command = command.replace("%w", p.getWorld().getName());
					
					if(getCustomConfig().getBoolean("op." + blockLoc) == true){
						if(p.isOp() == false){
							p.setOp(true);
							try{
								Bukkit.dispatchCommand(p, command);
							}finally{
								p.setOp(false);
							}// End of Try Finally
						}else{
							Bukkit.dispatchCommand(p, command);
						}// End of Else Statement
					}else if(getCustomConfig().getBoolean("op." + blockLoc) == false){
						Bukkit.dispatchCommand(p, command);
					}// End of Else If Statement
				}// End of If statement
			}// End of If statement
		}// End of If Statement
		return false;
	}// End of PlayerInteractEvent
	
	@SuppressWarnings("unchecked")
	public HashMap<String, String> getMap(){
		HashMap<String, String> blockMap = new HashMap<String, String>();
		List<Map<?, ?>> blockMapList = new ArrayList<Map<?, ?>>();
		
		if(getCustomConfig().contains("blockMap") == false){
			blockMapList.add(blockMap);
			getCustomConfig().set("blockMap", blockMapList);
			saveCustomConfig();
		}// End of If statement
		
		blockMapList = getCustomConfig().getMapList("blockMap");
		blockMap = (HashMap<String, String>) blockMapList.get(0);
		return blockMap;
	}// End of getMap
	
	public void setMap(HashMap<String, String> blockMap){
		List<Map<?, ?>> blockMapList = new ArrayList<Map<?, ?>>();
		
		blockMapList.add(blockMap);
		getCustomConfig().set("blockMap", blockMapList);
		saveCustomConfig();
	}// End of setMap
	
	// Info about the custom config file
	private FileConfiguration customConfig = null;
	private File customConfigFile = null;
	public void reloadCustomConfig(){
		if(customConfigFile == null){
			customConfigFile = new File("plugins/ViperData/plugins/blockCommands/customConfig.yml");
		}//End of If statement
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
		if(customConfig == null || customConfigFile == null){
			return;
		}// End of If statement
		try{
			getCustomConfig().save(customConfigFile);
		}catch(IOException ex){
			mainClass.getLogger().log(Level.SEVERE, "Could not save config to " + customConfigFile, ex);
		}//End of Try Catch
	}//End of saveCustomConfig
}
