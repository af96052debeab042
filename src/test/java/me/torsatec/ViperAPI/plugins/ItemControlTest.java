/*
 * Checks the held-item commands an operator gets: free enchanting at any level, enchanting within
 * the server's limits, lore lines, renaming and stack size. It also checks their usage answers and
 * that a player without rights changes nothing.
 */
package me.torsatec.ViperAPI.plugins;

import me.torsatec.ViperAPI.ServerTest;

import org.junit.Test;

public class ItemControlTest extends ServerTest {

	@Test
	public void enchantsAnyHeldItemAtLevelFiveOrTheGivenLevel() throws Exception {
		run("join Steve op", "hand Steve DIAMOND_SWORD");
		has(run("as Steve /itemcontrol"), "[Steve] (itemControl) Commands", "[Steve] /vsize");
		has(run("as Steve /venchant"), " - arrowdamage - arrowfire");
		// With no level the enchant goes on at 5, and a given level of 12 is used as is, even
		// though it is past the normal maximum.
		lacks(run("as Steve /venchant arrowdamage", "as Steve /venchant silktouch", "as Steve /venchant damage 12"), "error");
		has(run("inv Steve"), "0*: 1 x DIAMOND_SWORD enchants {ARROW_DAMAGE=5, SILK_TOUCH=5, DAMAGE_ALL=12}");
		has(run("as Steve /venchant sharpness"), "That Enchantment Isn't An Option");
	}

	@Test
	public void legitEnchantsOnlyWhereTheServerAllows() throws Exception {
		run("join Steve op", "hand Steve DIAMOND_PICKAXE");
		has(run("as Steve /venchantlegit"), "Possible Enchants");
		// Legit enchanting uses level 1 when none is given. On a sword, a pickaxe-only enchant and
		// a level past the maximum both end in an internal error and leave the sword bare.
		run("as Steve /venchantlegit silktouch", "as Steve /venchantlegit durability 3");
		has(run("inv Steve"), "0*: 1 x DIAMOND_PICKAXE enchants {SILK_TOUCH=1, DURABILITY=3}");
		run("hand Steve DIAMOND_SWORD");
		has(run("as Steve /venchantlegit digspeed", "as Steve /venchantlegit durability 4"), "An internal error occurred");
		has(run("inv Steve"), "0*: 1 x DIAMOND_SWORD\n");
	}

	@Test
	public void loreIsTheWordsAfterTheLineJoinedBySpaces() throws Exception {
		run("join Steve op", "hand Steve DIAMOND_SWORD");
		// Everything after the line number becomes that lore line, joined by spaces. Colour codes
		// such as &c do not show in the inventory dump.
		String output = run("as Steve /vlore 1 Level 1 sword", "as Steve /vlore 2 the best of the &cbest");
		lacks(output, "[Steve] /vlore");
		has(run("inv Steve"), "lore [Level 1 sword, the best of the best]");
		has(run("as Steve /vlore 1"), "Please Enter Some Lore: /vlore <line> <lore info here>");
	}

	@Test
	public void renamesAndResizesTheHeldStack() throws Exception {
		run("join Steve op", "hand Steve DIAMOND 3");
		// The five-word name shows without its &b colour code, and the size command sets the held
		// stack from 3 to 9. The six-word rename below is refused.
		run("as Steve /vrename &bShiny Blue Gem Of Power", "as Steve /vsize 9");
		has(run("inv Steve"), "0*: 9 x DIAMOND \"Shiny Blue Gem Of Power\"");
		has(run("as Steve /vrename"), "Please Enter A Name: /vcrename <name>");
		has(run("as Steve /vrename a b c d e f"), "[Steve] Too many words bruh");
		has(run("as Steve /vsize"), "[Steve] (itemControl) /vsize (size)");
	}

	@Test
	public void othersChangeNothing() throws Exception {
		run("join Alex", "hand Alex DIAMOND_SWORD");
		run("as Alex /venchant damage", "as Alex /vrename Mine", "as Alex /vlore 1 x", "as Alex /vsize 5");
		has(run("inv Alex"), "0*: 1 x DIAMOND_SWORD\n");
	}
}
