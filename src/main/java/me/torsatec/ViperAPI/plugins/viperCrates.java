/*
 * Implements a crate admin tool on a Bukkit server, keeping all of its state in one YAML file that
 * it loads lazily and saves after each change. setMain must run first: it stores the plugin,
 * registers the event handlers and loads the chat prefix, and the config loader reads its jar
 * defaults through that plugin. onvCommand dispatches the /vcrate subcommands, which create and
 * delete crate names, link looked-at blocks to them, store item or command rewards by slot number,
 * show those rewards in a 27-slot view, and hand out named key items. Two event handlers restrict
 * moving and dropping items for any player whose lock flag is true in the same file.
 */
package me.torsatec.ViperAPI.plugins;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import me.torsatec.ViperAPI.main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Listens for inventory clicks and item drops; the config field pair near the end caches the
 * loaded YAML and its file.
 */
public class viperCrates implements Listener {
	
	/**
	 * Static, so the value from the last setMain call is the one the config loader and the save
	 * logger use.
	 */
	private static main mainClass;
	private static String prefix;
	/**
	 * Divider line sent before help text.
	 */
	private static String starter = ChatColor.GOLD + "-=-_-=-=-_-=-=-_-=-=-_-=-";
	
	/**
	 * Call once before anything else; load() already reads the config, which needs the plugin
	 * stored in the line above.
	 */
	public void setMain(main plugin) {
		mainClass = plugin;
		Bukkit.getPluginManager().registerEvents(this, mainClass);
		load();
	}

	/**
	 * The first run writes a default prefix to the file; the stored text is wrapped in aqua before
	 * and gold after, so message text after it shows gold.
	 */
	public void load() {
		if(!getCustomConfig().contains("prefix")) {
			getCustomConfig().set("prefix", "(vCrate) ");
			saveCustomConfig();
		}
		prefix = ChatColor.AQUA + getCustomConfig().getString("prefix") + ChatColor.GOLD;
	}
	
	/**
	 * Seeds an empty list on first use, so the result is never null; make and delete edit the
	 * returned list and write it back under the same key.
	 */
	public List<String> getCrateList() {
		List<String> crateList = new ArrayList<String>();
		if(!getCustomConfig().contains("crates.list")) {
			getCustomConfig().set("crates.list", crateList);
			saveCustomConfig();
		}
		crateList = getCustomConfig().getStringList("crates.list");
		return crateList;
	}

	/**
	 * Stores the map as the single element of the "locations" list without saving; each caller
	 * saves afterwards.
	 */
	public void setLocationMap(Map<Location, String> map) {
		List<Map<?, ?>> mapList = new ArrayList<Map<?, ?>>();
		mapList.add(map);
		getCustomConfig().set("locations", mapList);
	}

	/**
	 * Reads the location-to-crate map from the first element of the "locations" list, writing an
	 * empty list back when the key is absent or empty and returning a new empty map in that case.
	 */
	public Map<Location, String> getLocationMap() {

		List<Map<?, ?>> mapList = new ArrayList<Map<?, ?>>();
		if(!getCustomConfig().contains("locations")) {
			getCustomConfig().set("locations", mapList);
			saveCustomConfig();
		}
		mapList = getCustomConfig().getMapList("locations");
		if(mapList.size() == 0) {
			getCustomConfig().set("locations", mapList);
			saveCustomConfig();
			return new HashMap<Location, String>();
		}else {
			// The unchecked cast gives whatever map the config holds for the first list element.
			Map<Location, String> map = (Map<Location, String>) mapList.get(0);
			return map;
		}
	}	

	/**
	 * Returns true for the help and most handled subcommands, and false for a non-player sender,
	 * for list, reload, whatis and a key target that is offline, and when the command name is
	 * neither vipercrates nor vcrate.
	 */
	@SuppressWarnings("unchecked")
	public boolean onvCommand(CommandSender sender, String cmd, String[] args) {

		// The sender is used as a player: the target-block and held-item lookups below need one. For
		// any other sender the server answers with the usage.
		if(!(sender instanceof Player)) {
			return false;
		}
		Player p = (Player) sender;
		if (cmd.equalsIgnoreCase("vipercrates")) {
			p.sendMessage(starter);
			p.sendMessage(prefix + "Commands\n" + "/vcrate");
			return true;
		}else if(cmd.equalsIgnoreCase("vcrate")) {
			// Admin commands need vcrate.admin or op.
			if ((p.hasPermission("vcrate.admin") || p.isOp())) {
			if (args.length == 0) {
				p.sendMessage(starter);
				p.sendMessage(prefix + "/vcrate list\n" + prefix + "/vcrate whatis\n" + prefix +
						"/vcrate make (name)\n" + prefix + "/vcrate delete (name)\n" + prefix + 
						"/vcrate set (name)\n" + prefix + "/vcrate unset (name)\n" + prefix + 
						"/vcrate add (name)\n" + prefix + "/vcrate add (name) (command)\n" + prefix + 
						"/vcrate show (name)\n" + prefix + "/vcrate remove (slot#) (name)\n" + prefix +
						"/vcrate key (name) (player)\n" + prefix + "/vcrate reload");
			}else if (args.length == 1) {
				// list reads the stored names directly, so a file never touched by getCrateList
				// prints only the header.
				if (args[0].equalsIgnoreCase("list")) {
					p.sendMessage(prefix + "Crates: ");
					for(String s : getCustomConfig().getStringList("crates.list")) {
						p.sendMessage(ChatColor.GOLD + s);
					}
					return false;
				}else if (args[0].equalsIgnoreCase("reload")) {
					reloadCustomConfig();
					p.sendMessage(prefix + "Reloaded :D");
					return false;
				}else if (args[0].equalsIgnoreCase("whatis")){
					// A null set passes no transparent block types to the target lookup, which
					// looks at most 15 blocks ahead.
					Block block = p.getTargetBlock((HashSet<Byte>) null, 15);
					// The same three block type ids that set accepts.
					if(block.getTypeId() == 54 || block.getTypeId() == 130 || block.getTypeId() == 146) {
						Location loc = block.getLocation();
						if(getLocationMap().containsKey(loc)){
							String name = getLocationMap().get(loc);
							p.sendMessage(prefix + "That crate's name is: " + ChatColor.AQUA + name);
						}else {
							p.sendMessage(prefix + "That chest hasn't been set as a crate yet!");
						}
					}else {
						p.sendMessage(prefix + "That is not a chest!");
					}
					return false;
				}else {
					p.sendMessage(starter);
					p.sendMessage(prefix + "/vcrate list\n" + prefix + "/vcrate whatis\n" + prefix +
							"/vcrate make (name)\n" + prefix + "/vcrate delete (name)\n" + prefix + 
							"/vcrate set (name)\n" + prefix + "/vcrate unset (name)\n" + prefix + 
							"/vcrate add (name)\n" + prefix + "/vcrate add (name) (command)\n" + prefix + 
							"/vcrate show (name)\n" + prefix + "/vcrate remove (slot#) (name)\n" + prefix +
							"/vcrate key (name) (player)\n" + prefix + "/vcrate reload");
				}
			}else if (args.length == 2) {
				String arg0 = args[0];
				String name = args[1];
				// Crate names are matched case-sensitively by List.contains, so "Vip" and "vip"
				// are separate crates.
				if (arg0.equalsIgnoreCase("make")) {
					if(!getCrateList().contains(name)) {
						List<String> crateList = getCrateList();
						crateList.add(name);
						getCustomConfig().set("crates.list",crateList);
						saveCustomConfig();
						p.sendMessage(prefix + name + " is now a crate!");
					}else {
						p.sendMessage(prefix + "That is already a crate!");
					}
				}else if (arg0.equalsIgnoreCase("delete")) {
					if(getCrateList().contains(name)) {
						List<String> crateList = getCrateList();
						crateList.remove(name);
						// Each "strings" entry is a one-key map from crate name to block location;
						// every entry for this crate removes its location from the locations map
						// and then drops itself from the list, which is re-read from the config on
						// each match.
						for(Map<?, ?> strings : getCustomConfig().getMapList("strings")) {
							if(strings.containsKey(name)) {
								List<Map<?, ?>> maptemp = getCustomConfig().getMapList("strings");
								Location loc = (Location) strings.get(name);
								Map<Location, String> map2 = getLocationMap();
								map2.remove(loc);
								setLocationMap(map2);
								maptemp.remove(strings);
								getCustomConfig().set("strings", maptemp);
								saveCustomConfig();
							}
						}
						getCustomConfig().set("crates.list",crateList);
						// Nulling these paths removes the crate's rewards, counter, win messages
						// and percentages in one step each.
						getCustomConfig().set("crates." + name, null);
						getCustomConfig().set("percentages." + name, null);
						saveCustomConfig();
						p.sendMessage(prefix + name + " has been deleted!");
					}else {
						p.sendMessage(prefix + "That crate has not been made yet!");
					}
				}else if (arg0.equalsIgnoreCase("set")) {
					if(getCrateList().contains(name)){
						Block block = p.getTargetBlock((HashSet<Byte>) null, 15);
						int blockId = block.getTypeId();
						if(blockId == 54 || blockId == 130 || blockId == 146) {
							double x = block.getX();
							double y = block.getY();
							double z = block.getZ();
							World world = block.getWorld();
							// The location is rebuilt from the block's whole coordinates with zero
							// yaw and pitch, so it compares equal to locations built the same way
							// by unset.
							Location blockLoc = new Location(world, x, y, z);
							Map<Location, String> map = getLocationMap();
							if(!map.containsKey(blockLoc)) {
								// The name-to-location pair is appended to "strings" as well, so
								// delete can later find every location of a crate by name.
								List<Map<?, ?>> map2 = getCustomConfig().getMapList("strings");
								Map<String, Location> maptemp = new HashMap<String, Location>();
								maptemp.put(name, blockLoc);
								map2.add(maptemp);
								getCustomConfig().set("strings", map2);
								saveCustomConfig();
								map.put(blockLoc, name);
								setLocationMap(map);
								// Message 0 is an example template; the loop below writes
								// placeholders for messages 1 to 27 and a 0.1 percentage for each
								// of those 27 slots.
								getCustomConfig().set("crates." + name + ".winMsgs.0", "Example message: &b(vCrate) %p &6has just won a (ItemNameHere) from a \n&b%cratename &6chest!");
								saveCustomConfig();
								// Every pass saves and then re-reads the file, so the 27 slots
								// cost 27 save-and-reload rounds.
								for(int i = 1; i < 28; i++) {
									getCustomConfig().set("percentages." + name + "." + i, 0.1);
									getCustomConfig().set("crates." + name + ".winMsgs." + i, "Configure config");
									saveCustomConfig();
									reloadCustomConfig();
								}
								p.sendMessage(prefix + "Crate now set as: " + name);
							}else {
								// Here the key from getLocation() is used, which keeps the block's
								// own world and coordinates.
								Location loc = block.getLocation();
								String nameTemp = getLocationMap().get(loc);
								p.sendMessage(prefix + "That crate is already set as: " + ChatColor.AQUA + nameTemp);
							}
						}else {
							p.sendMessage(prefix + "You must be looking at a chest");
						}
					}else {
						p.sendMessage(prefix + "That crate has not been made yet!");
					}
				}else if (arg0.equalsIgnoreCase("unset")) {
					if(getCrateList().contains(name)){
						Block block = p.getTargetBlock((HashSet<Byte>) null, 15);
						// Unset accepts the same three block type ids as set.
						if(block.getTypeId() == 54 || block.getTypeId() == 130 || block.getTypeId() == 146) {
							double x = block.getX();
							double y = block.getY();
							double z = block.getZ();
							World world = block.getWorld();
							Location blockLoc = new Location(world, x, y, z);
							// Reads the map straight from the config instead of through
							// getLocationMap, so an empty list leaves the new empty map in place.
							List<Map<?, ?>> mapList = getCustomConfig().getMapList("locations");
							Map<Location, String> map = new HashMap<Location, String>();
							if(!mapList.isEmpty()) {
								map = (Map<Location, String>) mapList.get(0);
							}
							// Only a chest set as this crate is unset, along with its "strings" entry.
							if(name.equals(map.get(blockLoc))) {
								map.remove(blockLoc);
								mapList.clear();
								mapList.add(map);
								getCustomConfig().set("locations", mapList);
								List<Map<?, ?>> strings = getCustomConfig().getMapList("strings");
								// Removal by equality matches the entry set added for this crate
								// and block, a one-key map from name to location.
								strings.remove(Collections.singletonMap(name, blockLoc));
								getCustomConfig().set("strings", strings);
								saveCustomConfig();
								p.sendMessage(prefix + "Unset chest");
							}else {
								p.sendMessage(prefix + "That chest isn't currently set!");
							}
						}else {
							p.sendMessage(prefix + "You must be looking at a chest");
						}
					}else {
						p.sendMessage(prefix + "That crate has not been made yet!");
					}
				}else if (arg0.equalsIgnoreCase("add")) {
					if(getCrateList().contains(name)) {
						ItemStack itemstack = p.getItemInHand();
						// Both the material and the numeric type id are checked against air before
						// the held stack is stored.
						if(!(itemstack.getType().equals(Material.AIR)) && !(itemstack.getTypeId() == 0)) {
							// getInt gives 0 for a missing counter, so the first reward goes to
							// slot 1; e.g. number 3 stores the stack under item.4 and sets number
							// to 4.
							int number = getCustomConfig().getInt("crates." + name + ".number");
							number++;
							getCustomConfig().set("crates." + name + ".item." + number, itemstack);
							getCustomConfig().set("crates." + name + ".number", number);
							saveCustomConfig();
							p.sendMessage(prefix + "Added item to: " + name);
						}else {
							p.sendMessage(prefix + "You can't add air!");
						}
					}else {
						p.sendMessage(prefix + "That crate has not been made yet!");
					}
				}else if (arg0.equalsIgnoreCase("show")){
					if(getCrateList().contains(name)) {
						// The crate name doubles as the view's title.
						Inventory inv = Bukkit.createInventory(null, 27, name);
						int number = getCustomConfig().getInt("crates." + name + ".number");
						// Slot i fills inventory index i - 1 of the 27-slot view, so at most 27 are shown.
						for(int i = 1; i < number + 1 && i < 28; i++) {
							ItemStack item = getCustomConfig().getItemStack("crates." + name + ".item." + i);
							if(!(item == null || item.getType().equals(Material.AIR))) {
								inv.setItem(i - 1, item);
							}else {
								ItemStack filler = new ItemStack(Material.PAPER);
								// A command slot with an itemID such as "35:14" is shown as that
								// type with data 14; without one it stays paper.
								if(getCustomConfig().getString("crates." + name + ".item." + i + ".itemID") != null) {
									String itemID = getCustomConfig().getString("crates." + name + ".item." + i + ".itemID");
									String[] temp = itemID.split(":");
									String id = temp[0];
									String data = temp[1];
									filler = new ItemStack(Integer.valueOf(id), 1, Short.valueOf(data));
								}
								// The meta comes from the paper factory whichever type the filler
								// became.
								ItemMeta fillerMeta = Bukkit.getItemFactory().getItemMeta(Material.PAPER);
								String fillerCommand = getCustomConfig().getString("crates." + name + ".item." + i + ".command");
								// Every slash is removed, so "/give %p 1" shows as "give %p 1" in
								// the lore line.
								fillerCommand = fillerCommand.replace("/", "");
								fillerMeta.setDisplayName(ChatColor.BOLD + "" + ChatColor.UNDERLINE +"Command");
								List<String> fillerLore = new ArrayList<String>();
								fillerLore.add(fillerCommand);
								fillerMeta.setLore(fillerLore);
								filler.setItemMeta(fillerMeta);
								inv.setItem(i - 1, filler);
							}
						}
						p.openInventory(inv);
					}else {
						p.sendMessage(prefix + "That crate has not been made yet!");
					}
				}else {
					p.sendMessage(prefix + "Improper command");
				}
			}else if(args.length == 3) {
				String arg0 = args[0];
				String name = args[1];
				String playername = args[2];
				if (arg0.equalsIgnoreCase("key")) {
					if(!Bukkit.getOfflinePlayer(playername).isOnline()) {
						p.sendMessage(prefix + "That player is not online");
						return false;
					}
					// 131 is written as keyID on first use; later runs read the stored id instead.
					int id = 131;
					if(!getCustomConfig().contains("keyID")) {
						getCustomConfig().set("keyID", 131);
						saveCustomConfig();
					}else {
						id = getCustomConfig().getInt("keyID");
					}
					ItemStack itemstack = new ItemStack(id);
					// The display name and lore are built from tripwire hook meta and applied to a
					// stack of the configured id.
					ItemMeta meta = Bukkit.getItemFactory().getItemMeta(Material.TRIPWIRE_HOOK);
					meta.setDisplayName(ChatColor.AQUA + name + " KEY");
					List<String> lore = new ArrayList<String>();
					lore.clear();
					lore.add(ChatColor.MAGIC + "crate key");
					lore.add(ChatColor.GOLD + "Use me on a "+ name + " crate!");
					lore.add(ChatColor.MAGIC + "crate key");
					meta.setLore(lore);
					itemstack.setItemMeta(meta);
					// A full inventory leaves no empty slot, so the key is dropped at the player's feet.
					if(Bukkit.getPlayer(playername).getInventory().firstEmpty() == -1) {
						Bukkit.getPlayer(playername).getWorld().dropItemNaturally(Bukkit.getPlayer(playername).getLocation(), itemstack);
					}else {
						Bukkit.getPlayer(playername).getInventory().setItem(Bukkit.getPlayer(playername).getInventory().firstEmpty(), itemstack);
					}
					Bukkit.getPlayer(playername).sendMessage(prefix + "You have been gifted a crate key!");
					p.sendMessage(prefix + "You have gifted " + playername + " with a crate key!");
				}else if(arg0.equalsIgnoreCase("remove")) {
					// For remove the arguments are slot then crate, so name holds the slot text
					// and playername holds the crate name.
					if(getCrateList().contains(playername)) {
						int number = getCustomConfig().getInt("crates." + playername + ".number");
						// Only digits pass, so a minus sign or blank is reported as not a number
						// before parseInt can run.
						if(name.matches("[0-9]+")) {
							if((Integer.parseInt(name) > 0) && (Integer.parseInt(name) < 28) && (Integer.parseInt(name) <= number)) {
								getCustomConfig().set("crates." + playername + "." + ".item." + name, null);
								// Shifts each later slot down by one; e.g. with number 5 and slot
								// 2 removed, slots 3, 4 and 5 move to 2, 3 and 4, slot 5 is
								// cleared after the loop and number becomes 4.
								for(int i = Integer.parseInt(name); i < number; i++) {
									getCustomConfig().set("crates." + playername + ".item." + i, null);
									// Item entries move as a whole stack; command entries move their
									// command string and their itemID icon, if they have one.
									if(!((getCustomConfig().getItemStack("crates." + playername + ".item." + String.valueOf(i + 1))) == null || getCustomConfig().getItemStack("crates." + playername + ".item." + String.valueOf(i + 1)).getType().equals(Material.AIR))) {
										getCustomConfig().set("crates." + playername + ".item." + i, getCustomConfig().getItemStack("crates." + playername + ".item." + String.valueOf(i + 1)));
									}else {
										// Both keys are copied even when the next slot lacks them,
										// writing null, which clears them here.
										getCustomConfig().set("crates." + playername + ".item." + i + ".command", getCustomConfig().getString("crates." + playername + ".item." + String.valueOf(i + 1) + ".command"));
										getCustomConfig().set("crates." + playername + ".item." + i + ".itemID", getCustomConfig().getString("crates." + playername + ".item." + String.valueOf(i + 1) + ".itemID"));
									}
									saveCustomConfig();
								}
								getCustomConfig().set("crates." + playername + ".item." + number, null);
								saveCustomConfig();
								number--;
								getCustomConfig().set("crates." + playername + ".number", number);
								saveCustomConfig();
								p.sendMessage(prefix + "Successfully removed item!");
							}else {
								p.sendMessage(prefix + "Can't remove that!");
							}
						}else {
							p.sendMessage(prefix + "That is not a number!");
						}
					}else {
						p.sendMessage(prefix + "That crate has not been made yet!");
					}
				}else if(!arg0.equalsIgnoreCase("add")) {
					p.sendMessage(prefix + "Unknown command");

				}
			}
			// This block also runs after the three-argument branch above, so a one-word add
			// command reaches here as well, and answers only here; only "add" acts in it.
			if(args.length > 2) {
				// For four or more arguments only this block runs, since the branches above match
				// exactly three.
				String arg0 = args[0];
				String name = args[1];
				String command = "";
				// Joins every word after the crate name with single spaces; "/vcrate add vip give
				// %p diamond 5" gives "give %p diamond 5".
				for(int i = 2; i < args.length; i++) {
					if(command.equalsIgnoreCase("")) {
						command += args[i];
					}else {
						command += " " + args[i];
					}
				}
				if (arg0.equalsIgnoreCase("add")) {
					if(getCrateList().contains(name)) {
						int number = getCustomConfig().getInt("crates." + name + ".number");
						number++;
						// A command reward takes the next slot number just like an item reward, so
						// item and command slots share one sequence.
						getCustomConfig().set("crates." + name + ".item." + number + ".command", command);
						// The held item's type id and data value are saved as "id:data", the
						// format that show splits on the colon.
						if(!(p.getItemInHand().getType().equals(Material.AIR)) && p.getItemInHand() != null) {
							getCustomConfig().set("crates." + name + ".item." + number + ".itemID", p.getItemInHand().getTypeId() + ":" + p.getItemInHand().getData().getData());
						}
						getCustomConfig().set("crates." + name + ".number", number);
						saveCustomConfig();
						p.sendMessage(prefix + "Added command to: " + name);
						return true;
					}else {
						p.sendMessage(prefix + "That crate has not been made yet!");
					}
				}
				return true;
			}
			return true;
			}
		}
		return false;
	}

	//listener

	@EventHandler
	public boolean InventoryClickEvent(org.bukkit.event.inventory.InventoryClickEvent e){
		// Only these whole-stack actions are examined; other click actions pass through untouched.
		if(e.getAction().equals(InventoryAction.MOVE_TO_OTHER_INVENTORY) || e.getAction().equals(InventoryAction.COLLECT_TO_CURSOR) || e.getAction().equals(InventoryAction.DROP_ALL_CURSOR) || e.getAction().equals(InventoryAction.DROP_ALL_SLOT) || e.getAction().equals(InventoryAction.HOTBAR_MOVE_AND_READD) || e.getAction().equals(InventoryAction.PICKUP_ALL)|| e.getAction().equals(InventoryAction.PLACE_ALL) || e.getAction().equals(InventoryAction.SWAP_WITH_CURSOR)){
			// The lock flag and the invb4 list are both keyed by the player's name.
			if(getCustomConfig().getBoolean("lock." + e.getWhoClicked().getName())){
				// A stack in the player's saved invb4 list has its click cancelled in both
				// branches; the returned booleans only record which branch ran.
				if(getCustomConfig().getList("invb4." + e.getWhoClicked().getName()).contains(e.getCurrentItem())){
					if(e.getWhoClicked().getInventory().contains(e.getCurrentItem())){
						e.setCancelled(true);
						return false;
					}else{
						e.setCancelled(true);
						return true;
					}
				}else{
					// A stack not in the saved list is zeroed before cancelling, so it is
					// discarded rather than moved; an empty slot has no stack to zero.
					if(e.getCurrentItem() != null) {
						e.getCurrentItem().setAmount(0);
					}
					e.setCancelled(true);
					return false;
				}
			}
		}
		return false;
	}

	@EventHandler
	public boolean PlayerDropItemEvent(org.bukkit.event.player.PlayerDropItemEvent e){
		// Drops pass untouched unless the dropping player's lock flag is true.
		if(getCustomConfig().getBoolean("lock." + e.getPlayer().getName())){
			if(getCustomConfig().getList("invb4." + e.getPlayer().getName()).contains(e.getItemDrop().getItemStack())){
				// When the inventory still holds an equal stack, the dropped entity is removed
				// without cancelling; otherwise cancelling the drop keeps the stack with the
				// player.
				if(e.getPlayer().getInventory().contains(e.getItemDrop().getItemStack())){
					e.getItemDrop().remove();
					return false;
				}else{
					e.setCancelled(true);
					return true;
				}
			}else{
				// A stack not in the saved list is zeroed and its entity removed, so it reaches
				// neither the ground nor the inventory.
				e.getItemDrop().getItemStack().setAmount(0);
				e.getItemDrop().remove();
				return false;
			}
		}
		return false;
	}






	//backend
	public String makeColors(String s){
		// Each code is a literal regex with no special characters, so all occurrences are
		// replaced; only lowercase letter codes are listed, so "&bHi" becomes aqua "Hi" while
		// "&BHi" is left as is.
		s = s.replaceAll("&0", "" + ChatColor.BLACK);                       //replacing '&' + color code with bukkit color
		s = s.replaceAll("&1", "" + ChatColor.DARK_BLUE);
		s = s.replaceAll("&2", "" + ChatColor.DARK_GREEN);
		s = s.replaceAll("&3", "" + ChatColor.DARK_AQUA);
		s = s.replaceAll("&4", "" + ChatColor.DARK_RED);
		s = s.replaceAll("&5", "" + ChatColor.DARK_PURPLE);
		s = s.replaceAll("&6", "" + ChatColor.GOLD);
		s = s.replaceAll("&7", "" + ChatColor.GRAY);
		s = s.replaceAll("&8", "" + ChatColor.DARK_GRAY);
		s = s.replaceAll("&9", "" + ChatColor.BLUE);
		s = s.replaceAll("&a", "" + ChatColor.GREEN);
		s = s.replaceAll("&b", "" + ChatColor.AQUA);
		s = s.replaceAll("&c", "" + ChatColor.RED);
		s = s.replaceAll("&d", "" + ChatColor.LIGHT_PURPLE);
		s = s.replaceAll("&e", "" + ChatColor.YELLOW);
		s = s.replaceAll("&f", "" + ChatColor.WHITE);
		s = s.replaceAll("&r", "" + ChatColor.RESET);
		s = s.replaceAll("&l", "" + ChatColor.BOLD);
		s = s.replaceAll("&o", "" + ChatColor.ITALIC);
		s = s.replaceAll("&k", "" + ChatColor.MAGIC);
		s = s.replaceAll("&m", "" + ChatColor.STRIKETHROUGH);
		s = s.replaceAll("&n", "" + ChatColor.UNDERLINE);
		return s;
	}

	/**
	 * Null until the first getCustomConfig or reloadCustomConfig call, which is why
	 * saveCustomConfig checks it.
	 */
	private FileConfiguration customConfig = null;
	private File customConfigFile = null;

	/**
	 * Re-reads the whole file, dropping any unsaved in-memory changes; reload and the set loop
	 * rely on this.
	 */
	public void reloadCustomConfig() {
		if (customConfigFile == null) {
			// The path is relative to the server's working directory; a missing file loads as an
			// empty configuration.
			customConfigFile = new File("plugins/ViperData/plugins/viperCrates/customConfig.yml");
		}
		customConfig = YamlConfiguration.loadConfiguration(customConfigFile);

		// Look for defaults in the jar
		InputStream defConfigStream = mainClass.getResource("customConfig.yml");
		// Jar defaults only answer reads for keys the file lacks; contains on the main config also
		// counts them, so a key such as prefix that is present only in the defaults is never
		// written to the file.
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration
					.loadConfiguration(new InputStreamReader(defConfigStream));
			customConfig.setDefaults(defConfig);
		}
	}

	/**
	 * Every read and write in this class goes through here, so the first call of any kind loads
	 * the file.
	 */
	public FileConfiguration getCustomConfig() {
		if (customConfig == null) {
			reloadCustomConfig();
		}
		return customConfig;
	}

	public void saveCustomConfig() {
		// Without a loaded config there is nothing to write, so the call returns without touching
		// the file.
		if (customConfig == null || customConfigFile == null) {
			return;
		}
		try {
			getCustomConfig().save(customConfigFile);
		} catch (IOException ex) {
			// A failed write is logged and not thrown, so the command still reports success while
			// the file keeps its older content.
			mainClass.getLogger().log(Level.SEVERE, "Could not save config to " + customConfigFile, ex);
		}
	}
}
