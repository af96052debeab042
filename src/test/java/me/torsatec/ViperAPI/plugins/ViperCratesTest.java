/*
 * Checks the crate module through operator commands: making, listing and deleting crates, binding
 * chests to them, and adding and removing item and command entries. It also covers handing out
 * keys and holding a locked player's inventory to what the file saved. State lives in
 * viperCrates/customConfig.yml, and several steps restart or reload to show it is read back.
 */
package me.torsatec.ViperAPI.plugins;

import me.torsatec.ViperAPI.ServerTest;

import org.junit.Test;

public class ViperCratesTest extends ServerTest {

	@Test
	public void makesListsAndDeletesCrates() throws Exception {
		run("join Steve op");
		has(run("as Steve /vipercrates"), "[Steve] (vCrate) Commands", "[Steve] /vcrate");
		has(run("as Steve /vcrate"), "[Steve] (vCrate) /vcrate key (name) (player)");
		// An unknown subcommand answers with the usage list, whose last line is the reload usage.
		has(run("as Steve /vcrate what"), "[Steve] (vCrate) /vcrate reload");
		has(run("as Steve /vcrate make gold"), "[Steve] (vCrate) gold is now a crate!");
		has(run("as Steve /vcrate make gold"), "[Steve] (vCrate) That is already a crate!");
		// The crate names follow the header, each on its own line.
		has(run("as Steve /vcrate list"), "[Steve] (vCrate) Crates: \n[Steve] gold");
		// From the console, list gives the usage line rather than an internal error.
		String console = run("console vcrate list");
		has(console, "[CONSOLE] /vcrate");
		lacks(console, "internal error");
		run("look Steve CHEST 2 64 2", "as Steve /vcrate set gold");
		has(run("as Steve /vcrate delete gold"), "[Steve] (vCrate) gold has been deleted!");
		// Deleting a crate that has a chest set removes both the name and the saved chest location
		// from the file.
		String file = read("plugins/viperCrates/customConfig.yml");
		lacks(file, "gold", "org.bukkit.Location");
		has(run("as Steve /vcrate delete gold"), "That crate has not been made yet!");
	}

	@Test
	public void setsChestsThatAreStillKnownAfterRestart() throws Exception {
		run("join Steve op", "as Steve /vcrate make gold", "look Steve DIRT 2 64 2");
		// Only chests count: dirt is refused, while an ender chest and a plain chest are both
		// accepted.
		has(run("as Steve /vcrate set gold"), "[Steve] (vCrate) You must be looking at a chest");
		run("look Steve ENDER_CHEST 3 64 3");
		has(run("as Steve /vcrate set gold"), "[Steve] (vCrate) Crate now set as: gold");
		run("look Steve CHEST 2 64 2");
		has(run("as Steve /vcrate set gold"), "[Steve] (vCrate) Crate now set as: gold");
		// After setting, the file holds entries keyed '27' with the text 'Configure config' and
		// the value 0.1.
		has(read("plugins/viperCrates/customConfig.yml"), "'27': Configure config", "'27': 0.1");
		start();
		run("join Steve op", "look Steve CHEST 2 64 2");
		// The chest is still linked after the restart, so set, whatis and two unsets in a row give
		// the answers from the saved link.
		has(run("as Steve /vcrate set gold"), "[Steve] (vCrate) That crate is already set as: gold");
		has(run("as Steve /vcrate whatis"), "[Steve] (vCrate) That crate's name is: gold");
		has(run("as Steve /vcrate unset gold"), "[Steve] (vCrate) Unset chest");
		has(run("as Steve /vcrate unset gold"), "[Steve] (vCrate) That chest isn't currently set!");
		has(run("as Steve /vcrate whatis"), "That chest hasn't been set as a crate yet!");
	}

	@Test
	public void entriesAreShownAndMoveDownOnRemove() throws Exception {
		run("join Steve op", "as Steve /vcrate make gold", "hand Steve AIR");
		// An empty hand is refused. An add with extra words stores those words as a command entry
		// instead of the held item.
		has(run("as Steve /vcrate add gold"), "[Steve] (vCrate) You can't add air!");
		run("hand Steve DIAMOND 2", "as Steve /vcrate add gold", "hand Steve EMERALD");
		String command = run("as Steve /vcrate add gold heal");
		has(command, "[Steve] (vCrate) Added command to: gold");
		lacks(command, "Unknown command");
		run("as Steve /vcrate add gold", "as Steve /vcrate add gold give %p /diamond");
		// Command entries show as an emerald named Command with the command as lore, and the slash
		// in '/diamond' is dropped. Plain adds of the held emerald show as bare emeralds.
		has(run("as Steve /vcrate show gold", "view Steve"), "  0: 2 x DIAMOND", "  1: 1 x EMERALD \"Command\" lore [heal]",
				"  2: 1 x EMERALD", "  3: 1 x EMERALD \"Command\" lore [give %p diamond]");
		// Remove counts from 1: removing 1 takes the diamonds in slot 0, and the rest move down
		// one slot.
		has(run("as Steve /vcrate remove 1 gold"), "[Steve] (vCrate) Successfully removed item!");
		String shown = run("as Steve /vcrate show gold", "view Steve");
		has(shown, "  0: 1 x EMERALD \"Command\" lore [heal]\n  1: 1 x EMERALD\n  2: 1 x EMERALD \"Command\" lore [give %p diamond]");
		lacks(shown, "  3:");
		has(run("as Steve /vcrate remove x gold"), "[Steve] (vCrate) That is not a number!");
		// With three entries left, 4 is past the end.
		has(run("as Steve /vcrate remove 4 gold"), "[Steve] (vCrate) Can't remove that!");
		has(run("as Steve /vcrate remove 1 iron"), "That crate has not been made yet!");
	}

	@Test
	public void keysGoToOnlinePlayers() throws Exception {
		run("join Steve op", "join Alex");
		// The key is a tripwire hook named after the crate.
		has(run("as Steve /vcrate key gold Alex"), "[Alex] (vCrate) You have been gifted a crate key!",
				"[Steve] (vCrate) You have gifted Alex with a crate key!");
		has(run("inv Alex"), "0*: 1 x TRIPWIRE_HOOK \"gold KEY\" lore [crate key, Use me on a gold crate!, crate key]");
		has(run("as Steve /vcrate key gold Bob"), "[Steve] (vCrate) That player is not online");
		// Players without op cannot make crates, whatever their name.
		lacks(run("as Alex /vcrate make gold"), "is now a crate");
		lacks(run("join exampleowner", "as exampleowner /vcrate make gold"), "is now a crate");
		// When the inventory is full, 36 stacks of stone, the key is dropped at the player, who is
		// still told of the gift.
		has(run("give Alex STONE 2304", "as Steve /vcrate key gold Alex"), "* dropped 1 x TRIPWIRE_HOOK", "[Alex] (vCrate) You have been gifted a crate key!");
	}

	@Test
	public void aLockedPlayerKeepsOnlyTheStacksHeHeldBefore() throws Exception {
		run("join Steve op", "join Alex", "give Alex DIAMOND 5", "give Alex EMERALD 2", "give Alex STONE 3");
		// Appends a lock flag and a saved inventory of one diamond stack for the player, then
		// reloads so the module reads them.
		write("plugins/viperCrates/customConfig.yml", read("plugins/viperCrates/customConfig.yml") + "lock:\n  Alex: true\n"
				+ "invb4:\n  Alex:\n  - ==: org.bukkit.inventory.ItemStack\n    type: DIAMOND\n    amount: 5\n");
		// While the player is locked, clicks and drops of carried stacks produce no drops, and
		// placing an item does not throw.
		lacks(run("as Steve /vcrate reload", "click Alex 0", "click Alex 1", "drop Alex 0", "drop Alex 2"), "* dropped");
		lacks(run("click Alex 3 PLACE_ALL"), "Could not pass event");
		String inventory = run("inv Alex");
		// Only the five diamonds listed in invb4 stay; the emeralds and stone are gone.
		has(inventory, "0*: 5 x DIAMOND");
		lacks(inventory, "EMERALD", "STONE");
		// A player with no lock still drops items normally.
		has(run("join Bob", "give Bob STONE", "drop Bob 0"), "* dropped 1 x STONE");
	}
}
