/*
 * Runs a player auction house: /ah sell lists the held item, and clicks in four titled inventory
 * views buy, cancel or reclaim listings. State lives in data.yml, kept as one in-memory
 * FileConfiguration that is saved and reloaded around nearly every change. A listing sits both
 * under items.<k>, one global numbered list, and under auctions.<uuid>.<n> for its seller, each
 * storing the other's number, and removing it shifts both lists down. Clicks count only while
 * <uuid>.locked is true, which is set after a view opens and cleared on close, death, join, quit
 * and chat. setMain must run before anything else.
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
import me.torsatec.ViperAPI.plugins.auctionsExtension.auctionsAPI;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * One copy of both YAML files serves every player. data.yml keys are items.total and
 * items.<k>.{auctionNumber,item,price,owner,time}, auctions.<uuid>.total and
 * auctions.<uuid>.<n>.{item,itemNumber}, collections.<uuid>.total and collections.<uuid>.<n>,
 * lastClicked.<uuid>.{itemNumber,item}, and the per-player <uuid>.locked and <uuid>.page. Numbers
 * start at 1, and each list is kept gap-free by shifting later entries down on removal, so a total
 * of 3 means entries 1, 2 and 3 exist.
 */
public class auctions implements Listener {
	
	/**
	 * One static api is shared by every instance; it builds each view opened here and is handed
	 * the plugin in setMain.
	 */
	static auctionsAPI api = new auctionsAPI();
	
	/**
	 * Default chat prefix; setMain replaces it with the value from customConfig.yml, so after
	 * startup messages use the configured one.
	 */
	static String prefix = ChatColor.AQUA + "(auctions) " + ChatColor.GOLD;
	/**
	 * Divider line sent before the command listings.
	 */
	static String starter = ChatColor.GOLD + "-=-_-=-=-_-=-=-_-=-=-_-=-";
	/**
	 * Static, so the config loaders and every scheduled task in any instance use the plugin last
	 * passed to setMain; it must be set before any of them run.
	 */
	private static main mainClass;
	
	/**
	 * Stores the plugin first because registerEvents, the config loaders and api all need it;
	 * registering this instance is what routes the events below to its handlers.
	 */
	public void setMain(main main){
		mainClass = main;
		Bukkit.getPluginManager().registerEvents(this, mainClass);
		
		// Defaults are seeded only when the expiry key is missing, so a file that already has it
		// keeps its prefix and announce values as edited.
		if(!getCustomConfig().contains("timeTillListingExpiresInMinutes")){
			getCustomConfig().set("prefix", ChatColor.AQUA + "(Auctions) " + ChatColor.GOLD);
			getCustomConfig().set("timeTillListingExpiresInMinutes", 15.0);
			getCustomConfig().set("announceNewAuction",  true);
			saveCustomConfig();
		}
		// Read after seeding so that a new file yields the seeded prefix; the static field changes
		// for every instance.
		prefix = getCustomConfig().getString("prefix");
		
		api.setMain(mainClass);
	}

	/**
	 * Handles the text commands: cmd is compared case-insensitively with auctions and ah, and the
	 * number of args picks the branch. true means the input was handled; false is returned for
	 * non-players and whenever no ah branch returns.
	 */
	public boolean onvCommand(CommandSender sender, String cmd,String[] args){
		// Only a player can open the auction views; for any other sender the server answers with the usage.
		if(!(sender instanceof Player)){
			return false;
		}
		Player p = (Player) sender;
		String pUniqueId = p.getUniqueId().toString();
		// auctions prints the short command list for any argument count, then falls through to the
		// ah checks below, none of which match it.
		if(cmd.equalsIgnoreCase("auctions")){
			p.sendMessage(starter);
			p.sendMessage(prefix + "Commands:\n" + ChatColor.GOLD + "/ah");
		}
		if(args.length == 0){
			if(cmd.equalsIgnoreCase("ah")){
				// Expiry is checked and the data re-read before page 1 is built, so the view
				// reflects the file as it is now.
				api.checkForRemoval();
				reloadCustomConfigData();
				
				Inventory gui = api.openPage(1, p);
				p.openInventory(gui);
				
				// The lock and page are written after openInventory; InventoryClickEvent acts on
				// the view only while locked is true, and the Auction House branch maps slots to
				// listings using this page.
				getCustomConfigData().set(pUniqueId + ".locked", true);
				getCustomConfigData().set(pUniqueId + ".page", 1);
				saveCustomConfigData();
				reloadCustomConfigData();
				
				return true;
			}
		}else if(args.length == 1){
			// Any single argument other than help prints nothing but still counts as handled.
			if(cmd.equalsIgnoreCase("ah")){
				if(args[0].equalsIgnoreCase("help")){
					p.sendMessage(starter);
					p.sendMessage(prefix + "Commands:\n" + ChatColor.GOLD + "/ah " + ChatColor.GRAY + ">Opens the Auction Hall\n" + ChatColor.GOLD + "/ah sell (price) " + ChatColor.GRAY + ">Sells items in your hand");
				}
				return true;
			}
		}else if(args.length == 2){
			if(cmd.equalsIgnoreCase("ah")){
				if(args[0].equalsIgnoreCase("sell")){
					// Accepts digits with optional commas and at most one dot, and the lookahead
					// demands at least one digit: 1,500.25 and 5. pass, while a lone dot and 1.2.3
					// fail. Commas are stripped below, so 1,500.25 becomes 1500.25 before parsing.
					if(args[1].matches("^(?=.*[0-9])[0-9,]*\\.?[0-9]*$")){
						// With air or nothing in the hand there is nothing to sell, so the request
						// ends here before any data is touched.
						if(p.getItemInHand() != null && !p.getItemInHand().getType().equals(Material.AIR)){
							
							args[1] = args[1].replace(",", "");
							
							// Expiry runs and the file is re-read before counting, so the totals
							// below match the file as it is now.
							api.checkForRemoval();
							reloadCustomConfigData();
							
							int tempTotalCol = getCustomConfigData().getInt("collections." + pUniqueId + ".total");
							int tempTotalAuc = getCustomConfigData().getInt("auctions." + pUniqueId + ".total");
							int tempTotal = tempTotalAuc + tempTotalCol;
							// Listings and collection bin entries share one limit; the sale is
							// refused when they add up to 10, for example 6 listings and 4 bin
							// items.
							if(tempTotal == 10){
								p.sendMessage(prefix + "You currently have 10 items in the auction house.\nClear some to list more auctions!");
								return true;
							}
							
							ItemStack item = p.getItemInHand();
							// The regex and comma removal leave digits with at most one dot and at
							// least one digit, a form parseDouble accepts; 5. parses as 5.0.
							double itemPrice = Double.parseDouble(args[1]);
							// Listing time is stored as epoch milliseconds in a double under
							// items.<k>.time.
							double itemTime = System.currentTimeMillis();
							// The new listing takes the next number in both lists: with
							// items.total 7 and this seller's auctions total 2, it becomes items.8
							// and auctions.<uuid>.3, and each records the other's number.
							int itemTotal = getCustomConfigData().getInt("items.total");
							int itemNext = itemTotal + 1;
							int auctionTotal = getCustomConfigData().getInt("auctions." + pUniqueId + ".total");
							int auctionNext = auctionTotal + 1;
							
							// The seller is stored by name, and the purchase path later looks the
							// owner up by this name.
							String ownerNameString = p.getName();
							
							// The held stack leaves the inventory before the listing is written,
							// so the same stack object is what both entries store.
							p.getInventory().removeItem(item);
							
							// The seller entry is written and saved first; the global entry
							// follows in a second save.
							getCustomConfigData().set("auctions." + pUniqueId + "." + auctionNext + ".item", item);
							getCustomConfigData().set("auctions." + pUniqueId + "." + auctionNext + ".itemNumber", itemNext);
							getCustomConfigData().set("auctions." + pUniqueId + ".total", auctionNext);
							
							saveCustomConfigData();
							reloadCustomConfigData();
							
							getCustomConfigData().set("items." + itemNext + ".auctionNumber", auctionNext);
							getCustomConfigData().set("items." + itemNext + ".item", item);
							getCustomConfigData().set("items." + itemNext + ".price", itemPrice);
							getCustomConfigData().set("items." + itemNext + ".owner", ownerNameString);
							getCustomConfigData().set("items." + itemNext + ".time", itemTime);
							// items.total advances only after every field of entry itemNext is
							// set. No confirmation message is sent on success.
							getCustomConfigData().set("items.total", itemNext);
							
							saveCustomConfigData();
							reloadCustomConfigData();
							
						}else{
							p.sendMessage(prefix + "Please hold the item you want to sell in your hand!");
						}
					}else{
						p.sendMessage(prefix + "Incorrect format: " + ChatColor.AQUA + args[1]);
					}
				}else{
					p.sendMessage(prefix + "Unknown command. Try " + ChatColor.AQUA + "/ah help");
				}
				return true;
			}
		}else{
			// Three or more arguments only get the help hint.
			if(cmd.equalsIgnoreCase("ah")){
				p.sendMessage(prefix + "Unknown command. Try " + ChatColor.AQUA + "/ah help");
				return true;
			}
		}
		return false;
	}
	
	/**
	 * One click handler for all four views, told apart by title; each branch first needs the
	 * player's locked flag and a non-empty clicked item, and cancels the click so nothing moves
	 * between inventories. Inside, the clicked stack is compared with freshly built copies of that
	 * view's buttons: a match runs the button's action, and anything else in the top inventory is
	 * treated as an entry. Changes are saved at once, and views are reopened after writing so that
	 * lock and page stay in step.
	 */
	@SuppressWarnings("deprecation")
	@EventHandler
	public boolean InventoryClickEvent(InventoryClickEvent e){
		//----------------
		//-Auction House-
		//----------------
		if(e.getInventory().getTitle().equalsIgnoreCase("_-Auction House-_") && getCustomConfigData().getBoolean(e.getWhoClicked().getUniqueId().toString() + ".locked") && !(e.getCurrentItem() == null || e.getCurrentItem().getType().equals(Material.AIR))){
			
			api.checkForRemoval();
			reloadCustomConfigData();
			
			e.setCancelled(true);
			
			// Buttons are rebuilt on each click because isSimilar compares type, data value and
			// meta; any change to a name or lore line here must match what api puts in the view,
			// or the button will be treated as a listing.
			List<ItemStack> presetList = new ArrayList<ItemStack>();
			boolean similar = false;
			
			// This button's lore embeds the player's listing count, so it matches only when the
			// view was built with the same count as this fresh read.
			int totalPlayerAuctions = getCustomConfigData().getInt("auctions." + e.getWhoClicked().getUniqueId().toString() + ".total");
			
			ItemStack yourAuctionsItem = new ItemStack(Material.DIAMOND);
			ItemMeta yourAuctionsMeta = Bukkit.getItemFactory().getItemMeta(Material.DIAMOND);
			yourAuctionsMeta.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "Your Auctions");
			List<String> yourAuctionsLore = new ArrayList<String>();
			yourAuctionsLore.add(ChatColor.GRAY + "Click here to view all of the items you");
			yourAuctionsLore.add(ChatColor.GRAY + "are currently selling on the auction.");
			yourAuctionsLore.add("");
			yourAuctionsLore.add(ChatColor.YELLOW + "" + ChatColor.BOLD + totalPlayerAuctions + " Item(s)");
			yourAuctionsMeta.setLore(yourAuctionsLore);
			yourAuctionsItem.setItemMeta(yourAuctionsMeta);
			
			presetList.add(yourAuctionsItem);
			
			// The bin button likewise embeds the current bin count in its lore.
			int totalPlayerCollection = getCustomConfigData().getInt("collections." + e.getWhoClicked().getUniqueId().toString() + ".total");
			ItemStack collectionBinItem = new ItemStack(Material.ENDER_CHEST);
			ItemMeta collectionBinMeta = Bukkit.getItemFactory().getItemMeta(Material.ENDER_CHEST);
			collectionBinMeta.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "Collection Bin");
			List<String> collectionBinLore = new ArrayList<String>();
			collectionBinLore.add(ChatColor.GRAY + "Click here to view and collect all of the");
			collectionBinLore.add(ChatColor.GRAY + "items you have cancelled or have expired.");
			collectionBinLore.add("");
			collectionBinLore.add(ChatColor.YELLOW + "" + ChatColor.BOLD + totalPlayerCollection + " Item(s)");
			collectionBinMeta.setLore(collectionBinLore);
			collectionBinItem.setItemMeta(collectionBinMeta);
			
			presetList.add(collectionBinItem);
			
			ItemStack previousPageItem = new ItemStack(Material.PAPER);
			ItemMeta previousPageMeta = Bukkit.getItemFactory().getItemMeta(Material.PAPER);
			previousPageMeta.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "<- Previous Page");
			List<String> previousPageLore = new ArrayList<String>();
			previousPageLore.add(ChatColor.GRAY + "View the previous page of auctions.");
			previousPageMeta.setLore(previousPageLore);
			previousPageItem.setItemMeta(previousPageMeta);
			
			presetList.add(previousPageItem);
			
			ItemStack refreshItem = new ItemStack(Material.CHEST);
			ItemMeta refreshMeta = Bukkit.getItemFactory().getItemMeta(Material.CHEST);
			refreshMeta.setDisplayName(ChatColor.GOLD + "" + ChatColor.BOLD + "Refresh Auctions");
			List<String> refreshLore = new ArrayList<String>();
			refreshLore.add(ChatColor.GRAY + "Click to refresh the currently");
			refreshLore.add(ChatColor.GRAY + "available auction listings.");
			refreshMeta.setLore(refreshLore);
			refreshItem.setItemMeta(refreshMeta);
			
			presetList.add(refreshItem);
			
			ItemStack nextPageItem = new ItemStack(Material.PAPER);
			ItemMeta nextPageMeta = Bukkit.getItemFactory().getItemMeta(Material.PAPER);
			nextPageMeta.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "Next Page ->");
			List<String> nextPageLore = new ArrayList<String>();
			nextPageLore.add(ChatColor.GRAY + "View the next page of auctions.");
			nextPageMeta.setLore(nextPageLore);
			nextPageItem.setItemMeta(nextPageMeta);
			
			presetList.add(nextPageItem);
			
			ItemStack howToSellItem = new ItemStack(Material.GOLD_INGOT);
			ItemMeta howToSellMeta = Bukkit.getItemFactory().getItemMeta(Material.GOLD_INGOT);
			howToSellMeta.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "How to Sell");
			List<String> howToSellLore = new ArrayList<String>();
			howToSellLore.add(ChatColor.GRAY + "To list an item on the auction house, just hold");
			howToSellLore.add(ChatColor.GRAY + "the item in your hand and type" + ChatColor.YELLOW + " /ah sell <price>.");
			howToSellMeta.setLore(howToSellLore);
			howToSellItem.setItemMeta(howToSellMeta);
			
			presetList.add(howToSellItem);
			
			ItemStack guideItem = new ItemStack(Material.BOOK);
			ItemMeta guideMeta = Bukkit.getItemFactory().getItemMeta(Material.BOOK);
			guideMeta.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "Guide");
			List<String> guideLore = new ArrayList<String>();
			guideLore.add(ChatColor.GRAY + "This is the auction house, here you can");
			guideLore.add(ChatColor.GRAY + "list items for sale, and purchase items");
			guideLore.add(ChatColor.GRAY + "that others have listed for sale.");
			guideLore.add(ChatColor.GRAY + "The auction is also a great way to make");
			guideLore.add(ChatColor.GRAY + "money by selling farmable items other");
			guideLore.add(ChatColor.GRAY + "players may be interested in buying");
			guideLore.add("");
			guideLore.add(ChatColor.GRAY + "All listings last for a max of " + ChatColor.YELLOW + "15 minutes");
			guideLore.add(ChatColor.GRAY + "unsold items are sent to your collection bin.");
			guideLore.add("");
			guideLore.add(ChatColor.GRAY + "For more help, use " + ChatColor.YELLOW + "/ah help!");
			guideMeta.setLore(guideLore);
			guideItem.setItemMeta(guideMeta);
			
			presetList.add(guideItem);
			
			// similar turns true on the first matching button; the loop only chooses between the
			// listing path and the button path.
			for(ItemStack temp : presetList){
				if(e.getCurrentItem().isSimilar(temp)){
					similar = true;
					break;
				}
			}
			
			// Listings are only those in the view; a click in the player's own inventory below it
			// stays cancelled and does nothing.
			if(!similar && e.getRawSlot() < e.getInventory().getSize()){
				
				Player p = (Player) e.getWhoClicked();
				String pUniqueId = p.getUniqueId().toString();
				
				int empty = 0;
				// Counts empty slots 0 to 26 of the player's inventory; a single empty slot is
				// enough to go on.
				for(int i = 0; i < 27; i++){
					if(e.getWhoClicked().getInventory().getItem(i) == null){
						empty++;
					}
				}
				if(empty < 1){
					
					// Data value 14 gives a red pane; it replaces the clicked listing only in the
					// open view, not in data.
					ItemStack gathering = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);
					ItemMeta meta = gathering.getItemMeta();
					if(meta == null){
						meta = Bukkit.getItemFactory().getItemMeta(Material.STAINED_GLASS_PANE);
					}
					meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.YELLOW + "Insufficient Space...");
					List<String> lore = meta.getLore();
					if(lore == null){
						lore = new ArrayList<String>();
					}
					lore.add(ChatColor.GRAY + "Your inventory does not have");
					lore.add(ChatColor.GRAY + "sufficient space for this item.");
					meta.setLore(lore);
					gathering.setItemMeta(meta);
					
					e.getInventory().setItem(e.getSlot(), gathering);
					
					// After 50 ticks the player's stored page is rebuilt and reopened, replacing
					// the warning pane; locked is set again after the reopen because closing the
					// view clears it.
					Bukkit.getScheduler().scheduleSyncDelayedTask(mainClass, new Runnable(){
						public void run(){
							api.checkForRemoval();
							reloadCustomConfigData();
							int page = getCustomConfigData().getInt(pUniqueId + ".page");
							Inventory gui = api.openPage(page, p);

							p.closeInventory();
							p.openInventory(gui);
							
							getCustomConfigData().set(pUniqueId + ".locked", true);
							saveCustomConfigData();
							reloadCustomConfigData();
						}
					}, 50l);
					
					api.checkForRemoval();
					reloadCustomConfigData();
					
					return true;
				}
				
				// The economy comes from Vault's service registry on each click, so whichever
				// provider is registered at that moment is used.
				RegisteredServiceProvider<Economy> rsp = Bukkit.getServer().getServicesManager().getRegistration(Economy.class);
		        Economy econ = rsp.getProvider();
				
				int page = getCustomConfigData().getInt(pUniqueId + ".page");
				// Maps the view slot to a global listing number, 36 per page: page 2, slot 5 gives
				// 1 + 36 + 5 = 42, so items.42 is the listing.
				int clickedSlot = 1 + (36 * (page - 1)) + e.getSlot();
				
				// The balance is looked up through an offline player resolved from the name.
				double playerBal = econ.getBalance(Bukkit.getOfflinePlayer(p.getName()));
				
				double price = getCustomConfigData().getDouble("items." + clickedSlot + ".price");
				
				// A missing items entry reads as price 0.0 and passes this check.
				if(playerBal < price){
					
					ItemStack gathering = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);
					ItemMeta meta = gathering.getItemMeta();
					if(meta == null){
						meta = Bukkit.getItemFactory().getItemMeta(Material.STAINED_GLASS_PANE);
					}
					meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.YELLOW + "Insufficient Money...");
					List<String> lore = meta.getLore();
					if(lore == null){
						lore = new ArrayList<String>();
					}
					lore.add(ChatColor.GRAY + "You do not have enough");
					lore.add(ChatColor.GRAY + "money to buy this item.");
					meta.setLore(lore);
					gathering.setItemMeta(meta);
					
					e.getInventory().setItem(e.getSlot(), gathering);
					
					Bukkit.getScheduler().scheduleSyncDelayedTask(mainClass, new Runnable(){
						public void run(){
							api.checkForRemoval();
							reloadCustomConfigData();
							int page = getCustomConfigData().getInt(pUniqueId + ".page");
							Inventory gui = api.openPage(page, p);

							p.closeInventory();
							p.openInventory(gui);
							
							getCustomConfigData().set(pUniqueId + ".locked", true);
							saveCustomConfigData();
							reloadCustomConfigData();
						}
					}, 50l);
					
					api.checkForRemoval();
					reloadCustomConfigData();
					
					return true;
				}
				
				// The listing number and its stack are remembered so the confirm view can buy it
				// and tell whether items.<k> has moved to a different stack in between.
				getCustomConfigData().set("lastClicked." + pUniqueId + ".itemNumber", clickedSlot);
				getCustomConfigData().set("lastClicked." + pUniqueId + ".item", getCustomConfigData().getItemStack("items." + clickedSlot + ".item"));
				
				saveCustomConfigData();
				reloadCustomConfigData();
				
				api.checkForRemoval();
				reloadCustomConfigData();
				
				Inventory gui = api.openConfirm(p);
				
				p.closeInventory();
				p.openInventory(gui);
				
				getCustomConfigData().set(pUniqueId + ".locked", true);
				// The page is reset to 1 here, so a cancelled or failed purchase returns to page 1
				// rather than to the page the listing was on.
				getCustomConfigData().set(pUniqueId + ".page", 1);
				saveCustomConfigData();
				reloadCustomConfigData();
				
				return true;
			} else {
				
				Player p = (Player) e.getWhoClicked();
				String pUniqueId = p.getUniqueId().toString();
				
				ItemStack clicked = e.getCurrentItem();
				
				// Your Auctions and Collection Bin open their own views with page reset to 1;
				// clicks in those views are then matched by their titles below.
				if(clicked.isSimilar(yourAuctionsItem)){
					
					api.checkForRemoval();
					reloadCustomConfigData();
					
					Inventory gui = api.openAuctions(p);
					e.getWhoClicked().closeInventory();
					e.getWhoClicked().openInventory(gui);
					
					getCustomConfigData().set(e.getWhoClicked().getUniqueId().toString() + ".locked", true);
					getCustomConfigData().set(e.getWhoClicked().getUniqueId().toString() + ".page", 1);
					saveCustomConfigData();
					reloadCustomConfigData();
					
					api.checkForRemoval();
					reloadCustomConfigData();
					
				}else if(clicked.isSimilar(collectionBinItem)){
					
					api.checkForRemoval();
					reloadCustomConfigData();
					
					Inventory gui = api.openCollections(p);
					e.getWhoClicked().closeInventory();
					e.getWhoClicked().openInventory(gui);
					
					getCustomConfigData().set(e.getWhoClicked().getUniqueId().toString() + ".locked", true);
					getCustomConfigData().set(e.getWhoClicked().getUniqueId().toString() + ".page", 1);
					saveCustomConfigData();
					reloadCustomConfigData();
					
					api.checkForRemoval();
					reloadCustomConfigData();
					
				}else if(clicked.isSimilar(previousPageItem)){
					
					api.checkForRemoval();
					reloadCustomConfigData();
					
					// On page 1 the click does nothing and the view stays open.
					if(getCustomConfigData().getInt(pUniqueId + ".page") == 1){
						return false;
					}
					
					// closeInventory runs InventoryCloseEvent, which clears locked, so the flag is
					// written afterwards along with the new page.
					p.closeInventory();
					
					// The new page is stored before the view is built, so later listing clicks map
					// slots with it.
					int page = getCustomConfigData().getInt(pUniqueId + ".page");
					
					getCustomConfigData().set(pUniqueId + ".locked", true);
					getCustomConfigData().set(pUniqueId + ".page", page - 1);
					saveCustomConfigData();
					reloadCustomConfigData();
					
					Inventory gui = api.openPage(page - 1, p);
					
					p.openInventory(gui);
					
					api.checkForRemoval();
					reloadCustomConfigData();
					
				}else if(clicked.isSimilar(refreshItem)){
					
					api.checkForRemoval();
					reloadCustomConfigData();
					
					// Data value 4 gives a yellow pane, placed in the fixed slot 49 while the
					// reload waits.
					ItemStack refresher = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 4);
					ItemMeta meta = refresher.getItemMeta();
					if(meta == null){
						meta = Bukkit.getItemFactory().getItemMeta(Material.STAINED_GLASS_PANE);
					}
					meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.YELLOW + "Reloading Items...");
					List<String> lore = meta.getLore();
					if(lore == null){
						lore = new ArrayList<String>();
					}
					lore.add(ChatColor.GRAY + "Please stand by as we");
					lore.add(ChatColor.GRAY + "reload the listings.");
					meta.setLore(lore);
					refresher.setItemMeta(meta);
					e.getInventory().setItem(49, refresher);
					
					// After 30 ticks, about 1.5 seconds at the normal 20 ticks per second, the
					// stored page is rebuilt and reopened, and locked is set again after the
					// reopen.
					Bukkit.getScheduler().scheduleSyncDelayedTask(mainClass, new Runnable(){
						public void run(){
							
							p.closeInventory();
							api.checkForRemoval();
							reloadCustomConfigData();
							
							int page = getCustomConfigData().getInt(pUniqueId + ".page");
							Inventory gui = api.openPage(page, p);

							p.closeInventory();
							p.openInventory(gui);
							
							getCustomConfigData().set(pUniqueId + ".locked", true);
							saveCustomConfigData();
							reloadCustomConfigData();
							api.checkForRemoval();
							reloadCustomConfigData();
						}
					}, 30l);
					
				}else if(clicked.isSimilar(nextPageItem)){
					
					api.checkForRemoval();
					reloadCustomConfigData();
					
					p.closeInventory();
					
					// The stored page plus one is saved and built; the listing path then uses that
					// number to map slots to listings.
					int page = getCustomConfigData().getInt(pUniqueId + ".page");
					
					getCustomConfigData().set(pUniqueId + ".locked", true);
					getCustomConfigData().set(pUniqueId + ".page", page + 1);
					saveCustomConfigData();
					reloadCustomConfigData();
					
					Inventory gui = api.openPage(page + 1, p);
					p.openInventory(gui);
					
					api.checkForRemoval();
					reloadCustomConfigData();
					
				}else if(clicked.isSimilar(howToSellItem)){
					
					
					
				}else if(clicked.isSimilar(guideItem)){
					
					
					
				}
				
				return true;
			}
		}
		
		
		//-----------------
		//-Collection Bin-
		//-----------------
		if(e.getInventory().getTitle().equalsIgnoreCase("_-Collection Bin-_") && getCustomConfigData().getBoolean(e.getWhoClicked().getUniqueId().toString() + ".locked") && !(e.getCurrentItem() == null || e.getCurrentItem().getType().equals(Material.AIR))){
			api.checkForRemoval();
			reloadCustomConfigData();
			e.setCancelled(true);
			
			// Three buttons here, return, claim all and tutorial; anything else in the top
			// inventory is a collection entry.
			List<ItemStack> presetList = new ArrayList<ItemStack>();
			boolean similar = false;
			
			ItemStack returnItem = new ItemStack(Material.CHEST);
			ItemMeta returnMeta = Bukkit.getItemFactory().getItemMeta(Material.CHEST);
			returnMeta.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "Return to Auction House");
			List<String> returnLore = new ArrayList<String>();
			returnLore.add(ChatColor.GRAY + "Click here to return to the");
			returnLore.add(ChatColor.GRAY + "auction house main menu.");
			returnMeta.setLore(returnLore);
			returnItem.setItemMeta(returnMeta);
			
			presetList.add(returnItem);
			
			ItemStack claimAllItem = new ItemStack(Material.ENDER_CHEST);
			ItemMeta claimAllMeta = Bukkit.getItemFactory().getItemMeta(Material.ENDER_CHEST);
			claimAllMeta.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "Claim All");
			List<String> claimAllLore = new ArrayList<String>();
			claimAllLore.add(ChatColor.GRAY + "Click here to claim all");
			claimAllLore.add(ChatColor.GRAY + "your Collection Bin items.");
			claimAllMeta.setLore(claimAllLore);
			claimAllItem.setItemMeta(claimAllMeta);
			
			presetList.add(claimAllItem);
			
			ItemStack tutorialItem = new ItemStack(Material.BOOK);
			ItemMeta tutorialMeta = Bukkit.getItemFactory().getItemMeta(Material.BOOK);
			tutorialMeta.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "Tutorial");
			List<String> tutorialLore = new ArrayList<String>();
			tutorialLore.add(ChatColor.GRAY + "This page houses all of your cancelled and");
			tutorialLore.add(ChatColor.GRAY + "expired items, when a listing is cancelled");
			tutorialLore.add(ChatColor.GRAY + "or expires you will be able to return that");
			tutorialLore.add(ChatColor.GRAY + "item back to you from this menu.");
			tutorialLore.add(ChatColor.GRAY + "");
			tutorialLore.add(ChatColor.GRAY + "Just click on the item and if you have enough");
			tutorialLore.add(ChatColor.GRAY + "inventory space you will recieve the item.");
			tutorialMeta.setLore(tutorialLore);
			tutorialItem.setItemMeta(tutorialMeta);
			
			presetList.add(tutorialItem);
			
			for(ItemStack temp : presetList){
				if(e.getCurrentItem().isSimilar(temp)){
					similar = true;
					break;
				}
			}
			
			// Listings are only those in the view; a click in the player's own inventory below it
			// stays cancelled and does nothing.
			if(!similar && e.getRawSlot() < e.getInventory().getSize()){
				
				api.checkForRemoval();
				reloadCustomConfigData();
				
				Player p = (Player) e.getWhoClicked();
				String pUniqueId = p.getUniqueId().toString();
				
				// Same space rule as the Auction House: at least one empty slot among 0 to 26.
				int emptySpace = 0;
				for(int invNumber = 0; invNumber < 27; invNumber++){
					if(e.getWhoClicked().getInventory().getItem(invNumber) == null){
						emptySpace++;
					}
				}
				
				if(emptySpace < 1){
					
					ItemStack gathering = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);
					ItemMeta meta = gathering.getItemMeta();
					if(meta == null){
						meta = Bukkit.getItemFactory().getItemMeta(Material.STAINED_GLASS_PANE);
					}
					meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.YELLOW + "Insufficient Space...");
					List<String> lore = meta.getLore();
					if(lore == null){
						lore = new ArrayList<String>();
					}
					lore.add(ChatColor.GRAY + "Your inventory does not have");
					lore.add(ChatColor.GRAY + "sufficient space for your items.");
					meta.setLore(lore);
					gathering.setItemMeta(meta);
					
					// The warning goes to slot 49 rather than the clicked slot, and after 50 ticks
					// the player lands on Auction House page 1, not back in the bin.
					e.getInventory().setItem(49, gathering);
					
					Bukkit.getScheduler().scheduleSyncDelayedTask(mainClass, new Runnable(){
						public void run(){
							api.checkForRemoval();
							reloadCustomConfigData();
	
							Inventory gui = api.openPage(1, p);
							
							p.closeInventory();
							p.openInventory(gui);
							
							getCustomConfigData().set(pUniqueId + ".locked", true);
							getCustomConfigData().set(pUniqueId + ".page", 1);
							saveCustomConfigData();
							reloadCustomConfigData();
						}
					}, 50l);
					
					api.checkForRemoval();
					reloadCustomConfigData();
					
					return true;
				}
				
				api.checkForRemoval();
				
				reloadCustomConfigData();

				ItemStack clickedItem = e.getCurrentItem();
				
				ItemMeta metaOld = clickedItem.getItemMeta();
				List<String> loreOld = metaOld.getLore();
				int totalloreOld = loreOld.size()-1;
				loreOld.remove(totalloreOld);
				loreOld.remove(totalloreOld - 1);
				loreOld.remove(totalloreOld - 2);
				loreOld.remove(totalloreOld - 3);
				metaOld.setLore(loreOld);
				
				// The stripped meta is set on the clicked stack, so that stripped stack is what
				// the player receives below.
				clickedItem.setItemMeta(metaOld);
				
				// Slot s stands for collections.<uuid>.<s + 1>; if the stored entry no longer
				// matches, the bin has changed since the view was built, so it is rebuilt after 50
				// ticks and nothing is handed out.
				if(!clickedItem.isSimilar(getCustomConfigData().getItemStack("collections." + pUniqueId + "." + (e.getSlot() + 1)))){
					
					api.checkForRemoval();
					reloadCustomConfigData();
					
					ItemStack gathering = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);
					ItemMeta meta = gathering.getItemMeta();
					if(meta == null){
						meta = Bukkit.getItemFactory().getItemMeta(Material.STAINED_GLASS_PANE);
					}
					meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.YELLOW + "Invalid Listings!");
					List<String> lore = meta.getLore();
					if(lore == null){
						lore = new ArrayList<String>();
					}
					lore.add(ChatColor.GRAY + "Reloading your collection");
					lore.add(ChatColor.GRAY + "due to recent changes.");
					meta.setLore(lore);
					gathering.setItemMeta(meta);
					
					e.getInventory().setItem((e.getSlot()), gathering);
					
					Bukkit.getScheduler().scheduleSyncDelayedTask(mainClass, new Runnable(){
						public void run(){
							api.checkForRemoval();
							reloadCustomConfigData();
							
							Inventory gui = api.openCollections(p);
							p.closeInventory();
							p.openInventory(gui);
							
							getCustomConfigData().set(pUniqueId + ".locked", true);
							getCustomConfigData().set(pUniqueId + ".page", 1);
							saveCustomConfigData();
							reloadCustomConfigData();
						}
					}, 50l);
					
					api.checkForRemoval();
					reloadCustomConfigData();
					
					return true;
				}
				
				// The item goes into the first empty slot of the whole inventory.
				p.getInventory().setItem(p.getInventory().firstEmpty(), e.getCurrentItem());
				
				int collectionItemNumber = e.getSlot() + 1;
				int totalPlayerCollections = getCustomConfigData().getInt("collections." + pUniqueId + ".total");
				
				// Closes the gap by copying each later entry down one place, reading past the end
				// on the last pass: with total 3 and slot 0 claimed, 1 takes 2, 2 takes 3, and 3
				// takes the absent 4, which is null and so removes key 3.
				for(int currentCollectionNumber = collectionItemNumber; currentCollectionNumber < totalPlayerCollections + 1; currentCollectionNumber++ ){
					int nextCollectionNumber = currentCollectionNumber + 1;
					
					getCustomConfigData().set("collections." + pUniqueId + "." + (currentCollectionNumber), getCustomConfigData().getItemStack("collections." + pUniqueId + "." + (nextCollectionNumber)));
					
					saveCustomConfigData();
					reloadCustomConfigData();
				}
				
				// The total drops by one; the null on the old last key repeats what the final loop
				// pass already did.
				getCustomConfigData().set("collections." + pUniqueId + ".total", totalPlayerCollections - 1);
				getCustomConfigData().set("collections." + pUniqueId + "." + (totalPlayerCollections), null);
				
				saveCustomConfigData();
				reloadCustomConfigData();
				
				api.checkForRemoval();
				reloadCustomConfigData();
				
				// The bin is reopened from the updated data, with page 1 and the lock written
				// after the reopen.
				p.closeInventory();
				
				Inventory gui = api.openCollections(p);
				p.openInventory(gui);
				
				getCustomConfigData().set(pUniqueId + ".locked", true);
				getCustomConfigData().set(pUniqueId + ".page", 1);
				saveCustomConfigData();
				reloadCustomConfigData();
				
				return true;
			} else {
				
				Player p = (Player) e.getWhoClicked();
				String pUniqueId = p.getUniqueId().toString();
				
				ItemStack clicked = e.getCurrentItem();
				
				if(clicked.isSimilar(returnItem)){
					
					api.checkForRemoval();
					reloadCustomConfigData();
					
					Inventory gui = api.openPage(1, p);
					e.getWhoClicked().closeInventory();
					e.getWhoClicked().openInventory(gui);
					
					getCustomConfigData().set(e.getWhoClicked().getUniqueId().toString() + ".locked", true);
					getCustomConfigData().set(e.getWhoClicked().getUniqueId().toString() + ".page", 1);
					saveCustomConfigData();
					reloadCustomConfigData();
					
					api.checkForRemoval();
					reloadCustomConfigData();
					
				}else if(clicked.isSimilar(claimAllItem)){
					
					// Claim All needs one empty slot among 0 to 26 per bin entry: 5 entries need 5
					// empty slots, and fewer shows the warning and, after 50 ticks, Auction House
					// page 1.
					int emptyInvSpaces = 0;
					
					for(int i = 0; i < 27; i++){
						ItemStack temp = p.getInventory().getItem(i);
						if(temp == null){
							emptyInvSpaces++;
						}
					}
					
					int totalPlayerCollection = getCustomConfigData().getInt("collections." + pUniqueId + ".total");
					
					if(!(emptyInvSpaces >= totalPlayerCollection)){
						
						ItemStack gathering = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);
						ItemMeta meta = gathering.getItemMeta();
						if(meta == null){
							meta = Bukkit.getItemFactory().getItemMeta(Material.STAINED_GLASS_PANE);
						}
						meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.YELLOW + "Insufficient Space...");
						List<String> lore = meta.getLore();
						if(lore == null){
							lore = new ArrayList<String>();
						}
						lore.add(ChatColor.GRAY + "Your inventory does not have");
						lore.add(ChatColor.GRAY + "sufficient space for your items.");
						meta.setLore(lore);
						gathering.setItemMeta(meta);
						
						e.getInventory().setItem(49, gathering);
						
						Bukkit.getScheduler().scheduleSyncDelayedTask(mainClass, new Runnable(){
							public void run(){
								api.checkForRemoval();
								reloadCustomConfigData();
		
								Inventory gui = api.openPage(1, p);
								
								p.closeInventory();
								p.openInventory(gui);
								
								getCustomConfigData().set(pUniqueId + ".locked", true);
								getCustomConfigData().set(pUniqueId + ".page", 1);
								saveCustomConfigData();
								reloadCustomConfigData();
							}
						}, 50l);
						
						api.checkForRemoval();
						reloadCustomConfigData();
						
						return true;
					}
					
					api.checkForRemoval();
					reloadCustomConfigData();
					
					ItemStack gathering = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 4);
					ItemMeta meta = gathering.getItemMeta();
					if(meta == null){
						meta = Bukkit.getItemFactory().getItemMeta(Material.STAINED_GLASS_PANE);
					}
					meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.YELLOW + "Gathering Items...");
					List<String> lore = meta.getLore();
					if(lore == null){
						lore = new ArrayList<String>();
					}
					lore.add(ChatColor.GRAY + "Please stand by as we");
					lore.add(ChatColor.GRAY + "gather your items.");
					meta.setLore(lore);
					gathering.setItemMeta(meta);
					
					e.getInventory().setItem(49, gathering);
					
					// Items are handed out 50 ticks later, numbered 1 up to the total read at the
					// click, in that order.
					Bukkit.getScheduler().scheduleSyncDelayedTask(mainClass, new Runnable(){
						public void run(){
							for(int currentCollectionItem = 1; currentCollectionItem < totalPlayerCollection + 1; currentCollectionItem++ ){
								ItemStack item = getCustomConfigData().getItemStack("collections." + pUniqueId + "." + currentCollectionItem);
								// The inventory may have filled since the click, and what no longer fits is
								// dropped at the player's feet.
								if(p.getInventory().firstEmpty() == -1){
									p.getWorld().dropItemNaturally(p.getLocation(), item);
								}else{
									p.getInventory().setItem(p.getInventory().firstEmpty(), item);
								}
							}
							// The whole section is removed and the total set back to 0, so the
							// next bin entry becomes number 1.
							getCustomConfigData().set("collections." + pUniqueId, null);
							getCustomConfigData().set("collections." + pUniqueId + ".total", 0);
							
							saveCustomConfigData();
							reloadCustomConfigData();
							
							api.checkForRemoval();
							reloadCustomConfigData();
							
							Inventory gui = api.openPage(1, p);
							
							p.closeInventory();
							p.openInventory(gui);
							
							getCustomConfigData().set(pUniqueId + ".locked", true);
							getCustomConfigData().set(pUniqueId + ".page", 1);
							saveCustomConfigData();
							reloadCustomConfigData();
						}
					}, 50l);
					
					api.checkForRemoval();
					reloadCustomConfigData();
					
				}else if(clicked.isSimilar(tutorialItem)){
					
					
					
				}
				
				return true;
			}
		}
		
		//--------------
		//-Your Auctions-
		//--------------
		if(e.getInventory().getTitle().equalsIgnoreCase("_-Your Auctions-_") && getCustomConfigData().getBoolean(e.getWhoClicked().getUniqueId().toString() + ".locked") && !(e.getCurrentItem() == null || e.getCurrentItem().getType().equals(Material.AIR))){
			api.checkForRemoval();
			reloadCustomConfigData();
			e.setCancelled(true);
			
			// Buttons here are return and tutorial; other items in the top inventory are this
			// player's listings.
			List<ItemStack> presetList = new ArrayList<ItemStack>();
			boolean similar = false;
			
			ItemStack returnItem = new ItemStack(Material.CHEST);
			ItemMeta returnMeta = Bukkit.getItemFactory().getItemMeta(Material.CHEST);
			returnMeta.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "Return to Auction House");
			List<String> returnLore = new ArrayList<String>();
			returnLore.add(ChatColor.GRAY + "Click here to return to the");
			returnLore.add(ChatColor.GRAY + "auction house main menu.");
			returnMeta.setLore(returnLore);
			returnItem.setItemMeta(returnMeta);
			
			presetList.add(returnItem);
			
			ItemStack tutorialItem = new ItemStack(Material.BOOK);
			ItemMeta tutorialMeta = Bukkit.getItemFactory().getItemMeta(Material.BOOK);
			tutorialMeta.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "Tutorial");
			List<String> tutorialLore = new ArrayList<String>();
			tutorialLore.add(ChatColor.GRAY + "These are your current listings, all of");
			tutorialLore.add(ChatColor.GRAY + "the items you currently have listed on");
			tutorialLore.add(ChatColor.GRAY + "the auction house are displayed here.");
			tutorialLore.add(ChatColor.GRAY + "");
			tutorialLore.add(ChatColor.GRAY + "");
			tutorialLore.add(ChatColor.GRAY + "You can cancel and view your listing's");
			tutorialLore.add(ChatColor.GRAY + "expire time here.");
			tutorialMeta.setLore(tutorialLore);
			tutorialItem.setItemMeta(tutorialMeta);
			
			presetList.add(tutorialItem);
			
			for(ItemStack temp : presetList){
				if(e.getCurrentItem().isSimilar(temp)){
					similar = true;
					break;
				}
			}
			
			// Listings are only those in the view; a click in the player's own inventory below it
			// stays cancelled and does nothing.
			if(!similar && e.getRawSlot() < e.getInventory().getSize()){

				Player p = (Player) e.getWhoClicked();
				String pUniqueId = p.getUniqueId().toString();
				
				// A click here cancels listing slot + 1 and appends its stack to the collection
				// bin: with 2 bin entries it becomes collections.<uuid>.3 and the total becomes 3.
				int clickedNumber = (e.getSlot() + 1);
				
				ItemStack auctionItem = getCustomConfigData().getItemStack("auctions." + pUniqueId + "." + clickedNumber + ".item");

				int playerTotalCollection = (getCustomConfigData().getInt("collections." + pUniqueId + ".total"));
				int nextCollection = (playerTotalCollection + 1);

				getCustomConfigData().set("collections." + pUniqueId + "." + nextCollection, auctionItem);
				getCustomConfigData().set("collections." + pUniqueId + ".total", nextCollection);
				
				saveCustomConfigData();
				reloadCustomConfigData();

				// The global number is read from the seller entry before either list moves, since
				// both shifts below renumber entries.
				int auctionItemNumber = getCustomConfigData().getInt("auctions." + pUniqueId + "." + clickedNumber + ".itemNumber");
				int totalItems = getCustomConfigData().getInt("items.total");

				// Removes items.<k> by copying every later entry down one place, reading the
				// absent entry past the end on the last pass; each moved index is passed to
				// api.pointAuctionAt with the same in-memory data before the save, so whatever it
				// sets is saved with the move.
				for(int currentItem = (auctionItemNumber); currentItem < totalItems + 1; currentItem++ ){
					int nextItem = currentItem + 1;
					getCustomConfigData().set("items." + currentItem + ".auctionNumber", getCustomConfigData().getInt("items." + (nextItem) + ".auctionNumber"));
					getCustomConfigData().set("items." + currentItem + ".item", getCustomConfigData().getItemStack("items." + (nextItem) + ".item"));
					getCustomConfigData().set("items." + currentItem + ".price", getCustomConfigData().getDouble("items." + (nextItem) + ".price"));
					getCustomConfigData().set("items." + currentItem + ".owner", getCustomConfigData().getString("items." + (nextItem) + ".owner"));
					getCustomConfigData().set("items." + currentItem + ".time", getCustomConfigData().getDouble("items." + (nextItem) + ".time"));
					api.pointAuctionAt(getCustomConfigData(), currentItem);

					saveCustomConfigData();
					reloadCustomConfigData();

				}

				// The last pass wrote 0 for auctionNumber, price and time into the old last entry,
				// so the whole section is deleted rather than left as a zeroed listing. Example:
				// total 5, removing 2 moves 3, 4 and 5 down to 2, 3 and 4, then deletes 5.
				getCustomConfigData().set("items." + (totalItems), null);
				getCustomConfigData().set("items.total", totalItems - 1);

				saveCustomConfigData();
				reloadCustomConfigData();

				// The seller's own list is shifted the same way from the cancelled number; each
				// moved index goes to api.pointItemAt with this player's uuid before the save.
				int playerTotalAuctions = (getCustomConfigData().getInt("auctions." + pUniqueId + ".total"));
				for(int currentAuction = clickedNumber; currentAuction < playerTotalAuctions + 1; currentAuction++){
					int nextAuction = currentAuction + 1;

					getCustomConfigData().set("auctions." + pUniqueId + "." + currentAuction + ".item", getCustomConfigData().getItemStack("auctions." + pUniqueId + "." + nextAuction + ".item"));
					getCustomConfigData().set("auctions." + pUniqueId + "." + currentAuction + ".itemNumber", getCustomConfigData().getInt("auctions." + pUniqueId + "." + nextAuction + ".itemNumber"));
					api.pointItemAt(getCustomConfigData(), pUniqueId, currentAuction);
					saveCustomConfigData();
					reloadCustomConfigData();
				}
				
				// Deletes the old last entry, which the loop left holding null and 0, and lowers
				// the seller's total.
				getCustomConfigData().set("auctions." + pUniqueId + "." + playerTotalAuctions, null);
				getCustomConfigData().set("auctions." + pUniqueId + ".total", playerTotalAuctions - 1);
				
				saveCustomConfigData();
				reloadCustomConfigData();

				api.checkForRemoval();
				reloadCustomConfigData();
				
				// The view is rebuilt from the updated data, and the lock is restored after the
				// reopen.
				Inventory gui = api.openAuctions(p);
				p.closeInventory();
				p.openInventory(gui);
				
				getCustomConfigData().set(pUniqueId + ".locked", true);
				getCustomConfigData().set(pUniqueId + ".page", 1);
				saveCustomConfigData();
				reloadCustomConfigData();
				
				return true;

			} else {

				Player p = (Player) e.getWhoClicked();
				String pUniqueId = p.getUniqueId().toString();

				ItemStack clicked = e.getCurrentItem();

				if(clicked.isSimilar(returnItem)){

					api.checkForRemoval();
					reloadCustomConfigData();

					Inventory gui = api.openPage(1, p);

					p.closeInventory();
					p.openInventory(gui);

					getCustomConfigData().set(pUniqueId + ".locked", true);
					getCustomConfigData().set(pUniqueId + ".page", 1);
					saveCustomConfigData();
					reloadCustomConfigData();

				}else if(clicked.isSimilar(tutorialItem)){

					

				}
				
				return true;
			}
		}
		
		//-----------
		//-Confirm-
		//-----------
		if(e.getInventory().getTitle().equalsIgnoreCase("_-Confirm Purchase-_") && getCustomConfigData().getBoolean(e.getWhoClicked().getUniqueId().toString() + ".locked") && !(e.getCurrentItem() == null || e.getCurrentItem().getType().equals(Material.AIR))){
			api.checkForRemoval();
			reloadCustomConfigData();
			e.setCancelled(true);
			
			// Only the two buttons act here; any other item is cancelled and otherwise ignored.
			List<ItemStack> presetList = new ArrayList<ItemStack>();
			boolean similar = false;
			
			// Data value 5 makes a lime pane for confirm and 14 a red one for cancel, and the
			// clicked stack must match one of them exactly.
			ItemStack confirmItem = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 5);
			ItemMeta confirmMeta = Bukkit.getItemFactory().getItemMeta(Material.STAINED_GLASS_PANE);
			confirmMeta.setDisplayName(ChatColor.GREEN + "" + ChatColor.BOLD + "Confirm Purchase");
			List<String> confirmLore = new ArrayList<String>();
			confirmLore.add(ChatColor.GRAY + "Click to confirm purchase.");
			confirmMeta.setLore(confirmLore);
			confirmItem.setItemMeta(confirmMeta);
			
			presetList.add(confirmItem);
			
			ItemStack cancelItem = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);
			ItemMeta cancelMeta = Bukkit.getItemFactory().getItemMeta(Material.STAINED_GLASS_PANE);
			cancelMeta.setDisplayName(ChatColor.RED + "" + ChatColor.BOLD + "Cancel Purchase");
			List<String> cancelLore = new ArrayList<String>();
			cancelLore.add(ChatColor.GRAY + "Click to cancel purchase.");
			cancelMeta.setLore(cancelLore);
			cancelItem.setItemMeta(cancelMeta);
			
			presetList.add(cancelItem);
			
			for(ItemStack temp : presetList){
				if(e.getCurrentItem().isSimilar(temp)){
					similar = true;
					break;
				}
			}
			
			if(similar){
				
				Player p = (Player) e.getWhoClicked();
				String pUniqueId = p.getUniqueId().toString();
				
				ItemStack clicked = e.getCurrentItem();
				
				if(clicked.isSimilar(confirmItem)){

					RegisteredServiceProvider<Economy> rsp = Bukkit.getServer().getServicesManager().getRegistration(Economy.class);
			        Economy econ = rsp.getProvider();
					
					// The listing number saved when the listing was clicked in the Auction House.
					int itemNumber = getCustomConfigData().getInt("lastClicked." + pUniqueId + ".itemNumber");
					
					// The balance is checked again because it may have changed while the confirm
					// view was open; on failure the player returns after 50 ticks to the stored
					// page, which was reset to 1.
					double playerBal = econ.getBalance(Bukkit.getOfflinePlayer(p.getName()));
					
					double price = getCustomConfigData().getDouble("items." + itemNumber + ".price");
					
					if(playerBal < price){
						
						ItemStack gathering = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);
						ItemMeta meta = gathering.getItemMeta();
						if(meta == null){
							meta = Bukkit.getItemFactory().getItemMeta(Material.STAINED_GLASS_PANE);
						}
						meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.YELLOW + "Insufficient Money...");
						List<String> lore = meta.getLore();
						if(lore == null){
							lore = new ArrayList<String>();
						}
						lore.add(ChatColor.GRAY + "You do not have enough");
						lore.add(ChatColor.GRAY + "money to buy this item.");
						meta.setLore(lore);
						gathering.setItemMeta(meta);
						
						e.getInventory().setItem(e.getSlot(), gathering);
						
						Bukkit.getScheduler().scheduleSyncDelayedTask(mainClass, new Runnable(){
							public void run(){
								api.checkForRemoval();
								reloadCustomConfigData();
								int page = getCustomConfigData().getInt(pUniqueId + ".page");
								Inventory gui = api.openPage(page, p);

								p.closeInventory();
								p.openInventory(gui);
								
								getCustomConfigData().set(pUniqueId + ".locked", true);
								saveCustomConfigData();
								reloadCustomConfigData();
							}
						}, 50l);
						
						api.checkForRemoval();
						reloadCustomConfigData();
						
						return true;
					}
					
					// Same space rule: one empty slot among 0 to 26.
					int emptySpace = 0;
					for(int invNumber = 0; invNumber < 27; invNumber++){
						if(e.getWhoClicked().getInventory().getItem(invNumber) == null){
							emptySpace++;
						}
					}
					if(emptySpace < 1){
						
						ItemStack gathering = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);
						ItemMeta meta = gathering.getItemMeta();
						if(meta == null){
							meta = Bukkit.getItemFactory().getItemMeta(Material.STAINED_GLASS_PANE);
						}
						meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.YELLOW + "Insufficient Space...");
						List<String> lore = meta.getLore();
						if(lore == null){
							lore = new ArrayList<String>();
						}
						lore.add(ChatColor.GRAY + "Your inventory does not have");
						lore.add(ChatColor.GRAY + "sufficient space for your items.");
						meta.setLore(lore);
						gathering.setItemMeta(meta);
						
						e.getInventory().setItem(49, gathering);
						
						Bukkit.getScheduler().scheduleSyncDelayedTask(mainClass, new Runnable(){
							public void run(){
								api.checkForRemoval();
								reloadCustomConfigData();
		
								Inventory gui = api.openPage(1, p);
								
								p.closeInventory();
								p.openInventory(gui);
								
								getCustomConfigData().set(pUniqueId + ".locked", true);
								getCustomConfigData().set(pUniqueId + ".page", 1);
								saveCustomConfigData();
								reloadCustomConfigData();
							}
						}, 50l);
						
						api.checkForRemoval();
						reloadCustomConfigData();
						
						return true;
					}

					// If items.<k> now holds a different stack than when it was clicked, that
					// listing was removed or shifted in between, so nothing is bought and after 50
					// ticks the collection bin is shown.
					ItemStack lastclickItem = getCustomConfigData().getItemStack("lastClicked." + pUniqueId + ".item");
					ItemStack itemItem = getCustomConfigData().getItemStack("items." + itemNumber + ".item");
					
					if(!lastclickItem.isSimilar(itemItem)){
						
						api.checkForRemoval();
						reloadCustomConfigData();
						
						ItemStack gathering = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);
						ItemMeta meta = gathering.getItemMeta();
						if(meta == null){
							meta = Bukkit.getItemFactory().getItemMeta(Material.STAINED_GLASS_PANE);
						}
						meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.YELLOW + "Invalid Listings!");
						List<String> lore = meta.getLore();
						if(lore == null){
							lore = new ArrayList<String>();
						}
						lore.add(ChatColor.GRAY + "Reloading your collection");
						lore.add(ChatColor.GRAY + "due to recent changes.");
						meta.setLore(lore);
						gathering.setItemMeta(meta);
						
						e.getInventory().setItem((e.getSlot()), gathering);
						
						Bukkit.getScheduler().scheduleSyncDelayedTask(mainClass, new Runnable(){
							public void run(){
								api.checkForRemoval();
								reloadCustomConfigData();
								
								Inventory gui = api.openCollections(p);
								p.closeInventory();
								p.openInventory(gui);
								
								getCustomConfigData().set(pUniqueId + ".locked", true);
								getCustomConfigData().set(pUniqueId + ".page", 1);
								saveCustomConfigData();
								reloadCustomConfigData();
							}
						}, 50l);
						
						api.checkForRemoval();
						reloadCustomConfigData();
						
						return true;
					}
					
					// The seller is looked up by the stored name, since items.<k>.owner holds a
					// name.
					OfflinePlayer owner = Bukkit.getOfflinePlayer(getCustomConfigData().getString("items." + itemNumber + ".owner"));
					
					// Money is taken first; the seller is paid and the item given only if the
					// withdrawal succeeded, and a failed one leaves the warning pane with no
					// reopen.
					EconomyResponse withdrawal = econ.withdrawPlayer(Bukkit.getOfflinePlayer(p.getName()), price);
					if(withdrawal == null || !withdrawal.transactionSuccess()){
						
						ItemStack gathering = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);
						ItemMeta meta = gathering.getItemMeta();
						if(meta == null){
							meta = Bukkit.getItemFactory().getItemMeta(Material.STAINED_GLASS_PANE);
						}
						meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.YELLOW + "Insufficient Money...");
						List<String> lore = meta.getLore();
						if(lore == null){
							lore = new ArrayList<String>();
						}
						lore.add(ChatColor.GRAY + "You do not have enough");
						lore.add(ChatColor.GRAY + "money to buy this item.");
						meta.setLore(lore);
						gathering.setItemMeta(meta);
						
						e.getInventory().setItem(e.getSlot(), gathering);
						
						api.checkForRemoval();
						reloadCustomConfigData();
						
						return true;
					}
					econ.depositPlayer(owner, price);
					// The item goes into the first empty slot of the whole inventory.
					p.getInventory().setItem(p.getInventory().firstEmpty(), itemItem);
					
					// The purchase ends with the view closed and locked left false.
					p.closeInventory();
					
					getCustomConfigData().set(pUniqueId + ".locked", false);
					getCustomConfigData().set(pUniqueId + ".page", 1);
					saveCustomConfigData();
					reloadCustomConfigData();
					
					// The announce setting from customConfig.yml gates a server-wide message
					// naming the buyer, the item type and the seller.
					if(getCustomConfig().getBoolean("announceNewAuction")){
						Bukkit.broadcastMessage(prefix + ChatColor.AQUA + p.getName() + ChatColor.GOLD + " just bought " + ChatColor.AQUA + itemItem.getType().toString() + ChatColor.GOLD + " from " + ChatColor.AQUA + owner.getName());
					}

					int totalItems = getCustomConfigData().getInt("items.total");
					// The sold entry is taken out of its seller's listings, so its place there is read
					// before the items move.
					int itemAuctionNumber = getCustomConfigData().getInt("items." + itemNumber + ".auctionNumber");
					String ownerUniqueId = owner.getUniqueId().toString();

					// Same downward shift as a cancel: entries after the sold one move down, and
					// each moved index is passed to api.pointAuctionAt before the save.
					for(int currentItem = (itemNumber); currentItem < totalItems + 1; currentItem++ ){
						int nextItem = currentItem + 1;
						getCustomConfigData().set("items." + currentItem + ".auctionNumber", getCustomConfigData().getInt("items." + (nextItem) + ".auctionNumber"));
						getCustomConfigData().set("items." + currentItem + ".item", getCustomConfigData().getItemStack("items." + (nextItem) + ".item"));
						getCustomConfigData().set("items." + currentItem + ".price", getCustomConfigData().getDouble("items." + (nextItem) + ".price"));
						getCustomConfigData().set("items." + currentItem + ".owner", getCustomConfigData().getString("items." + (nextItem) + ".owner"));
						getCustomConfigData().set("items." + currentItem + ".time", getCustomConfigData().getDouble("items." + (nextItem) + ".time"));
						api.pointAuctionAt(getCustomConfigData(), currentItem);

						saveCustomConfigData();
						reloadCustomConfigData();
					}

					// Deletes the zeroed last entry and lowers the global total.
					getCustomConfigData().set("items." + (totalItems), null);
					getCustomConfigData().set("items.total", totalItems - 1);

					saveCustomConfigData();
					reloadCustomConfigData();

					// The seller's list is shifted from the sold listing's number under the
					// seller's uuid, so the seller's total drops by one.
					int ownerTotalAuctions = getCustomConfigData().getInt("auctions." + ownerUniqueId + ".total");
					for(int currentItem = itemAuctionNumber; currentItem < ownerTotalAuctions + 1; currentItem++ ){
						int nextItem = currentItem + 1;
						
						getCustomConfigData().set("auctions." + ownerUniqueId + "." + currentItem + ".item", getCustomConfigData().getItemStack("auctions." + ownerUniqueId + "." + nextItem + ".item"));
						getCustomConfigData().set("auctions." + ownerUniqueId + "." + currentItem + ".itemNumber", getCustomConfigData().getInt("auctions." + ownerUniqueId + "." + nextItem + ".itemNumber"));
						api.pointItemAt(getCustomConfigData(), ownerUniqueId, currentItem);
						
						saveCustomConfigData();
						reloadCustomConfigData();
					}
					
					getCustomConfigData().set("auctions." + ownerUniqueId + "." + ownerTotalAuctions, null);
					getCustomConfigData().set("auctions." + ownerUniqueId + ".total", ownerTotalAuctions - 1);
					
					saveCustomConfigData();
					reloadCustomConfigData();

					return true;
				}
				
				// Cancel returns to Auction House page 1.
				if(clicked.isSimilar(cancelItem)){
					
					api.checkForRemoval();
					reloadCustomConfigData();
					
					Inventory gui = api.openPage(1, p);
					p.closeInventory();
					p.openInventory(gui);
					
					getCustomConfigData().set(pUniqueId + ".locked", true);
					getCustomConfigData().set(pUniqueId + ".page", 1);
					saveCustomConfigData();
					reloadCustomConfigData();
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Closing any inventory clears the player's lock and saves data.yml, including any in-memory
	 * changes not yet saved. The view switches above call closeInventory first, which is why they
	 * set locked again afterwards.
	 */
	@EventHandler
	public boolean InventoryCloseEvent(InventoryCloseEvent e){
		Player p = (Player) e.getPlayer();
		String pUniqueId = p.getUniqueId().toString();
		
		getCustomConfigData().set(pUniqueId + ".locked", false);
		
		saveCustomConfigData();
		reloadCustomConfigData();
		
		return false;
	}
	
	/**
	 * Death clears the lock as well.
	 */
	@EventHandler
	public boolean PlayerDeathEvent(PlayerDeathEvent e){
		Player p = e.getEntity();
		String pUniqueId = p.getUniqueId().toString();
		
		getCustomConfigData().set(pUniqueId + ".locked", false);
		
		saveCustomConfigData();
		reloadCustomConfigData();
		
		return false;
	}
	
	/**
	 * Join clears any lock left in the file from before.
	 */
	@EventHandler
	public boolean PlayerJoinEvent(PlayerJoinEvent e){
		Player p = e.getPlayer();
		String pUniqueId = p.getUniqueId().toString();
		
		getCustomConfigData().set(pUniqueId + ".locked", false);
		
		saveCustomConfigData();
		reloadCustomConfigData();
		
		return false;
	}
	
	/**
	 * Quit clears the lock too.
	 */
	@EventHandler
	public boolean PlayerQuitEvent(PlayerQuitEvent e){
		Player p = e.getPlayer();
		String pUniqueId = p.getUniqueId().toString();
		
		getCustomConfigData().set(pUniqueId + ".locked", false);
		
		saveCustomConfigData();
		reloadCustomConfigData();
		
		return false;
	}
	
	/**
	 * Sending a chat message clears the lock, so clicks in an open view are not acted on until
	 * this code opens a view again.
	 */
	@EventHandler
	public boolean AsyncPlayerChatEvent(AsyncPlayerChatEvent e){
		Player p = e.getPlayer();
		String pUniqueId = p.getUniqueId().toString();
		
		getCustomConfigData().set(pUniqueId + ".locked", false);
		
		saveCustomConfigData();
		reloadCustomConfigData();
		
		return false;
	}
	
	/**
	 * customConfig.yml, loaded lazily and kept until the next reload.
	 */
	private FileConfiguration customConfig = null;
	private File customConfigFile = null;
	
	/**
	 * The path is relative to the server's working directory and fixed on first use; defaults come
	 * from a customConfig.yml in the plugin jar if there is one, read through mainClass, which
	 * must already be set.
	 */
	public void reloadCustomConfig() {
		if (customConfigFile == null)
			customConfigFile = new File("plugins/ViperData/plugins/auctions/customConfig.yml");
		customConfig = YamlConfiguration.loadConfiguration(customConfigFile);
		InputStream defaultStream = mainClass.getResource("customConfig.yml");
		if(defaultStream != null){
			YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defaultStream));
			customConfig.setDefaults(defaultConfig);
		}
	}
	
	/**
	 * Loads on first call, so callers always get a loaded object.
	 */
	public FileConfiguration getCustomConfig() {
		if (customConfig == null)
			reloadCustomConfig();
		return customConfig;
	}
	
	/**
	 * Nothing is written before the first load; an IOException is logged at SEVERE with the file
	 * path and not rethrown.
	 */
	public void saveCustomConfig() {
		if (customConfig == null || customConfigFile == null)
			return;
		try {
			getCustomConfig().save(customConfigFile);
		} catch (IOException e) {
			mainClass.getLogger().log(Level.SEVERE, "Could not save config to " + customConfigFile, e);
		}
	}
	
	
	/**
	 * data.yml holds all listings, bins and per-player flags.
	 */
	private FileConfiguration customConfigData = null;
	private File customConfigDataFile = null;
	
	/**
	 * The api keeps its own copy of data.yml and saves expired listings to it, so this copy is read
	 * again after each api.checkForRemoval(), before anything here is saved over it.
	 */
	public void reloadCustomConfigData() {
		if (customConfigDataFile == null)
			customConfigDataFile = new File("plugins/ViperData/plugins/auctions/data.yml");
		// Loading replaces the in-memory object entirely, so any set not yet saved is lost; that
		// is why every write above is saved before the next reload.
		customConfigData = YamlConfiguration.loadConfiguration(customConfigDataFile);
		InputStream defaultDataStream = mainClass.getResource("data.yml");
		if(defaultDataStream != null){
			YamlConfiguration defaultDataConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defaultDataStream));
			customConfigData.setDefaults(defaultDataConfig);
		}
	}
	
	/**
	 * Same lazy load as getCustomConfig; the object returned is replaced by the next reload, so it
	 * is fetched again each time rather than kept.
	 */
	public FileConfiguration getCustomConfigData() {
		if (customConfigData == null)
			reloadCustomConfigData();
		return customConfigData;
	}
	
	/**
	 * Same rules as saveCustomConfig, applied to data.yml.
	 */
	public void saveCustomConfigData() {
		if (customConfigData == null || customConfigDataFile == null)
			return;
		try {
			getCustomConfigData().save(customConfigDataFile);
		} catch (IOException e) {
			mainClass.getLogger().log(Level.SEVERE, "Could not save config to " + customConfigDataFile, e);
		}
	}
	
}
