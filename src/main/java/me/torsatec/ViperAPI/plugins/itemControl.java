/*
 * Handles item-editing admin commands for a player: enchanting the held item, setting one lore
 * line, renaming it, setting its stack size, and printing a help list. setMain must run first. It
 * stores the plugin in a static field, registers this object as a listener and calls load. load
 * reads the message prefix from a YAML file that getCustomConfig loads lazily through
 * reloadCustomConfig. onvCommand takes the sender, command name and arguments, tests its branches
 * in order, and returns true from the first branch that matches.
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
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * mainClass and prefix are static, so every instance shares them, and load on any instance changes
 * the prefix used by all of them.
 */
public class itemControl implements Listener {
	
	/**
	 * Set by setMain; reloadCustomConfig reads jar resources through it and saveCustomConfig logs
	 * through it, so neither works before setMain.
	 */
	private static main mainClass;
	/**
	 * Holds the config key until load runs, then the configured text between aqua and gold; the
	 * default value "(itemControl) " becomes aqua "(itemControl) " followed by gold.
	 */
	private static String prefix = ChatColor.AQUA + "(itemControl)";
	private static String starter = ChatColor.GOLD + "-=-_-=-=-_-=-=-_-=-=-_-=-";
	/**
	 * mainClass is assigned before registerEvents and load, because both pass it on or use it
	 * through the config methods.
	 */
	public void setMain(main main){
		itemControl.mainClass= main;
		Bukkit.getPluginManager().registerEvents(this, mainClass);
		load();
	}
	public void load(){
		// The config key is the current prefix string itself, colour code included. The last line
		// replaces prefix, so a second call to load would look under a different key.
		if(!this.getCustomConfig().contains(itemControl.prefix)){
			// The save can write here because getCustomConfig, called just above, has loaded the
			// config and set customConfigFile.
			this.getCustomConfig().set(itemControl.prefix, "(itemControl) ");
			this.saveCustomConfig();
		}
		itemControl.prefix = ChatColor.AQUA + this.getCustomConfig().getString(itemControl.prefix) + ChatColor.GOLD;
	}
	/**
	 * Returns true when a branch handled the command and false when none matched; the order of the
	 * if blocks decides which branch wins.
	 */
	public boolean onvCommand(CommandSender sender, String cmd, String[] args){
		
		// Only a player holds an item; for any other sender the server answers with the usage.
		if(!(sender instanceof Player)){
			return false;
		}
		Player p=(Player) sender;
		// The help list is checked before the admin block below but needs the same
		// operator-or-permission test.
		if(cmd.equalsIgnoreCase("itemcontrol") && (p.isOp() || p.hasPermission("itemControl.admin"))){
			p.sendMessage(itemControl.starter);
			p.sendMessage(itemControl.prefix + "Commands\n" +
					"/venchant\n" +
					"/venchantlegit\n" +
					"/vlore\n" +
					"/vrename\n" +
					"/vsize");
			return true;
		}
		// Every command but vsize sits inside this gate; most inner branches test the permission
		// again, so an operator without it gets only the no-argument and one-argument venchant
		// forms.
		if(p.isOp() || p.hasPermission("itemControl.admin")){
			if(cmd.equalsIgnoreCase("venchant") && args.length==0){
				p.sendMessage(ChatColor.RED + itemControl.prefix + ChatColor.AQUA + " Possible Enchants: </venchant <enchant> <amount>\n" +
			    " - arrowdamage"+
			    " - arrowfire"+
			    " - arrowinfinite"+
				" - damage"+
				" - digspeed"+
				" - durability"+
				" - fireaspect"+
				" - knockback"+
				" - lootbonusblock"+
				" - lootbonusmob"+
				" - luck"+
				" - protectionfire"+
				" - protectionfall"+
				" - silktouch");
				return true;
			}
			if(cmd.equalsIgnoreCase("venchant") && args.length==1){
				ItemStack item = p.getInventory().getItemInHand();
				// addUnsafeEnchantment skips the level and item checks, so every listed enchantment
				// goes on any item, at levels above the normal maximum too.
				if(args[0].equalsIgnoreCase("arrowdamage")){
					// The one-argument form always applies level 5, which replaces any level of
					// that enchantment already on the item.
					item.addUnsafeEnchantment(Enchantment.ARROW_DAMAGE, 5);
				}else if(args[0].equalsIgnoreCase("arrowfire")){
					item.addUnsafeEnchantment(Enchantment.ARROW_FIRE, 5);
				}else if(args[0].equalsIgnoreCase("arrowinfinite")){
					item.addUnsafeEnchantment(Enchantment.ARROW_INFINITE, 5);
				}else if(args[0].equalsIgnoreCase("arrowknockback")){
					item.addUnsafeEnchantment(Enchantment.ARROW_KNOCKBACK, 5);
				}else if(args[0].equalsIgnoreCase("damage")){
				   item.addUnsafeEnchantment(Enchantment.DAMAGE_ALL, 5);
				}else if(args[0].equalsIgnoreCase("digspeed")){
					item.addUnsafeEnchantment(Enchantment.DIG_SPEED, 5);				
				}else if(args[0].equalsIgnoreCase("durability")){
					item.addUnsafeEnchantment(Enchantment.DURABILITY, 5);
				}else if(args[0].equalsIgnoreCase("fireaspect")){
					item.addUnsafeEnchantment(Enchantment.FIRE_ASPECT, 5);
				}else if(args[0].equalsIgnoreCase("knockback")){
					item.addUnsafeEnchantment(Enchantment.KNOCKBACK, 5);
				}else if(args[0].equalsIgnoreCase("lootbonusblock")){
					item.addUnsafeEnchantment(Enchantment.LOOT_BONUS_BLOCKS, 5);
				}else if(args[0].equalsIgnoreCase("lootbonusmob")){
					item.addUnsafeEnchantment(Enchantment.LOOT_BONUS_MOBS, 5);
				}else if(args[0].equalsIgnoreCase("luck")){
					item.addUnsafeEnchantment(Enchantment.LUCK, 5);
				}else if(args[0].equalsIgnoreCase("protectionfall")){
					item.addUnsafeEnchantment(Enchantment.PROTECTION_FALL, 5);
				}else if(args[0].equalsIgnoreCase("protectionfire")){
					item.addUnsafeEnchantment(Enchantment.PROTECTION_FIRE, 5);
				}else if(args[0].equalsIgnoreCase("silktouch")){
					item.addUnsafeEnchantment(Enchantment.SILK_TOUCH, 5);
				}else{
					p.sendMessage(ChatColor.RED + itemControl.prefix + ChatColor.LIGHT_PURPLE + " That Enchantment Isn't An Option");
				}
				return true;
			}
			// Only a whole number of up to nine digits reaches parseInt, so it always fits an int;
			// text such as "1.5" matches no branch and gets the usage.
			if(cmd.equalsIgnoreCase("venchant") && args.length==2 && args[1].matches("-?[0-9]{1,9}") && p.hasPermission("itemControl.admin")){
				// The branches below use the level from the second argument, so "/venchant damage
				// 10" puts DAMAGE_ALL at level 10 on the held item.
				ItemStack item = p.getInventory().getItemInHand();
				if(args[0].equalsIgnoreCase("arrowdamage")){
					p.getItemInHand().addUnsafeEnchantment(Enchantment.ARROW_DAMAGE, Integer.parseInt(args[1]));
				}else if(args[0].equalsIgnoreCase("arrowfire")){
					item.addUnsafeEnchantment(Enchantment.ARROW_FIRE, Integer.parseInt(args[1]));
				}else if(args[0].equalsIgnoreCase("arrowinfinite")){
					item.addUnsafeEnchantment(Enchantment.ARROW_INFINITE, Integer.parseInt(args[1]));
				}else if(args[0].equalsIgnoreCase("arrowknockback")){
					item.addUnsafeEnchantment(Enchantment.ARROW_KNOCKBACK, Integer.parseInt(args[1]));
				}else if(args[0].equalsIgnoreCase("damage")){
				   item.addUnsafeEnchantment(Enchantment.DAMAGE_ALL, Integer.parseInt(args[1]));
				}else if(args[0].equalsIgnoreCase("digspeed")){
					item.addUnsafeEnchantment(Enchantment.DIG_SPEED, Integer.parseInt(args[1]));				
				}else if(args[0].equalsIgnoreCase("durability")){
					item.addUnsafeEnchantment(Enchantment.DURABILITY, Integer.parseInt(args[1]));
				}else if(args[0].equalsIgnoreCase("fireaspect")){
					item.addUnsafeEnchantment(Enchantment.FIRE_ASPECT, Integer.parseInt(args[1]));
				}else if(args[0].equalsIgnoreCase("knockback")){
					item.addUnsafeEnchantment(Enchantment.KNOCKBACK, Integer.parseInt(args[1]));
				}else if(args[0].equalsIgnoreCase("lootbonusblock")){
					item.addUnsafeEnchantment(Enchantment.LOOT_BONUS_BLOCKS, Integer.parseInt(args[1]));
				}else if(args[0].equalsIgnoreCase("lootbonusmob")){
					item.addUnsafeEnchantment(Enchantment.LOOT_BONUS_MOBS, Integer.parseInt(args[1]));
				}else if(args[0].equalsIgnoreCase("luck")){
					item.addUnsafeEnchantment(Enchantment.LUCK, Integer.parseInt(args[1]));
				}else if(args[0].equalsIgnoreCase("protectionfall")){
					item.addUnsafeEnchantment(Enchantment.PROTECTION_FALL, Integer.parseInt(args[1]));
				}else if(args[0].equalsIgnoreCase("protectionfire")){
					item.addUnsafeEnchantment(Enchantment.PROTECTION_FIRE, Integer.parseInt(args[1]));
				}else if(args[0].equalsIgnoreCase("silktouch")){
					item.addUnsafeEnchantment(Enchantment.SILK_TOUCH, Integer.parseInt(args[1]));
				}else{
					p.sendMessage(ChatColor.RED + itemControl.prefix + ChatColor.LIGHT_PURPLE + " That Enchantment Isn't An Option");
				}
				return true;
			}
			// Prints the same list as venchant, though the branches below accept only five of
			// those names.
			if(cmd.equalsIgnoreCase("venchantlegit") && args.length==0 && p.hasPermission("itemControl.admin")){
				p.sendMessage(ChatColor.RED + itemControl.prefix + ChatColor.AQUA + " Possible Enchants: </venchant <enchant> <amount>\n" +
			    " - arrowdamage"+
			    " - arrowfire"+
			    " - arrowinfinite"+
				" - damage"+
				" - digspeed"+
				" - durability"+
				" - fireaspect"+
				" - knockback"+
				" - lootbonusblock"+
				" - lootbonusmob"+
				" - luck"+
				" - protectionfire"+
				" - protectionfall"+
				" - silktouch");
				return true;
			}
			// addEnchantment keeps Bukkit's checks: it throws IllegalArgumentException when the
			// enchantment cannot go on the held item or the level is outside its allowed range.
			// This form always uses level 1.
			if(cmd.equalsIgnoreCase("venchantlegit") && args.length==1 && p.hasPermission("itemControl.admin")){
				ItemStack item = p.getInventory().getItemInHand();
				if(args[0].equalsIgnoreCase("digspeed")){
					item.addEnchantment(Enchantment.DIG_SPEED, 1);				
				}else if(args[0].equalsIgnoreCase("durability")){
					item.addEnchantment(Enchantment.DURABILITY, 1);
				}else if(args[0].equalsIgnoreCase("lootbonusblock")){
					item.addEnchantment(Enchantment.LOOT_BONUS_BLOCKS, 1);
				}else if(args[0].equalsIgnoreCase("luck")){
					item.addEnchantment(Enchantment.LUCK, 1);
				}else if(args[0].equalsIgnoreCase("silktouch")){
					item.addEnchantment(Enchantment.SILK_TOUCH, 1);
				}else{
					p.sendMessage(ChatColor.RED + itemControl.prefix + ChatColor.LIGHT_PURPLE + " That Enchantment Isn't An Option");
				}
				return true;
			}
			// Here the level comes from the second argument, so a level above the enchantment's
			// maximum, or zero or a negative level, is rejected by addEnchantment with an
			// exception.
			if(cmd.equalsIgnoreCase("venchantlegit") && args.length==2 && args[1].matches("-?[0-9]{1,9}") && p.hasPermission("itemControl.admin")){
				ItemStack item = p.getInventory().getItemInHand();
				if(args[0].equalsIgnoreCase("digspeed")){
					item.addEnchantment(Enchantment.DIG_SPEED, Integer.parseInt(args[1]));				
				}else if(args[0].equalsIgnoreCase("durability")){
					item.addEnchantment(Enchantment.DURABILITY, Integer.parseInt(args[1]));
				}else if(args[0].equalsIgnoreCase("lootbonusblock")){
					item.addEnchantment(Enchantment.LOOT_BONUS_BLOCKS, Integer.parseInt(args[1]));
				}else if(args[0].equalsIgnoreCase("luck")){
					item.addEnchantment(Enchantment.LUCK, Integer.parseInt(args[1]));
				}else if(args[0].equalsIgnoreCase("silktouch")){
					item.addEnchantment(Enchantment.SILK_TOUCH, Integer.parseInt(args[1]));
				}else{
					p.sendMessage(ChatColor.RED + itemControl.prefix + ChatColor.LIGHT_PURPLE + " That Enchantment Isn't An Option");
				}
				return true;
			}
			// vlore needs a line number and at least one word, so zero or one argument gets the
			// usage.
			if(cmd.equalsIgnoreCase("vlore") && args.length < 2 && p.hasPermission("itemControl.admin")){
				p.sendMessage(ChatColor.RED + itemControl.prefix + ChatColor.LIGHT_PURPLE + " Please Enter Some Lore: /vlore <line> <lore info here>");
				return true;
			}if((cmd.equalsIgnoreCase("vlore") || cmd.equalsIgnoreCase("vrename")) && args.length > 0 && p.getItemInHand().getItemMeta() == null && p.hasPermission("itemControl.admin")){
				// An empty hand holds air, which has no meta to take a name or lore.
				p.sendMessage(ChatColor.RED + itemControl.prefix + ChatColor.LIGHT_PURPLE + " Please Hold An Item");
				return true;
			}if(cmd.equalsIgnoreCase("vlore") && args[0].matches("[1-9][0-9]{0,8}") && args.length >= 2 && p.hasPermission("itemControl.admin")){
				ItemStack item = p.getInventory().getItemInHand();
				ItemMeta meta = item.getItemMeta();
				// Lines are counted from 1; any other value matches no branch and gets the usage.
				int line = Integer.valueOf(args[0]);
				// Joins the words after the line number with single spaces: "/vlore 2 Sharp &cblade"
				// gives "Sharp &cblade".
				String loreInfo = "";
				for(int i = 1; i < args.length; i++){
					loreInfo += args[i] + " ";
				}
				// Drops the single trailing space left by the loop.
				loreInfo = loreInfo.substring(0, loreInfo.length()-1);
				// getLore gives null when the item has no lore yet, so a new list is started.
				List<String> lore = meta.getLore();
				if(lore==null){
					lore = new ArrayList<String>();
				}
				// Pads the list until it has line entries, so index line-1 exists. For line 3 on
				// an item with no lore, three empty lines are added and the third is replaced.
				while(lore.size()<line){
					lore.add("");
				}
				// makeColors turns & codes into colour codes before the line is stored.
				lore.set(line-1, makeColors(loreInfo));
				// getItemMeta gives a copy, so the edited meta has to be written back with
				// setItemMeta to change the held item.
				meta.setLore(lore);
				item.setItemMeta(meta);
				return true;
			}if(cmd.equalsIgnoreCase("vrename") && args.length==0 && p.hasPermission("itemControl.admin")){
				p.sendMessage(ChatColor.RED + itemControl.prefix + ChatColor.LIGHT_PURPLE + " Please Enter A Name: /vcrename <name>");
				return true;
			}if(cmd.equalsIgnoreCase("vrename") && args.length==1 && p.hasPermission("itemControl.admin")){
				ItemStack item = p.getInventory().getItemInHand();
				ItemMeta meta = item.getItemMeta();
				String name = args[0];
				String nameNew = makeColors(name);
				meta.setDisplayName(nameNew);
				item.setItemMeta(meta);
				return true;
			}if(cmd.equalsIgnoreCase("vrename") && args.length==2 && p.hasPermission("itemControl.admin")){
				ItemStack item = p.getInventory().getItemInHand();
				ItemMeta meta = item.getItemMeta();
				// "/vrename &6Golden Sword" gives "&6Golden Sword", which makeColors turns into
				// gold "Golden Sword".
				String name = args[0] + " " + args[1];
				String nameNew = makeColors(name);
				meta.setDisplayName(nameNew);
				item.setItemMeta(meta);
				return true;
			}if(cmd.equalsIgnoreCase("vrename") && args.length==3 && p.hasPermission("itemControl.admin")){
				ItemStack item = p.getInventory().getItemInHand();
				ItemMeta meta = item.getItemMeta();
				String name = args[0] + " " + args[1] + " " + args[2];
				String nameNew = makeColors(name);
				meta.setDisplayName(nameNew);
				item.setItemMeta(meta);
				return true;
			}if(cmd.equalsIgnoreCase("vrename") && args.length==4 && p.hasPermission("itemControl.admin")){
				ItemStack item = p.getInventory().getItemInHand();
				ItemMeta meta = item.getItemMeta();
				String name = args[0] + " " + args[1] + " " + args[2] + " " + args[3];
				String nameNew = makeColors(name);
				meta.setDisplayName(nameNew);
				item.setItemMeta(meta);
				return true;
			}if(cmd.equalsIgnoreCase("vrename") && args.length==5 && p.hasPermission("itemControl.admin")){
				ItemStack item = p.getInventory().getItemInHand();
				ItemMeta meta = item.getItemMeta();
				String name = args[0] + " " + args[1] + " " + args[2] + " " + args[3] + " " + args[4];
				String nameNew = makeColors(name);
				meta.setDisplayName(nameNew);
				item.setItemMeta(meta);
				return true;
			}if(cmd.equalsIgnoreCase("vrename") && args.length>5 && p.hasPermission("itemControl.admin")){
				p.sendMessage("Too many words bruh");
				return true;
			}
		}if(cmd.equalsIgnoreCase("vsize") && p.hasPermission("itemControl.admin")){
			// Any argument count other than one gets the usage.
			if(args.length==0 || args.length>1){
				p.sendMessage(itemControl.starter);
				p.sendMessage(itemControl.prefix + "/vsize (size)");
				return true;
			}if(args.length==1){
				ItemStack item = p.getItemInHand();
				// The amount is parsed from the only argument; text that is not a whole number
				// makes Integer.valueOf throw NumberFormatException, which nothing here catches.
				item.setAmount(Integer.valueOf(args[0]));
				return true;
			}
		}
		// Reached when no branch matched: a sender without the rights, an unknown command, or an
		// argument count with no branch.
		return false;
	}
	/**
	 * Each replaceAll swaps an ampersand code for ChatColor's string form, so "&cHot" becomes red
	 * "Hot". The patterns hold no regex special characters, and they match case-sensitively, so
	 * "&C" stays as typed. The order of the calls does not change the result, because no
	 * replacement brings in a new "&".
	 */
	public String makeColors(String s){ //Takes a String with color codes and returns the String with the actual format codes
		String replaced = s.replaceAll("&0", ChatColor.BLACK + "")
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
	}
	//Custom config
	private FileConfiguration customConfig = null;
	/**
	 * The path is relative, so it resolves against the server's working directory.
	 */
	private File customConfigFile = null;
	
	/**
	 * Reloads the YAML file into a new customConfig object. The customConfig.yml resource from the
	 * jar, when present, is set as the defaults, so keys missing from the file fall back to it.
	 */
	public void reloadCustomConfig() {
	    if (customConfigFile == null) {
	    customConfigFile = new File("plugins/ViperData/plugins/itemControl/customConfig.yml");
	    }
	    customConfig = YamlConfiguration.loadConfiguration(customConfigFile);
	 
	    // Look for defaults in the jar
	    InputStream defConfigStream = mainClass.getResource("customConfig.yml");
	    if (defConfigStream != null) {
	        YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream));
	        customConfig.setDefaults(defConfig);
	    }
	}
	/**
	 * Loads the config on first use, so callers never get null.
	 */
	public FileConfiguration getCustomConfig() {
	    if (customConfig == null) {
	        reloadCustomConfig();
	    }
	    return customConfig;
	}
	 
	/**
	 * Nothing is written if the config was never loaded. A failed write is logged at SEVERE with
	 * the file path.
	 */
	public void saveCustomConfig() {
	    if (customConfig == null || customConfigFile == null) {
	    return;
	    }
	    try {
	        // The null check above has already passed, so getCustomConfig returns the loaded
	        // customConfig without reloading it.
	        getCustomConfig().save(customConfigFile);
	    } catch (IOException ex) {
	        mainClass.getLogger().log(Level.SEVERE, "Could not save config to " + customConfigFile, ex);
	    }
	}
}
