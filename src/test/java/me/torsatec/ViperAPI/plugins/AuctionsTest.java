/*
 * Drives the auction house as players do. Holding a stack and typing /ah sell lists it, and /ah
 * opens a 54-slot view whose slots 0–35 hold listings and whose bottom row holds buttons. Clicks
 * move between the main, confirm, your-auctions and collection-bin views. Listings, expiry times
 * and each viewer's locked flag live in auctions/data.yml, which several tests edit directly to
 * force an expiry before reopening a view. Money and space checks, delayed reopenings and
 * scheduled claims are read back through the console after 'wait' lines.
 */
package me.torsatec.ViperAPI.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import me.torsatec.ViperAPI.ServerTest;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.Test;

public class AuctionsTest extends ServerTest {
	/**
	 * Tests read and rewrite this file to expire a listing, by setting its items.N.time to 0.
	 */
	private static final File DATA = new File("plugins/ViperData/plugins/auctions/data.yml");

	/**
	 * Puts the stack in the seller's hand, then sells it, and returns only what those two lines
	 * printed.
	 */
	private String sell(String name, String material, int amount, String price) throws Exception {
		return run("hand " + name + " " + material + " " + amount, "as " + name + " /ah sell " + price);
	}

	@Test
	public void answersItsCommandsAndHelp() throws Exception {
		run("join Steve");
		has(run("as Steve /auctions"), "[Steve] (Auctions) Commands:", "[Steve] /ah");
		has(run("as Steve /ah help"), "/ah sell (price) >Sells items in your hand");
		// A known-looking subcommand with the wrong word count and a three-word line both land on
		// the same unknown-command answer.
		has(run("as Steve /ah buy 5"), "[Steve] (Auctions) Unknown command. Try /ah help");
		has(run("as Steve /ah a b c"), "[Steve] (Auctions) Unknown command. Try /ah help");
		has(run("console ah"), "[CONSOLE] /ah");
	}

	@Test
	public void sellingListsTheHeldStackUpToTenItems() throws Exception {
		run("join Steve", "join Alex");
		// The price '1,000.5' shows as $1000.5 below, so the comma is dropped before parsing. The
		// held stack leaves the inventory once it is listed.
		sell("Steve", "DIAMOND", 3, "1,000.5");
		lacks(run("inv Steve"), "DIAMOND");
		has(run("as Alex /ah", "view Alex"), "view: _-Auction House-_",
				"  0: 3 x DIAMOND lore [, -------------------------, Click item to buy!, Price: $1000.5, Seller: Steve, -------------------------]",
				"45: 1 x DIAMOND \"Your Auctions\"", "46: 1 x ENDER_CHEST \"Collection Bin\"", "48: 1 x PAPER \"<- Previous Page\"",
				"49: 1 x CHEST \"Refresh Auctions\"", "50: 1 x PAPER \"Next Page ->\"", "52: 1 x GOLD_INGOT \"How to Sell\"", "53: 1 x BOOK \"Guide\"");
		has(run("hand Steve AIR", "as Steve /ah sell 5"), "Please hold the item you want to sell in your hand!");
		has(sell("Steve", "DIAMOND", 1, "12a"), "[Steve] (Auctions) Incorrect format: 12a");
		// One diamond listing plus nine emerald listings reach the cap of ten, so the stone sale
		// below is refused and the stone stays in the hand slot.
		for (int i = 0; i < 9; i++) {
			sell("Steve", "EMERALD", 1, "5");
		}
		has(sell("Steve", "STONE", 1, "5"), "You currently have 10 items in the auction house.");
		has(run("inv Steve"), "0*: 1 x STONE");
		// Listings show in sale order: slot 0 holds the diamonds and slots 1–9 the emeralds.
		has(run("as Steve /ah", "view Steve"), "  9: 1 x EMERALD", "10 Item(s)");
	}

	@Test
	public void aSaleChargesTheBuyerOncePaysTheSellerAndKeepsTheOtherListing() throws Exception {
		run("join Steve", "join Alex", "money Alex 500");
		sell("Steve", "DIAMOND", 3, "100");
		sell("Steve", "GOLD_INGOT", 5, "50");
		// Clicking a listing opens the confirm view, with the item in slot 4 and the confirm and
		// cancel panes in slots 0 and 8. Confirming closes that view.
		has(run("as Alex /ah", "click Alex 0", "view Alex"), "view: _-Confirm Purchase-_", "  4: 3 x DIAMOND lore [, Price: $100.0, Seller: Steve]",
				"  0: 1 x STAINED_GLASS_PANE:5 \"Confirm Purchase\"", "  8: 1 x STAINED_GLASS_PANE:14 \"Cancel Purchase\"");
		has(run("click Alex 0"), "* Alex closes view: _-Confirm Purchase-_", "[Steve] (Auctions) Alex just bought DIAMOND from Steve");
		// A price of 100 moves exactly once: the buyer goes from 500 to 400 and the seller from 0
		// to 100.
		has(run("inv Alex"), "balance 400.0", "0*: 3 x DIAMOND");
		has(run("inv Steve"), "balance 100.0");
		has(run("as Steve /ah", "click Steve 45", "view Steve"), "view: _-Your Auctions-_", "  0: 5 x GOLD_INGOT lore [-------------------------, Click item to cancel auction., , Price: $50.0");
		has(run("click Steve 53", "view Steve"), "  0: 5 x GOLD_INGOT");
		// Clicking a listing in the seller's own view cancels it. The counts then read 0 listed
		// and 1 waiting in the bin, and claiming from the bin returns the five ingots.
		lacks(run("click Steve 0", "view Steve"), "GOLD_INGOT");
		has(run("click Steve 45", "view Steve"), "0 Item(s)", "1 Item(s)");
		has(run("click Steve 46", "view Steve"), "view: _-Collection Bin-_", "  0: 5 x GOLD_INGOT lore [-------------------------, Click here to claim item.", "49: 1 x ENDER_CHEST \"Claim All\"");
		run("click Steve 0");
		has(run("inv Steve"), "0*: 5 x GOLD_INGOT");
		lacks(run("as Alex /ah", "view Alex"), "  0: ");
	}

	@Test
	public void listingsOfTwoSellersKeepTheirPlacesThroughASaleACancelAndAnExpiry() throws Exception {
		run("join Steve", "join Alex", "join Carl", "money Carl 100");
		sell("Steve", "DIAMOND", 1, "10");
		sell("Alex", "EMERALD", 2, "20");
		sell("Steve", "IRON_INGOT", 3, "30");
		// The buyer takes slot 0, the first diamond, by clicking it and then confirming. The
		// emerald and iron listings remain, each found at slot 0 of its own seller's view.
		run("as Carl /ah", "click Carl 0", "click Carl 0");
		has(run("as Alex /ah", "click Alex 45", "view Alex"), "  0: 2 x EMERALD");
		has(run("as Steve /ah", "click Steve 45", "view Steve"), "  0: 3 x IRON_INGOT");
		run("close Steve", "click Alex 0");
		has(run("as Carl /ah", "view Carl"), "  0: 3 x IRON_INGOT");

		sell("Alex", "DIAMOND", 4, "40");
		// Here items.1 is the iron listing. Once its time is set to 0 it leaves the main view and
		// counts in its seller's bin, and the newer diamond listing moves to slot 0.
		YamlConfiguration data = YamlConfiguration.loadConfiguration(DATA);
		data.set("items.1.time", 0);
		data.save(DATA);
		has(run("as Steve /ah", "view Steve"), "  0: 4 x DIAMOND", "0 Item(s)", "1 Item(s)");
		has(run("as Alex /ah", "click Alex 45", "view Alex"), "  0: 4 x DIAMOND");
		// Cancelling, opening the bin and pressing Claim All schedule the hand-back. After 50
		// ticks the cancelled diamonds and the earlier emeralds are both in the inventory.
		run("click Alex 0", "click Alex 45", "click Alex 46", "click Alex 49", "wait 50");
		has(run("inv Alex"), "2 x EMERALD", "4 x DIAMOND");
		has(run("click Steve 46", "click Steve 0", "inv Steve"), "0*: 3 x IRON_INGOT");
	}

	@Test
	public void tooLittleMoneyOrSpaceIsRefused() throws Exception {
		run("join Steve", "join Alex", "money Alex 10", "give Alex STONE");
		sell("Steve", "DIAMOND", 3, "100");
		// Slot 54 is past the last slot of the 54-slot view, so the click changes nothing.
		has(run("as Alex /ah", "click Alex 54", "view Alex"), "  0: 3 x DIAMOND");
		// With 10 money against a price of 100, the listing slot turns into a refusal pane. 50
		// ticks later the main view reopens unchanged.
		has(run("as Alex /ah", "click Alex 0", "view Alex"), "  0: 1 x STAINED_GLASS_PANE:14 \"Insufficient Money...\"");
		has(run("wait 50", "view Alex"), "* Alex opens view: _-Auction House-_", "  0: 3 x DIAMOND");
		run("money Alex 1000", "give Alex STONE 1728");
		// With enough money but a packed inventory, the refusal is for space, and neither balance
		// moves.
		has(run("click Alex 0", "view Alex"), "  0: 1 x STAINED_GLASS_PANE:14 \"Insufficient Space...\"");
		has(run("inv Alex"), "balance 1000.0");
		has(run("inv Steve"), "balance 0.0");
	}

	@Test
	public void claimAllDropsWhatNoLongerFitsWhenItsTurnComes() throws Exception {
		run("join Steve");
		sell("Steve", "DIAMOND", 3, "100");
		// 2304 stone is 36 stacks of 64. It fills every slot after Claim All is pressed but before
		// the claim runs, so the diamonds drop in the world and the bin is left empty.
		run("as Steve /ah", "click Steve 45", "click Steve 0", "click Steve 45", "click Steve 46", "click Steve 49", "give Steve STONE 2304");
		has(run("wait 50"), "* dropped 3 x DIAMOND in world");
		String bin = run("click Steve 46", "view Steve");
		has(bin, "view: _-Collection Bin-_");
		lacks(bin, "DIAMOND");
	}

	@Test
	public void theConfirmViewShowsNoOtherListingAfterAnEarlierOneExpired() throws Exception {
		run("join Steve", "join Alex", "money Alex 100");
		sell("Steve", "DIAMOND", 1, "10");
		sell("Steve", "EMERALD", 2, "20");
		sell("Steve", "GOLD_INGOT", 3, "30");
		// The buyer opens the confirm view on listing 1, then items.1 expires. Reopening the
		// confirm view through auctions.api must leave slot 4 empty rather than show whatever
		// listing now sits at that place.
		run("as Alex /ah", "click Alex 1");
		YamlConfiguration data = YamlConfiguration.loadConfiguration(DATA);
		data.set("items.1.time", 0);
		data.save(DATA);
		assertNull(auctions.api.openConfirm(Bukkit.getPlayer("Alex")).getItem(4));
	}

	@Test
	public void pagesHoldThirtySixListings() throws Exception {
		String[] materials = { "DIRT", "SAND", "LOG", "COBBLESTONE", "EMERALD" };
		// Five sellers each list stacks of 1 to 10, 50 listings in all. Listing n = seller*10 +
		// amount - 1 lands at slot n on page one, or at slot n-36 on page two. For example, seller
		// 3 with amount 6 is listing 35, the last slot of page one. Seller 3 with amount 7 is
		// listing 36, slot 0 of page two. Seller 4 with amount 10 is listing 49, slot 13.
		for (int seller = 0; seller < 5; seller++) {
			run("join Seller" + seller);
			for (int amount = 1; amount <= 10; amount++) {
				sell("Seller" + seller, materials[seller], amount, "1");
			}
		}
		run("join Alex", "money Alex 5");
		String first = run("as Alex /ah", "view Alex");
		has(first, "  35: 6 x COBBLESTONE", "  45: 1 x DIAMOND \"Your Auctions\"", "  46: 1 x ENDER_CHEST \"Collection Bin\"");
		lacks(first, "  36:", "  44:");
		String second = run("click Alex 50", "view Alex");
		has(second, "  0: 7 x COBBLESTONE", "  13: 10 x EMERALD", "  45: 1 x DIAMOND \"Your Auctions\"");
		lacks(second, "  14:");
		// Clicking slot 0 on page two opens the confirm view for that page's listing, not the one
		// at slot 0 of page one.
		has(run("click Alex 0", "view Alex"), "  4: 7 x COBBLESTONE");
		// Slot 5 followed by the previous-page button 48 brings back page one, whose slot 0 holds
		// the first dirt listing.
		has(run("click Alex 5", "click Alex 48", "view Alex"), "  0: 1 x DIRT");
	}

	@Test
	public void refreshReopensThePageAfterThirtyTicks() throws Exception {
		run("join Steve", "as Steve /ah");
		// The refresh button turns into a reloading pane, and after 30 ticks the view reopens with
		// the button restored.
		has(run("click Steve 49", "view Steve"), "  49: 1 x STAINED_GLASS_PANE:4 \"Reloading Items...\"");
		has(run("wait 30", "view Steve"), "* Steve opens view: _-Auction House-_", "  49: 1 x CHEST \"Refresh Auctions\"");
	}

	@Test
	public void leavingAViewUnlocksIt() throws Exception {
		run("join Steve", "as Steve /ah");
		// The locked flag is stored under the player's offline UUID. It is true while the view is
		// open and false once it is closed, and reopening the view and then chatting leaves it
		// false.
		String locked = Player.offlineId("Steve") + ".locked";
		assertEquals(true, YamlConfiguration.loadConfiguration(DATA).getBoolean(locked));
		run("close Steve");
		assertEquals(false, YamlConfiguration.loadConfiguration(DATA).getBoolean(locked));
		run("as Steve /ah", "as Steve hello");
		assertEquals(false, YamlConfiguration.loadConfiguration(DATA).getBoolean(locked));
	}
}
