/*
 * Keeps a YAML-backed auction house for a Bukkit server and builds its chest menus. Listings live
 * in a shared numbered items list, each seller has a numbered auctions list pointing into it, and
 * expired listings move to the seller's numbered collections list. All three lists keep a .total
 * count and are kept gap-free here by shifting later entries down. checkForRemoval rereads both
 * files from disk and expires listings; the auctions, collections and confirm views run it before
 * reading, while the main page reads whatever data is already loaded. setMain must run before any
 * file is loaded, because loading reads bundled defaults through the shared main instance.
 */
package me.torsatec.ViperAPI.plugins.auctionsExtension;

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
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * One instance holds both loaded files in its own fields, while the main instance is static and so
 * is shared by every instance.
 */
public class auctionsAPI {
	
	/**
	 * Set through setMain and used for the bundled defaults resource and for the logger, so it
	 * must be set before any load or save.
	 */
	private static main mainClass;
	
	public void setMain(main main)
	{
		mainClass = main;
	}
	
	/**
	 * Expires every listing whose age exceeds timeTillListingExpiresInMinutes, moves its item to
	 * the seller's collection bin and closes the gaps it leaves in both lists. Both files are
	 * reloaded from disk first, so in-memory changes not yet saved are discarded.
	 */
	public void checkForRemoval()
	{
		reloadCustomConfigData();
		reloadCustomConfig();
		
		//Declare variables
		int timeRanThrough;
		int currentItem;
		int oldItemsTotal;
		double itemTime;
		double timeDelta;
		double maxTimeDelta;
		String itemOwner;
		String ownerUniqueId;
		int totalPlayerAuctions;
		int itemAuctionNumber;
		int totalItems;
		
		// currentItem is the index under examination. It advances only when a listing stays,
		// because a removal shifts the next listing into the same index.
		currentItem = 1;
		//Get the new totals of everything
		oldItemsTotal = getCustomConfigData().getInt("items.total");
		
		//Check for items to be removed
		for (timeRanThrough=1; timeRanThrough<oldItemsTotal+1; timeRanThrough++)
		{
			//Get stored item time, then check if it needs deleting. If it does proceed. If not move on to next item.
			itemTime = getCustomConfigData().getDouble("items." + currentItem + ".time");
			// Reread on every pass; minutes from the settings file are converted to milliseconds,
			// so 15 becomes 900000.
			maxTimeDelta = getMinuteToMillis(getCustomConfig().getDouble("timeTillListingExpiresInMinutes"));
			// itemTime is the stored listing time, so the difference is the listing's age in
			// milliseconds; only an age strictly above the limit expires it.
			timeDelta = getElapsedTime(System.currentTimeMillis(), itemTime);
			if (timeDelta > maxTimeDelta)
			{
				//Gets owner and owner unique id for indexing user auction data
				itemOwner = getCustomConfigData().getString("items." + currentItem + ".owner");
				// The listing stores the seller's name, while the auctions and collections
				// sections are keyed by the UUID resolved from that name.
				ownerUniqueId = Bukkit.getOfflinePlayer(itemOwner).getUniqueId().toString();
				totalPlayerAuctions = getCustomConfigData().getInt("auctions." + ownerUniqueId + ".total");
				
				//Get auction number for item
				itemAuctionNumber = getCustomConfigData().getInt("items." + currentItem + ".auctionNumber");
				
				//Delete item from player auction inventory and rearrange if needed
				for (int currentAuctionNumber=itemAuctionNumber; currentAuctionNumber<totalPlayerAuctions+1; currentAuctionNumber++)
				{
					// Shifts each later auction entry of the seller down by one, starting at the
					// expiring one. On the last pass it reads the entry after the total, which is
					// absent, so the item becomes null and itemNumber 0. Example: total 3,
					// expiring auctionNumber 2: entry 3 moves into 2, then entry 3 is blanked and
					// deleted below.
					getCustomConfigData().set("auctions." + ownerUniqueId + "." + currentAuctionNumber + ".item", getCustomConfigData().getItemStack("auctions." + ownerUniqueId + "." + (currentAuctionNumber+1) + ".item"));
					getCustomConfigData().set("auctions." + ownerUniqueId + "." + currentAuctionNumber + ".itemNumber", getCustomConfigData().getInt("auctions." + ownerUniqueId + "." + (currentAuctionNumber+1) + ".itemNumber"));
					// The moved entry's listing is pointed at its new auction number before the
					// file is written and reread.
					pointItemAt(getCustomConfigData(), ownerUniqueId, currentAuctionNumber);
					saveCustomConfigData();
					reloadCustomConfigData();
				}
				
				//Delete latest iteration of player auctions data as it will be the duplicate after rearrangement
				getCustomConfigData().set("auctions." + ownerUniqueId + "." + totalPlayerAuctions, null);
				
				//Adjust player auction total number of items
				getCustomConfigData().set("auctions." + ownerUniqueId + ".total", getCustomConfigData().getInt("auctions." + ownerUniqueId + ".total")-1);
				// The owner's auction count drops by one and is written before the collection step
				// reads the file again.
				saveCustomConfigData();
				reloadCustomConfigData();
				
				//Update the player collections bin
				int totalPlayerCollection = getCustomConfigData().getInt("collections." + ownerUniqueId + ".total");
				// Collections are appended, so the new entry gets number total+1; a bin holding 2
				// items stores this one at 3.
				totalPlayerCollection++;
				// This must read items.currentItem before the items list is shifted below;
				// afterwards that index holds the next listing's item.
				ItemStack item = getCustomConfigData().getItemStack("items." + currentItem + ".item");
				getCustomConfigData().set("collections." + ownerUniqueId + "." + totalPlayerCollection, item);
				getCustomConfigData().set("collections." + ownerUniqueId + ".total", totalPlayerCollection);
				saveCustomConfigData();
				reloadCustomConfigData();
				
				//Delete item from the main items list and rearrange if needed
				totalItems = getCustomConfigData().getInt("items.total");
				// Same shift for the items list from the expired index up. The pass at totalItems
				// reads the absent next entry, so its item and owner become null and its numbers
				// 0.
				for (int runThroughItem=currentItem; runThroughItem<totalItems+1; runThroughItem++)
				{
					getCustomConfigData().set("items." + runThroughItem + ".auctionNumber", getCustomConfigData().getInt("items." + (runThroughItem+1) + ".auctionNumber"));
					getCustomConfigData().set("items." + runThroughItem + ".item", getCustomConfigData().getItemStack("items." + (runThroughItem+1) + ".item"));
					getCustomConfigData().set("items." + runThroughItem + ".price", getCustomConfigData().getDouble("items." + (runThroughItem+1) + ".price"));
					getCustomConfigData().set("items." + runThroughItem + ".owner", getCustomConfigData().getString("items." + (runThroughItem+1) + ".owner"));
					getCustomConfigData().set("items." + runThroughItem + ".time", getCustomConfigData().getDouble("items." + (runThroughItem+1) + ".time"));
					// Keeps the seller's auctions entry pointing at the listing's new index; the
					// blank last pass has no owner and is skipped.
					pointAuctionAt(getCustomConfigData(), runThroughItem);
					saveCustomConfigData();
					reloadCustomConfigData();
				}
				
				//Remove the duplicate leftover from after rearranges
				getCustomConfigData().set("items." + totalItems, null);
				// The trailing duplicate is removed and the count lowered. currentItem is not
				// advanced, so the listing that moved into it is examined on the next pass.
				getCustomConfigData().set("items.total", getCustomConfigData().getInt("items.total")-1);
				saveCustomConfigData();
				reloadCustomConfigData();
							
			} else
			{
				// Only a kept listing advances the index. Example with three listings where 1 and
				// 3 expired: pass 1 removes 1 and shifts 2 and 3 to 1 and 2; pass 2 keeps index 1
				// and moves to 2; pass 3 removes index 2. The loop runs oldItemsTotal passes, one
				// per original listing.
				currentItem++;
			}
			
		}
	}
	
	/**
	 * items.N.auctionNumber and auctions.UUID.M.itemNumber point at each other. Once the entry after
	 * items.itemNumber has moved down into it, its seller's auctions entry is pointed at its new
	 * number; an emptied entry, which has no owner, is left alone.
	 */
	public void pointAuctionAt(FileConfiguration data, int itemNumber)
	{
		// Owner name read after the shift; it is null when the slot was filled from the absent
		// entry past the end.
		String itemOwner = data.getString("items." + itemNumber + ".owner");
		if (itemOwner != null)
		{
			String ownerUniqueId = Bukkit.getOfflinePlayer(itemOwner).getUniqueId().toString();
			// Example: the listing now at 4 with auctionNumber 2 sets auctions.<uuid>.2.itemNumber
			// to 4.
			data.set("auctions." + ownerUniqueId + "." + data.getInt("items." + itemNumber + ".auctionNumber") + ".itemNumber", itemNumber);
		}
	}
	
	/**
	 * Once the next auctions entry of a player has moved down into auctionNumber, its entry in the
	 * items list is pointed at its new number; an emptied entry points at no item and is left alone.
	 */
	public void pointItemAt(FileConfiguration data, String ownerUniqueId, int auctionNumber)
	{
		// getInt yields 0 for a blanked entry, since the shift copied the absent entry past the
		// end.
		int itemNumber = data.getInt("auctions." + ownerUniqueId + "." + auctionNumber + ".itemNumber");
		if (itemNumber > 0)
		{
			// Example: auction 3 moved into 2 and names item 7, so items.7.auctionNumber becomes
			// 2.
			data.set("items." + itemNumber + ".auctionNumber", auctionNumber);
		}
	}
	
	/**
	 * Plain difference of two millisecond timestamps as doubles; it is negative if startTime lies
	 * after now.
	 */
	public double getElapsedTime(double now, double startTime)
	{
		return now - startTime;
	}
	
	/**
	 * Example: 15 minutes gives 900000 milliseconds.
	 */
	public double getMinuteToMillis(double minutes)
	{
		return minutes * 60000;
	}
	
	/**
	 * Builds the 54-slot main view for a 1-based page number, with listings in slots 0 to 35 and
	 * buttons in the bottom row. It does not call checkForRemoval, so expired listings still show
	 * until that method runs.
	 */
	public Inventory openPage(int page, Player player)
	{
		//Variable Declarations
		Inventory gui;
		int currentItem;
		int currentItemUpdated;
		int startingNumber;
		int itemTotal;
		double itemPrice;
		ItemMeta meta;
		ItemStack item;
		String itemOwner;
		List<String> lore;
		
		itemTotal = getCustomConfigData().getInt("items.total");
		// Index offset of the page: page 1 starts after 0 and page 2 after 36, so page 2 covers
		// listings 37 to 72.
		startingNumber = 36*(page-1);
		
		//Create the inventory :)
		gui = Bukkit.createInventory(player, 54, "_-Auction House-_");
		// Buttons go in first; listings only fill slots 0 to 35 afterward, so they never cover the
		// bottom row.
		gui = setItemItems(gui, player);
		
		//Go through and loop to put the items in with correct parameters
		for (currentItem=1; currentItem<itemTotal+1 && currentItem<37; currentItem++)
		{
			// A page shows at most its 36 listings, in slots 0 to 35 above the buttons. Indexes
			// past the last item return null and are skipped below.
			currentItemUpdated = currentItem+startingNumber;
			// The pass count is capped by itemTotal, not by what is left for this page: with 40
			// listings page 2 runs 36 passes and only indexes 37 to 40 find an item.
			item = getCustomConfigData().getItemStack("items." + currentItemUpdated + ".item");
			if (item != null)
			{
				itemOwner = getCustomConfigData().getString("items." + currentItemUpdated + ".owner");
				itemPrice = getCustomConfigData().getDouble("items." + currentItemUpdated + ".price");
				
				// The stack may carry no meta, in which case a fresh meta for its type is used;
				// any lore already present is kept and the price block is appended.
				meta = item.getItemMeta();
				if (meta == null)
				{
					meta = Bukkit.getItemFactory().getItemMeta(item.getType());
				}
				lore = meta.getLore();
				if (lore == null)
				{
					lore = new ArrayList<String>();
				}
				lore.add("");
				lore.add(ChatColor.GRAY + "-------------------------");
				lore.add(ChatColor.BOLD + "" + ChatColor.YELLOW + "Click item to buy!");
				lore.add(ChatColor.GOLD + "Price: $" + itemPrice);
				lore.add(ChatColor.GOLD + "Seller: " + itemOwner);
				lore.add(ChatColor.GRAY + "-------------------------");
				meta.setLore(lore);
				item.setItemMeta(meta);
				// The slot is the position on the page, not the global index, so listing 37 lands
				// in slot 0 on page 2.
				gui.setItem(currentItem-1, item);
			}
		}
		
		return gui;
    	
	}
	
	/**
	 * Fills the bottom row, slots 45 to 53 with 47 and 51 left empty, with menu buttons and
	 * returns the same inventory. The two item counts shown come from the viewer's own auctions
	 * and collections totals.
	 */
	public Inventory setItemItems(Inventory gui, Player player)
	{
		//Variable Declarations
		ItemStack nextButton;
		ItemMeta nextButtonMeta;
		List<String> nextButtonLore;
		ItemStack previousButton;
		ItemMeta previousButtonMeta;
		List<String> previousButtonLore;
		ItemStack sellButton;
		ItemMeta sellButtonMeta;
		List<String> sellButtonLore;
		ItemStack auctionsButton;
		ItemMeta auctionsButtonMeta;
		List<String> auctionsButtonLore;
		ItemStack collectionButton;
		ItemMeta collectionButtonMeta;
		List<String> collectionButtonLore;
		ItemStack guideButton;
		ItemMeta guideButtonMeta;
		List<String> guideButtonLore;
		ItemStack refreshButton;
		ItemMeta refreshButtonMeta;
		List<String> refreshButtonLore;
		String pUniqueId;
		int collectionNumber;
		int totalNumber;
		
		//Gets the player unique id used for data indexing and numbers for stuff
		pUniqueId = player.getUniqueId().toString();
		// Both totals read 0 for a player who has no entries yet.
		collectionNumber = getCustomConfigData().getInt("collections." + pUniqueId + ".total");
		totalNumber = getCustomConfigData().getInt("auctions." + pUniqueId + ".total");
		
		//Creating and modifying buttons
		//Auctions
		auctionsButton = new ItemStack(Material.DIAMOND);
		// Each button builds its meta from the item factory, so it carries only the name and lore
		// set here.
		auctionsButtonMeta = Bukkit.getItemFactory().getItemMeta(Material.DIAMOND);
		auctionsButtonMeta.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "Your Auctions");
		auctionsButtonLore = new ArrayList<String>();
		auctionsButtonLore.add(ChatColor.GRAY + "Click here to view all of the items you");
		auctionsButtonLore.add(ChatColor.GRAY + "are currently selling on the auction.");
		auctionsButtonLore.add("");
		auctionsButtonLore.add(ChatColor.YELLOW + "" + ChatColor.BOLD + totalNumber + " Item(s)");
		auctionsButtonMeta.setLore(auctionsButtonLore);
		auctionsButton.setItemMeta(auctionsButtonMeta);
		gui.setItem(45, auctionsButton);
		
		//Collection
		collectionButton = new ItemStack(Material.ENDER_CHEST);
		collectionButtonMeta = Bukkit.getItemFactory().getItemMeta(Material.ENDER_CHEST);
		collectionButtonMeta.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "Collection Bin");
		collectionButtonLore = new ArrayList<String>();
		collectionButtonLore.add(ChatColor.GRAY + "Click here to view and collect all of the");
		collectionButtonLore.add(ChatColor.GRAY + "items you have cancelled or have expired.");
		collectionButtonLore.add("");
		collectionButtonLore.add(ChatColor.YELLOW + "" + ChatColor.BOLD + collectionNumber + " Item(s)");
		collectionButtonMeta.setLore(collectionButtonLore);
		collectionButton.setItemMeta(collectionButtonMeta);
		gui.setItem(46, collectionButton);
		
		//Previous Page Button
		previousButton = new ItemStack(Material.PAPER);
		previousButtonMeta = Bukkit.getItemFactory().getItemMeta(Material.PAPER);
		previousButtonMeta.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "<- Previous Page");
		previousButtonLore = new ArrayList<String>();
		previousButtonLore.add(ChatColor.GRAY + "View the previous page of auctions.");
		previousButtonMeta.setLore(previousButtonLore);
		previousButton.setItemMeta(previousButtonMeta);
		gui.setItem(48, previousButton);
		
		//Refresh Button
		refreshButton = new ItemStack(Material.CHEST);
		refreshButtonMeta = Bukkit.getItemFactory().getItemMeta(Material.CHEST);
		refreshButtonMeta.setDisplayName(ChatColor.GOLD + "" + ChatColor.BOLD + "Refresh Auctions");
		refreshButtonLore = new ArrayList<String>();
		refreshButtonLore.add(ChatColor.GRAY + "Click to refresh the currently");
		refreshButtonLore.add(ChatColor.GRAY + "available auction listings.");
		refreshButtonMeta.setLore(refreshButtonLore);
		refreshButton.setItemMeta(refreshButtonMeta);
		gui.setItem(49, refreshButton);
		
		//Next Page Button
		nextButton = new ItemStack(Material.PAPER);
		nextButtonMeta = Bukkit.getItemFactory().getItemMeta(Material.PAPER);
		nextButtonMeta.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "Next Page ->");
		nextButtonLore = new ArrayList<String>();
		nextButtonLore.add(ChatColor.GRAY + "View the next page of auctions.");
		nextButtonMeta.setLore(nextButtonLore);
		nextButton.setItemMeta(nextButtonMeta);
		gui.setItem(50, nextButton);
		
		//Sell Item Button
		sellButton = new ItemStack(Material.GOLD_INGOT);
		sellButtonMeta = Bukkit.getItemFactory().getItemMeta(Material.GOLD_INGOT);
		sellButtonMeta.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "How to Sell");
		sellButtonLore = new ArrayList<String>();
		sellButtonLore.add(ChatColor.GRAY + "To list an item on the auction house, just hold");
		sellButtonLore.add(ChatColor.GRAY + "the item in your hand and type" + ChatColor.YELLOW + " /ah sell <price>.");
		sellButtonMeta.setLore(sellButtonLore);
		sellButton.setItemMeta(sellButtonMeta);
		gui.setItem(52, sellButton);
		
		//Guide Button
		guideButton = new ItemStack(Material.BOOK);
		guideButtonMeta = Bukkit.getItemFactory().getItemMeta(Material.BOOK);
		guideButtonMeta.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "Guide");
		guideButtonLore = new ArrayList<String>();
		guideButtonLore.add(ChatColor.GRAY + "This is the auction house, here you can");
		guideButtonLore.add(ChatColor.GRAY + "list items for sale, and purchase items");
		guideButtonLore.add(ChatColor.GRAY + "that others have listed for sale.");
		guideButtonLore.add(ChatColor.GRAY + "The auction is also a great way to make");
		guideButtonLore.add(ChatColor.GRAY + "money by selling farmable items other");
		guideButtonLore.add(ChatColor.GRAY + "players may be interested in buying");
		guideButtonLore.add("");
		// This expiry text is fixed and is not read from timeTillListingExpiresInMinutes.
		guideButtonLore.add(ChatColor.GRAY + "All listings last for a max of " + ChatColor.YELLOW + "15 minutes");
		guideButtonLore.add(ChatColor.GRAY + "unsold items are sent to your collection bin.");
		guideButtonLore.add("");
		guideButtonLore.add(ChatColor.GRAY + "For more help, use " + ChatColor.YELLOW + "/ah help!");
		guideButtonMeta.setLore(guideButtonLore);
		guideButton.setItemMeta(guideButtonMeta);
		gui.setItem(53, guideButton);
		
		return gui;
	}
	
	/**
	 * Shows the viewer's own listings with their price and time left. Expiry runs first, so the
	 * total read after it counts only listings that had not expired at that point.
	 */
	public Inventory openAuctions(Player player)
	{
		//Variable Declarations
		Inventory gui;
		int currentItem;
		int auctionTotal;
		double itemPrice;
		ItemMeta meta;
		double itemTime;
		ItemStack item;
		List<String> lore;
		int itemNumber;
		String time;
		double itemTimePassed;
		double timeLeft;
		double seconds;
		double delta;
		double floorTimeLeftToMinutes;
		double timeLeftToMinutes;
		
		checkForRemoval();
		// The total is read once here; setAuctionItems below runs checkForRemoval again and
		// reloads the data, and the loop reads its entries from that reloaded data.
		auctionTotal = getCustomConfigData().getInt("auctions." + player.getUniqueId().toString() + ".total");
		
		//Create the inventory :)
		gui = Bukkit.createInventory(player, 54, "_-Your Auctions-_");
		gui = setAuctionItems(gui, player);
		
		for (currentItem = 1; currentItem<auctionTotal+1; currentItem++)
		{
			// An auction entry holds only the index into items; the shown item, price and time
			// come from that listing.
			itemNumber = getCustomConfigData().getInt("auctions." + player.getUniqueId().toString() + "." + currentItem + ".itemNumber");
			item = getCustomConfigData().getItemStack("items." + itemNumber + ".item");
			itemPrice = getCustomConfigData().getDouble("items." + itemNumber + ".price");
			itemTime = getCustomConfigData().getDouble("items." + itemNumber + ".time");
			itemTimePassed = getElapsedTime(System.currentTimeMillis(), itemTime);
			// Time left is the limit minus the age in milliseconds, e.g. 900000 - 450000 = 450000,
			// which is 7.5 minutes.
			timeLeft = getMinuteToMillis(getCustomConfig().getDouble("timeTillListingExpiresInMinutes")) - itemTimePassed;
			timeLeftToMinutes = (timeLeft/1000)/60;
			// A whole number of minutes shows 0 seconds; otherwise the fraction becomes seconds
			// and the minutes are floored, so 7.5 gives 7 and 30.
			if (((timeLeftToMinutes % 1) == 0))
			{
				seconds = 0;
			} else
			{
				floorTimeLeftToMinutes = Math.floor(timeLeftToMinutes);
				delta = (timeLeftToMinutes - floorTimeLeftToMinutes);
				seconds = 60*delta;
				timeLeftToMinutes = floorTimeLeftToMinutes;
			}
			// The minutes stay a double, so the label reads like 7.0m 30s.
			time = timeLeftToMinutes + "m " + Math.round(seconds) + "s";
			
			meta = item.getItemMeta();
			if (meta == null)
			{
				meta = Bukkit.getItemFactory().getItemMeta(item.getType());
			}
			lore = meta.getLore();
			if (lore == null)
			{
				lore = new ArrayList<String>();
			}
			lore.add(ChatColor.GRAY + "-------------------------");
			lore.add(ChatColor.BOLD + "" + ChatColor.RED + "Click item to cancel auction.");
			lore.add("");
			lore.add(ChatColor.GOLD + "Price: $" + itemPrice);
			lore.add(ChatColor.GOLD + "Expire: " + time);
			lore.add(ChatColor.GRAY + "-------------------------");
			meta.setLore(lore);
			item.setItemMeta(meta);
			// Auction number M goes to slot M-1.
			gui.setItem(currentItem-1, item);
		}
		
		return gui;
	}

	/**
	 * Adds the return button at slot 45 and the tutorial at 53. It also runs checkForRemoval,
	 * which rereads both files from disk.
	 */
	public Inventory setAuctionItems(Inventory gui, Player player)
	{
		//Variable Declarations
		ItemStack returnButton;
		ItemMeta returnButtonMeta;
		List<String> returnButtonLore;
		
		ItemStack tutorialButton;
		ItemMeta tutorialButtonMeta;
		List<String> tutorialButtonLore;
		
		checkForRemoval();
		
		//Creating and modifying buttons
		//Return Button
		returnButton = new ItemStack(Material.CHEST);
		returnButtonMeta = Bukkit.getItemFactory().getItemMeta(Material.CHEST);
		returnButtonMeta.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "Return to Auction House");
		returnButtonLore = new ArrayList<String>();
		returnButtonLore.add(ChatColor.GRAY + "Click here to return to the");
		returnButtonLore.add(ChatColor.GRAY + "auction house main menu.");
		returnButtonMeta.setLore(returnButtonLore);
		returnButton.setItemMeta(returnButtonMeta);
		gui.setItem(45, returnButton);
		
		//Tutorial Button
		tutorialButton = new ItemStack(Material.BOOK);
		tutorialButtonMeta = Bukkit.getItemFactory().getItemMeta(Material.BOOK);
		tutorialButtonMeta.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "Tutorial");
		tutorialButtonLore = new ArrayList<String>();
		tutorialButtonLore.add(ChatColor.GRAY + "These are your current listings, all of");
		tutorialButtonLore.add(ChatColor.GRAY + "the items you currently have listed on");
		tutorialButtonLore.add(ChatColor.GRAY + "the auction house are displayed here.");
		tutorialButtonLore.add(ChatColor.GRAY + "");
		tutorialButtonLore.add(ChatColor.GRAY + "");
		tutorialButtonLore.add(ChatColor.GRAY + "You can cancel and view your listing's");
		tutorialButtonLore.add(ChatColor.GRAY + "expire time here.");
		tutorialButtonMeta.setLore(tutorialButtonLore);
		tutorialButton.setItemMeta(tutorialButtonMeta);
		gui.setItem(53, tutorialButton);
		
		return gui;
	}
	
	/**
	 * Lists the viewer's collection bin entries 1 to total in slots 0 onward, each with a claim
	 * hint appended to its lore.
	 */
	public Inventory openCollections(Player player)
	{
		//Variable Declarations
		Inventory gui;
		int collectionTotal;
		int currentItem;
		ItemMeta meta;
		ItemStack item;
		List<String> lore;

		checkForRemoval();
		
		collectionTotal = getCustomConfigData().getInt("collections." + player.getUniqueId().toString() + ".total");
		
		//Create the inventory :)
		gui = Bukkit.createInventory(player, 54, "_-Collection Bin-_");
		gui = setCollectionItems(gui, player);
		
		for (currentItem=1; currentItem<collectionTotal+1; currentItem++)
		{
			// Collection entries store the stack directly at collections.<uuid>.K, unlike
			// listings, which nest it under .item.
			item = getCustomConfigData().getItemStack("collections." + player.getUniqueId().toString() + "." + currentItem);
			meta = item.getItemMeta();
			if (meta == null)
			{
				meta = Bukkit.getItemFactory().getItemMeta(item.getType());
			}
			lore = meta.getLore();
			if (lore == null)
			{
				lore = new ArrayList<String>();
			}
			
			lore.add(ChatColor.GRAY + "-------------------------");
			lore.add(ChatColor.BOLD + "" + ChatColor.YELLOW + "Click here to claim item.");
			lore.add("");
			lore.add(ChatColor.GRAY + "-------------------------");
			meta.setLore(lore);
			item.setItemMeta(meta);
			gui.setItem(currentItem-1, item);
		}
		return gui;
	}
	
	/**
	 * Places return at slot 45, claim-all at 49 and the tutorial at 53; it also runs
	 * checkForRemoval.
	 */
	public Inventory setCollectionItems(Inventory gui, Player player)
	{
		//Variable Declarations
		ItemStack returnButton;
		ItemMeta returnButtonMeta;
		List<String> returnButtonLore;
		
		ItemStack claimAllButton;
		ItemMeta claimAllButtonMeta;
		List<String> claimAllButtonLore;
		
		ItemStack tutorialButton;
		ItemMeta tutorialButtonMeta;
		List<String> tutorialButtonLore;
		
		checkForRemoval();
		
		//Creating and modifying buttons
		
		//Return Button
		returnButton = new ItemStack(Material.CHEST);
		returnButtonMeta = Bukkit.getItemFactory().getItemMeta(Material.CHEST);
		returnButtonMeta.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "Return to Auction House");
		returnButtonLore = new ArrayList<String>();
		returnButtonLore.add(ChatColor.GRAY + "Click here to return to the");
		returnButtonLore.add(ChatColor.GRAY + "auction house main menu.");
		returnButtonMeta.setLore(returnButtonLore);
		returnButton.setItemMeta(returnButtonMeta);
		gui.setItem(45, returnButton);
		
		//Claim all button
		claimAllButton = new ItemStack(Material.ENDER_CHEST);
		claimAllButtonMeta = Bukkit.getItemFactory().getItemMeta(Material.ENDER_CHEST);
		claimAllButtonMeta.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "Claim All");
		claimAllButtonLore = new ArrayList<String>();
		claimAllButtonLore.add(ChatColor.GRAY + "Click here to claim all");
		claimAllButtonLore.add(ChatColor.GRAY + "your Collection Bin items.");
		claimAllButtonMeta.setLore(claimAllButtonLore);
		claimAllButton.setItemMeta(claimAllButtonMeta);
		gui.setItem(49, claimAllButton);
		
		//Tutorial Button
		tutorialButton = new ItemStack(Material.BOOK);
		tutorialButtonMeta = Bukkit.getItemFactory().getItemMeta(Material.BOOK);
		tutorialButtonMeta.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "Tutorial");
		tutorialButtonLore = new ArrayList<String>();
		tutorialButtonLore.add(ChatColor.GRAY + "This page houses all of your cancelled and");
		tutorialButtonLore.add(ChatColor.GRAY + "expired items, when a listing is cancelled");
		tutorialButtonLore.add(ChatColor.GRAY + "or expires you will be able to return that");
		tutorialButtonLore.add(ChatColor.GRAY + "item back to you from this menu.");
		tutorialButtonLore.add(ChatColor.GRAY + "");
		tutorialButtonLore.add(ChatColor.GRAY + "Just click on the item and if you have enough");
		tutorialButtonLore.add(ChatColor.GRAY + "inventory space you will recieve the item.");
		tutorialButtonMeta.setLore(tutorialButtonLore);
		tutorialButton.setItemMeta(tutorialButtonMeta);
		gui.setItem(53, tutorialButton);
		
		return gui;
	}
	
	/**
	 * Builds the 9-slot purchase confirmation for the listing the viewer last clicked, shown in
	 * the middle slot between the confirm and cancel buttons.
	 */
	public Inventory openConfirm(Player player)
	{
		//Variable Declarations
		Inventory gui;
		String pUniqueId;
		ItemStack confirmItem;
		double confirmPrice;
		String confirmOwner;
		int lastclickItemNumber;
		ItemMeta meta;
		List<String> lore;

		checkForRemoval();
		
		pUniqueId = player.getUniqueId().toString();
		
		//Create the inventory :)
		gui = Bukkit.createInventory(player, 9, "_-Confirm Purchase-_");
		gui = setConfirmItems(gui);
		
		//Adding item
		lastclickItemNumber = getCustomConfigData().getInt("lastClicked." + pUniqueId + ".itemNumber");
		// This index is read after checkForRemoval, so it is resolved against the renumbered items
		// list. If an earlier listing expired since the click, it names another listing or none, and
		// the view then shows no item; confirming it is refused as an invalid listing.
		confirmItem = getCustomConfigData().getItemStack("items." + lastclickItemNumber + ".item");
		// The listing is shown only when the stack now at that index matches the stored clicked
		// stack by isSimilar, which ignores stack size; otherwise only the buttons are returned.
		if (confirmItem == null || !confirmItem.isSimilar(getCustomConfigData().getItemStack("lastClicked." + pUniqueId + ".item")))
		{
			return gui;
		}
		confirmPrice = getCustomConfigData().getDouble("items." + lastclickItemNumber + ".price");
		confirmOwner = getCustomConfigData().getString("items." + lastclickItemNumber + ".owner");
		
		meta = confirmItem.getItemMeta();
		if (meta == null)
		{
			meta = Bukkit.getItemFactory().getItemMeta(confirmItem.getType());
		}
		lore = meta.getLore();
		if (lore == null)
		{
			lore = new ArrayList<String>();
		}
		lore.add("");
		// Unlike the main page, the price and seller lines are added without colour codes.
		lore.add("Price: $" + confirmPrice);
		lore.add("Seller: " + confirmOwner);
		
		meta.setLore(lore);
		confirmItem.setItemMeta(meta);
		
		// Slot 4 is the centre of the nine slots, between the two button groups.
		gui.setItem(4, confirmItem);
		
		return gui;
	}
	
	/**
	 * One confirm stack fills slots 0 to 3 and one cancel stack fills 5 to 8, leaving slot 4 for
	 * the listing.
	 */
	public Inventory setConfirmItems(Inventory gui)
	{
		//Variable Declarations
		ItemStack confirmButton;
		ItemMeta confirmButtonMeta;
		List<String> confirmButtonLore;
		
		ItemStack cancelButton;
		ItemMeta cancelButtonMeta;
		List<String> cancelButtonLore;
		
		// Runs checkForRemoval again, so openConfirm reloads from disk twice before it reads the
		// clicked listing.
		checkForRemoval();
		
		//Creating and modifying buttons
		
		//Confirm Button
		confirmButton = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short)5);
		confirmButtonMeta = Bukkit.getItemFactory().getItemMeta(Material.STAINED_GLASS_PANE);
		confirmButtonMeta.setDisplayName(ChatColor.GREEN + "" + ChatColor.BOLD + "Confirm Purchase");
		confirmButtonLore = new ArrayList<String>();
		confirmButtonLore.add(ChatColor.GRAY + "Click to confirm purchase.");
		confirmButtonMeta.setLore(confirmButtonLore);
		confirmButton.setItemMeta(confirmButtonMeta);
		gui.setItem(0, confirmButton);
		gui.setItem(1, confirmButton);
		gui.setItem(2, confirmButton);
		gui.setItem(3, confirmButton);
		
		//Cancel Button
		cancelButton = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short)14);
		cancelButtonMeta = Bukkit.getItemFactory().getItemMeta(Material.STAINED_GLASS_PANE);
		cancelButtonMeta.setDisplayName(ChatColor.RED + "" + ChatColor.BOLD + "Cancel Purchase");
		cancelButtonLore = new ArrayList<String>();
		cancelButtonLore.add(ChatColor.GRAY + "Click to cancel purchase.");
		cancelButtonMeta.setLore(cancelButtonLore);
		cancelButton.setItemMeta(cancelButtonMeta);
		gui.setItem(5, cancelButton);
		gui.setItem(6, cancelButton);
		gui.setItem(7, cancelButton);
		gui.setItem(8, cancelButton);
		
		return gui;
	}	
	
	
	
	/**
	 * Settings file, loaded lazily; checkForRemoval and openAuctions read
	 * timeTillListingExpiresInMinutes from it.
	 */
	private FileConfiguration customConfig = null;
	/**
	 * Resolved relative to the server's working directory on the first reload and reused
	 * afterwards.
	 */
	private File customConfigFile = null;
	
	/**
	 * Replaces the loaded settings with a fresh read of the file, discarding unsaved changes, then
	 * attaches the bundled customConfig.yml as defaults so keys missing from the file fall back to
	 * it.
	 */
	public void reloadCustomConfig() {  
	    if (customConfigFile == null) {
	    customConfigFile = new File("plugins/ViperData/plugins/auctions/customConfig.yml");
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
	 * Loads on first use only; later calls return the same object until a reload replaces it.
	 */
	public FileConfiguration getCustomConfig() {
	    if (customConfig == null) {
	    reloadCustomConfig();
	    }
	    return customConfig;
	}
	
	/**
	 * Does nothing until the settings have been loaded once. A failed write is logged at SEVERE with
	 * the file path.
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
	
	/**
	 * Auction data holding the items, auctions, collections and lastClicked sections.
	 */
	private FileConfiguration dataConfig = null;
	private File dataConfigFile = null;
	
	/**
	 * Works like reloadCustomConfig for data.yml; the defaults it attaches come from the same
	 * bundled customConfig.yml resource.
	 */
	public void reloadCustomConfigData() {  
	    if (dataConfigFile == null) {
	    dataConfigFile = new File("plugins/ViperData/plugins/auctions/data.yml");
	    }
	    dataConfig = YamlConfiguration.loadConfiguration(dataConfigFile);
	 
	    // Look for defaults in the jar
	    InputStream defConfigStream = mainClass.getResource("customConfig.yml");
	    if (defConfigStream != null) {
	    YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream));
	    dataConfig.setDefaults(defConfig);
	    }
	}
	
	/**
	 * Lazy like getCustomConfig. checkForRemoval replaces the object this returns, so a reference
	 * held across that call no longer reflects the file.
	 */
	public FileConfiguration getCustomConfigData() {
	    if (dataConfig == null) {
	    reloadCustomConfigData();
	    }
	    return dataConfig;
	}
	
	/**
	 * Writes only after the data has been loaded once, then logs the configuration's current path
	 * at INFO; a failed write is logged at SEVERE with the file path.
	 */
	public void saveCustomConfigData() {
	    if (dataConfig == null || dataConfigFile == null) {
	    return;
	    }
	    try {
	        getCustomConfigData().save(dataConfigFile);
	        mainClass.getLogger().log(Level. INFO, this.getCustomConfigData().getCurrentPath());
	    } catch (IOException ex) {
	        mainClass.getLogger().log(Level. SEVERE, "Could not save config to " + dataConfigFile, ex);
	    }
	}
	
	
}
