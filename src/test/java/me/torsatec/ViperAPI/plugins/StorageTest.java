/*
 * Checks per-player storage. Joining records a name-to-UUID entry and an empty list under the
 * UUID. Operators add held stacks to a named player's list, and the owner opens a view of it.
 * Taking a stack out moves it to the inventory and updates the list, and addItem and toSpawn cover
 * handing items over when the inventory has no room.
 */
package me.torsatec.ViperAPI.plugins;

import static org.junit.Assert.assertEquals;

import me.torsatec.ViperAPI.ServerTest;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

public class StorageTest extends ServerTest {
	/**
	 * The offline UUID string under which the player's stored list is saved.
	 */
	private static final String ALEX = Player.offlineId("Alex").toString();

	@Test
	public void joiningRecordsTheNameAndAnEmptyStoredList() throws Exception {
		run("join Alex");
		has(read("plugins/storage/customConfig.yml"), "uuidList:\n  Alex: " + ALEX, "\n" + ALEX + ": []");
	}

	@Test
	public void playersOpenTheirOwnStorage() throws Exception {
		run("join Alex");
		has(run("as Alex /storage"), "[Alex] (Storage) STORAGE COMMANDS", "[Alex] /storage open");
		has(run("as Alex /storage open"), "* Alex opens view: storage: Alex");
	}

	@Test
	public void adminsAddToAndOpenAnotherPlayersStorage() throws Exception {
		run("join Steve op", "join Alex", "hand Steve DIAMOND 5");
		has(run("as Steve /storage"), "[Steve] (Storage) ADMIN COMMANDS", "[Steve] /storage add (playerName)");
		// The held stack moves out of the operator's hand into the named player's list.
		run("as Steve /storage add Alex");
		lacks(run("inv Steve"), "DIAMOND");
		has(run("as Steve /storage open Alex", "view Steve"), "view: storage: Alex", "  0: 5 x DIAMOND");
		has(run("as Steve /storage open Bob"), "That player is not in the database! Check your caps!");
		// An extra word after the name is not accepted.
		has(run("as Steve /storage open Alex now"), "[Steve] (Storage) Unknown command");
	}

	@Test
	public void pickingUpAStoredStackMovesItOutAtOnce() throws Exception {
		run("join Steve op", "join Alex", "hand Steve DIAMOND 5", "as Steve /storage add Alex", "hand Steve EMERALD 2",
				"as Steve /storage add Alex");
		// A plain pick-up of slot 0 and a shift-click of slot 1 both move the stack straight to
		// the inventory, and the saved list is then empty.
		run("as Alex /storage open", "click Alex 0", "click Alex 1 MOVE_TO_OTHER_INVENTORY");
		has(run("inv Alex"), "0*: 5 x DIAMOND", "1: 2 x EMERALD");
		lacks(run("view Alex"), "DIAMOND", "EMERALD");
		has(read("plugins/storage/customConfig.yml"), "\n" + ALEX + ": []");
	}

	@Test
	public void aFullInventoryOrAnEqualStackIsRefused() throws Exception {
		run("join Steve op", "join Alex", "hand Steve DIAMOND 5", "as Steve /storage add Alex", "give Alex DIAMOND 5");
		// Picking up a stack equal to one already carried is refused with this message.
		has(run("as Alex /storage open", "click Alex 0"), "Please don't place items from your inventory");
		// 2304 stone is 36 stacks of 64 and fills every slot, so the next pick-up is refused for
		// space and the stack stays stored.
		run("close Alex", "drop Alex 0", "give Alex STONE 2304");
		has(run("as Alex /storage open", "click Alex 0"), "[Alex] (Storage) You don't have enough space!");
		has(run("view Alex"), "  0: 5 x DIAMOND");
		has(read("plugins/storage/customConfig.yml"), "type: DIAMOND");
	}

	@Test
	public void addItemWaitsUntilToSpawnFindsRoom() throws Exception {
		run("join Alex", "give Alex STONE 2304");
		// With the inventory full, the diamonds go into storage, where the owner's view shows
		// them.
		plugin.storage.addItem(new ItemStack(Material.DIAMOND, 3), "Alex", 2);
		has(run("as Alex /storage open", "view Alex"), "  0: 3 x DIAMOND");
		run("close Alex");
		Player alex = Bukkit.getPlayer("Alex");
		// With no free slot, toSpawn only tells the player that items are waiting. Once slot 35 is
		// emptied, the next call places the stack there and clears the saved list.
		plugin.storage.toSpawn(alex);
		has(run(), "You have items waiting for you in /storage!");
		alex.getInventory().setItem(35, null);
		plugin.storage.toSpawn(alex);
		assertEquals(new ItemStack(Material.DIAMOND, 3), alex.getInventory().getItem(35));
		has(read("plugins/storage/customConfig.yml"), "\n" + ALEX + ": []");
	}
}
