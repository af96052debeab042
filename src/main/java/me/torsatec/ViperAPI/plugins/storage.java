/*
 * Keeps per-player item storage in a YAML file and lets players and admins see it in a 27-slot
 * chest and take items out by clicking. setMain must run before anything else: it stores the
 * plugin, registers the event handlers and calls load, and reloadCustomConfig reads resources
 * through that stored plugin. Each player's items are a list kept under their UUID string. A
 * "uuidList.<name>" key, written on join, maps each name to its UUID, and "<uuid>first9.<n>" keys
 * hold the slot items that toSpawn hands back. onvCommand opens storage or adds to it, the click
 * handler moves items out, and each change is written back through saveCustomConfig.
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
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class storage implements Listener {
	/**
	 * Colored default; load replaces it with the configured text, and every message sent to a
	 * player starts with it.
	 */
	String prefix =  ChatColor.AQUA + "(Storage) " + ChatColor.GOLD;
	String starter = ChatColor.GOLD + "-=-_-=-=-_-=-=-_-=-=-_-=-";
	/**
	 * Static, so every instance shares the plugin set by the last setMain call.
	 */
	private static main mainClass;
	
	public void setMain(main main){
		mainClass = main;
		// Registering is what lets the two @EventHandler methods receive click and join events.
		Bukkit.getPluginManager().registerEvents(this, mainClass);
		load();
	}
	public void load(){
        // The default prefix is written once and saved at once, so the file holds it from the
        // first run.
        if (!getCustomConfig().contains("prefix")){
            getCustomConfig().set("prefix", "(Storage) ");
            saveCustomConfig();
        }
        prefix = getCustomConfig().getString("prefix");
        
        // This default is set only in memory and reaches the file on the next saveCustomConfig
        // call.
        if (!getCustomConfig().contains("itemsInStorageMsg")){
            getCustomConfig().set("itemsInStorageMsg", "&b(Storage) &6You have items waiting for you in /storage!");
        }
	}
	/**
	 * Returns true when the command was handled; false tells the caller to show usage. Ops and
	 * holders of "backpack.admin" get the admin branch, and everyone else gets the player branch.
	 */
	public boolean onvCommand(CommandSender sender, String cmd, String[] args){
		// Only a player has a storage; for any other sender the server answers with the usage.
		if(!(sender instanceof Player)){
			return false;
		}
		Player p = (Player)sender;
		// && binds tighter than ||, so this reads as (storage and op) or (storage and admin
		// permission).
		if(cmd.equalsIgnoreCase("storage")&& p.isOp()|| cmd.equalsIgnoreCase("storage")&& p.hasPermission("backpack.admin")){
			if (args.length==0){
				p.sendMessage(starter);
				p.sendMessage(prefix + "ADMIN COMMANDS" + "\n" +
					"/storage open" + "\n" +
					"/storage open (playerName)" + "\n" +
					"/storage add (playerName)");
			}else if (args.length==1){
				String uuid = p.getUniqueId().toString();
				if (args[0].equalsIgnoreCase("open")){
					// A first open seeds nine AIR stacks, so the getList cast below has a list to
					// work with.
					if (!getCustomConfig().contains(uuid)){
						ItemStack itemstack = new ItemStack(Material.AIR);
						List<ItemStack> itemstackList = new ArrayList<>();
						for(int i=0; i<9; i++){
							itemstackList.add(itemstack);
						}
						getCustomConfig().set(uuid, itemstackList);
						saveCustomConfig();
					}
					List<ItemStack> itemstackList = (List<ItemStack>) getCustomConfig().getList(uuid);
					// The title "storage: " + BOLD + name is parsed by the click handler to find
					// the owner, so both places must keep the same format.
					Inventory inv = Bukkit.createInventory(null, 27, "storage: " + ChatColor. BOLD + p.getName());
					int amountTemp = 1;
					for (ItemStack temp : itemstackList){
						// amountTemp starts at 1 and grows by one per element, so on the k-th
						// element it equals k, which is at most size; every stored stack is
						// offered to the chest.
						if (amountTemp>itemstackList.size() && amountTemp != 26){
							break;
						}
						inv.addItem(new ItemStack[]{temp});
						amountTemp++;
					}
					p.openInventory(inv);
					return true;
				}
			}else if (args.length==2){
				String p2Name = args[1];
				// Name lookup goes through the join-time mapping and matches config keys exactly,
				// which is why the reply mentions caps.
				if (getCustomConfig().contains("uuidList."+p2Name)){
					String uuid = getCustomConfig().getString("uuidList."+p2Name);
					if (args[0].equalsIgnoreCase("open")){
						if (!getCustomConfig().contains(uuid)){
							ItemStack itemstack = new ItemStack(Material.AIR);
							List<ItemStack> itemstackList = new ArrayList<>();
							for(int i=0; i<9; i++){
								itemstackList.add(itemstack);
							}
							getCustomConfig().set(uuid, itemstackList);
							saveCustomConfig();
						}
						List<ItemStack> itemstackList = (List<ItemStack>) getCustomConfig().getList(uuid);
						Inventory inv = Bukkit.createInventory(null, 27, "storage: " + ChatColor.BOLD + p2Name);
						int amountTemp = 1;
						for (ItemStack temp : itemstackList){
							if (amountTemp>itemstackList.size() && amountTemp != 26){
								break;
							}
							inv.addItem(new ItemStack[]{temp});
							amountTemp++;
						}
						p.openInventory(inv);
						return true;
					}else if (args[0].equalsIgnoreCase("add")){
						// An empty hand holds an AIR stack.
						if (!p.getItemInHand().getType().equals(Material.AIR)){
							// The hand stack is appended to the target's list, removed from the
							// admin's inventory, and the new list is saved.
							List<ItemStack> itemstackList = (List<ItemStack>) getCustomConfig().getList(uuid);
							itemstackList.add(p.getItemInHand());
							p.getInventory().removeItem(p.getItemInHand());
							getCustomConfig().set(uuid, itemstackList);
							saveCustomConfig();
						}else{
							p.sendMessage(prefix + "You can't give them air!");
						}
					}
				}else{
					p.sendMessage(prefix + "That player is not in the database! Check your caps!");
				}
			}else{
				p.sendMessage(prefix + "Unknown command");
			}
			// Any admin "storage" call counts as handled, including unknown subcommands.
			return true;
		} else if (cmd.equalsIgnoreCase("storage")){
			String uuid = p.getUniqueId().toString();
			if (args.length==0){
				p.sendMessage(starter);
				p.sendMessage(prefix + "STORAGE COMMANDS" + "\n" +
					"/storage open" + "\n");
			}else if (args.length==1){
				if (args[0].equalsIgnoreCase("open")){
					if (!getCustomConfig().contains(uuid)){
						ItemStack itemstack = new ItemStack(Material.AIR);
						List<ItemStack> itemstackList = new ArrayList<>();
						for(int i=0; i<9; i++){
							itemstackList.add(itemstack);
						}
						getCustomConfig().set(uuid, itemstackList);
						saveCustomConfig();
					}
					List<ItemStack> itemstackList = (List<ItemStack>) getCustomConfig().getList(uuid);
					Inventory inv = Bukkit.createInventory(null, 27, "storage: " + ChatColor. BOLD + p.getName());
					int amountTemp = 1;
					for (ItemStack temp : itemstackList){
						if (amountTemp>itemstackList.size() && amountTemp != 26){
							break;
						}
						inv.addItem(new ItemStack[]{temp});
						amountTemp++;
					}
					p.openInventory(inv);
					return true;
				}
			}else{
				p.sendMessage(prefix + "Unknown command");
			}
			return true;
		}
		return false;
	}
	@EventHandler
	public boolean InventoryClickEvent(InventoryClickEvent e){
		InventoryAction ia = e.getAction();
		if (ia.equals(InventoryAction.MOVE_TO_OTHER_INVENTORY) ||
			ia.equals(InventoryAction.PICKUP_ALL)||
			ia.equals(InventoryAction.PICKUP_HALF)||
			ia.equals(InventoryAction.PICKUP_ONE)||
			ia.equals(InventoryAction.PICKUP_SOME)
		){
			Player p = (Player) e.getWhoClicked();
			String inventoryName = e.getInventory().getName();
			if (inventoryName.contains("storage: " + ChatColor.BOLD)){
				// A clicked stack that equals one already in the player's inventory is treated as
				// coming from that inventory and is refused, so a duplicate blocks the withdrawal.
				if (!p.getInventory().contains(e.getCurrentItem())){
					// Stripping the title prefix leaves the owner name, e.g. "storage: " + BOLD +
					// "Name" gives "Name".
					String playerName = inventoryName.replace("storage: " + ChatColor.BOLD, "");
					if (getCustomConfig().contains("uuidList."+playerName)){
						String uuid = getCustomConfig().getString("uuidList."+playerName);
						
						ItemStack[] invContents = p.getInventory().getContents();
						// Counts slots that are null or AIR; the withdrawal goes ahead only if at
						// least one is free.
						int empty = 0;
						for (ItemStack temp : invContents){
							if (temp==null){
								empty++;
							}else if (temp.getType().equals(Material.AIR)){
								empty++;
							}
						}
						if (empty>0){
							if (!getCustomConfig().contains(uuid)){
								List<ItemStack> itemstackList = new ArrayList<>();
								getCustomConfig().set(uuid, itemstackList);
								saveCustomConfig();
							}
							List<ItemStack> itemstackList = (List<ItemStack>) getCustomConfig().getList(uuid);
							// List.remove(Object) drops only the first stored stack equal to the
							// clicked one.
							itemstackList.remove(e.getCurrentItem());
							getCustomConfig().set(uuid, itemstackList);
							saveCustomConfig();
							// Clears any matching first9 slot as well, so toSpawn will not hand
							// the same item out again.
							for (int i=0; i<9; i++){
								if (getCustomConfig().contains(uuid + "first9." + i)){
									if (getCustomConfig().getItemStack(uuid + "first9." + i).equals(e.getCurrentItem())){
										getCustomConfig().set(uuid + "first9." + i, new ItemStack(Material.AIR));
										saveCustomConfig();
									}
								}
							}
							p.getInventory().addItem(new ItemStack[]{e.getCurrentItem()});
							e.getInventory().remove(e.getCurrentItem());
							// Cancelling stops the normal pickup, because the item has already
							// been moved by hand in the two lines above.
							e.setCancelled(true);
						}else{
							p.sendMessage(prefix + "You don't have enough space!");
							e.setCancelled(true);
						}
					}else{
						p.sendMessage(prefix + "That player is not in the database! Check your caps!");
					}
				} else{
					e.setCancelled(true);
					p.sendMessage(prefix + "Please don't place items from your inventory. If you have a duplicate of what you are grabbing in your inventory, please remove it!");
				}
			}
		}
		return false;
	}
	/**
	 * Appends the item to the player's list and also records it at first9.number. toSpawn reads
	 * only numbers 0 to 8, and the list under the UUID must already exist, which the join handler
	 * ensures.
	 */
	public void addItem(ItemStack item, String pName, int number){
		if (getCustomConfig().contains("uuidList." + pName)){
			String uuid = getCustomConfig().getString("uuidList." + pName);
			List<ItemStack>itemstackList = (List<ItemStack>) getCustomConfig().getList(uuid);
			itemstackList.add(item);
			getCustomConfig().set(uuid, itemstackList);
			getCustomConfig().set(uuid + "first9." + number, item);
			saveCustomConfig();
		}else{
			Bukkit.getServer().broadcastMessage(ChatColor.RED + "ERROR: Player has joined but doesn't have uuid set! CONTACT EXAMPLEDEV");
		}
	}
	public void toSpawn(Player p){
		String uuid = p.getUniqueId().toString();
		List<ItemStack>itemstackList = (List<ItemStack>) getCustomConfig().getList(uuid);
		boolean sendMessage=false;
		// Free space is counted again for each slot, because each item handed out can fill one.
		for (int i=0; i<9; i++){
			if (getCustomConfig().contains(uuid + "first9." + i)){
				ItemStack itemstack = getCustomConfig().getItemStack(uuid + "first9." + i);
				
				ItemStack[] invContents = p.getInventory().getContents();
				int empty = 0;
				for (ItemStack temp : invContents){
					if (temp==null){
						empty++;
					}else if (temp.getType().equals(Material.AIR)){
						empty++;
					}
				}
				// When there is no free space the item stays stored, and the flag makes the
				// reminder go out once after the loop rather than once per slot.
				if (empty>0){
					if (!itemstack.getType().equals(Material.AIR)){
						p.getInventory().addItem(new ItemStack[]{itemstack});
						itemstackList.remove(itemstack);
						getCustomConfig().set(uuid, itemstackList);
						getCustomConfig().set(uuid + "first9." + i, new ItemStack(Material.AIR));
						saveCustomConfig();
					}
				}else{
					sendMessage=true;
				}
			}
		}
		if (sendMessage==true){
			String msg = getCustomConfig().getString("itemsInStorageMsg");
			// Turns "&" codes from the config into colors, e.g. "&b" into AQUA.
			msg = makeColors(msg);
			p.sendMessage(prefix + msg);
		}
	}
	@EventHandler
	public boolean PlayerJoinEvent(PlayerJoinEvent e){
		// Refreshed on every join, so a player under a new name gets a new entry while the old one
		// stays.
		getCustomConfig().set("uuidList." + e.getPlayer().getName(), e.getPlayer().getUniqueId().toString());
		saveCustomConfig();
		String uuid = Bukkit.getPlayer(e.getPlayer().getName()).getUniqueId().toString();
		// Slot 0 is reset in memory on each join and saved only if the list below is created or a
		// later save runs.
		getCustomConfig().set(uuid + "first9." + 0, new ItemStack(Material.AIR));
		if (!getCustomConfig().contains(uuid)){
			List<ItemStack> itemstackList = new ArrayList<>();
			getCustomConfig().set(uuid, itemstackList);
			saveCustomConfig();
		}
		return false;
	}
    public String makeColors(String s){
        // replaceAll takes a regex, but these patterns hold no special characters, so each acts as
        // a plain replace; "&6Hi" becomes GOLD + "Hi".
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
    /**
     * Loaded lazily by getCustomConfig and then kept for the life of this instance.
     */
    private FileConfiguration customConfig = null;
    private File customConfigFile = null;

    public void reloadCustomConfig() {
        if (customConfigFile == null) {
        	// A relative path, so it resolves against the server's working directory.
        	customConfigFile = new File("plugins/ViperData/plugins/storage/" + "customConfig.yml");
        }
        customConfig = YamlConfiguration.loadConfiguration(customConfigFile);

        // Look for defaults in the jar
        InputStream defConfigStream = mainClass.getResource("customConfig.yml");
        // Defaults from the jar resource answer reads of keys that the file lacks.
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream));
            customConfig.setDefaults(defConfig);
        }
    }

    public FileConfiguration getCustomConfig() {
        // The first access loads the file, so callers never see null.
        if (customConfig == null) {
            reloadCustomConfig();
        }
        return customConfig;
    }

    public void saveCustomConfig() {
        // Before the first load there is nothing to write, so the save is skipped.
        if (customConfig == null || customConfigFile == null) {
        return;
        }
        try {
            getCustomConfig().save(customConfigFile);
        } catch (IOException ex) {
            // A failed write is logged, and the in-memory values stay as they were.
            mainClass.getLogger().log(Level.SEVERE, "Could not save config to " + customConfigFile, ex);
        }
    }
}
