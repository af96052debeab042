/*
 * Checks that a lethal hit is caught before death. The player is reset where they stand and gets
 * the death message once. Inventory and armour drop unless KeepInv and KeepXP are set. Region
 * flags change who handles the hit, and getSpawn reads the setSpawnCommand file on each call.
 */
package me.torsatec.ViperAPI.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import me.torsatec.ViperAPI.ServerTest;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.Test;

public class NoDeathScreenTest extends ServerTest {

	/**
	 * Gives the player items, level 7, half a bar of experience, fire and poison, so the reset can
	 * be seen to clear each one.
	 */
	private Player alexWithItemsLevelFireAndPoison() throws Exception {
		run("join Alex", "give Alex DIAMOND 5", "give Alex STONE 3");
		Player alex = Bukkit.getPlayer("Alex");
		alex.setLevel(7);
		alex.setExp(0.5f);
		alex.setFireTicks(100);
		alex.addPotionEffect(new PotionEffect(PotionEffectType.POISON));
		return alex;
	}

	@Test
	public void aLethalHitResetsThePlayerInPlaceOnce() throws Exception {
		has(read("plugins/noDeathScreen/customConfig.yml"), "Prefix: '(Death) '", "README#1: ^^ Keep a space after prefix",
				"MessageOnDeath: You have died", "KeepXP: false", "KeepInv: false");
		Player alex = alexWithItemsLevelFireAndPoison();
		String output = run("wear Alex DIAMOND_HELMET", "damage Alex 25");
		has(output, "* dropped 5 x DIAMOND in world", "* dropped 3 x STONE in world", "* dropped 1 x DIAMOND_HELMET", "[Alex] Unknown command");
		// Splitting with limit -1 keeps trailing pieces, so the piece count minus one is the
		// number of messages, here exactly one.
		assertEquals(1, output.split("\\(Death\\) You have died", -1).length - 1);
		lacks(output, "Alex died");
		// Health is back to 20 and level and experience are zeroed. Fire and potion effects are
		// checked as cleared below.
		has(run("inv Alex"), "Alex: health 20.0, level 0, exp 0.0");
		lacks(run("inv Alex"), "DIAMOND", "armour");
		assertEquals(0, alex.getFireTicks());
		assertTrue(alex.getActivePotionEffects().isEmpty());
	}

	@Test
	public void keepInvAndKeepXpKeepThem() throws Exception {
		edit("plugins/noDeathScreen/customConfig.yml", "KeepXP: false", "KeepXP: true");
		edit("plugins/noDeathScreen/customConfig.yml", "KeepInv: false", "KeepInv: true");
		start();
		alexWithItemsLevelFireAndPoison();
		// A hit of 19.95 against 20 health is also handled as lethal. With both keep options on,
		// nothing drops, and level 7 and half a bar of experience stay.
		String output = run("damage Alex 19.95");
		has(output, "[Alex] (Death) You have died");
		lacks(output, "* dropped");
		has(run("inv Alex"), "health 20.0, level 7, exp 0.5", "5 x DIAMOND");
	}

	@Test
	public void regionFlagsDecideWhoHandlesIt() throws Exception {
		alexWithItemsLevelFireAndPoison();
		// A hit of 5 is not lethal and only lowers health to 15.
		has(run("damage Alex 5", "inv Alex"), "health 15.0, level 7");
		// With invincibility allowed or fall damage denied, the plugin steps aside and a normal
		// death follows. With item drops denied it still handles the hit but drops nothing, so the
		// emerald stays while the level is still reset.
		String invincible = run("flag invincibility allow", "damage Alex 20");
		has(invincible, "* Alex died");
		lacks(invincible, "You have died");
		run("flag invincibility deny", "give Alex DIAMOND", "flag fall_damage deny");
		has(run("damage Alex 20"), "* Alex died");
		String noDrops = run("flag fall_damage allow", "flag item_drop deny", "give Alex EMERALD", "damage Alex 20");
		has(noDrops, "You have died");
		lacks(noDrops, "* dropped", "Alex died");
		has(run("inv Alex"), "1 x EMERALD", "level 0");
	}

	@Test
	public void getSpawnReadsTheSavedSpawnOfThePlayersWorldOnEveryCall() throws Exception {
		run("join Alex");
		// The spawn is keyed by world name, and its coordinates, yaw and pitch become the Location
		// compared below.
		write("plugins/setSpawnCommand/customConfig.yml", "world:\n  x: 10.5\n  y: 70\n  z: -3\n  yaw: 90\n  pitch: 15\n");
		Player alex = Bukkit.getPlayer("Alex");
		// A fresh instance with no setMain still reads the file. The edited x is seen on the next
		// call, so nothing is cached between calls.
		assertEquals(new Location(Bukkit.getWorld("world"), 10.5, 70, -3, 90, 15), new noDeathScreen().getSpawn(alex));
		edit("plugins/setSpawnCommand/customConfig.yml", "x: 10.5", "x: -8");
		assertEquals(-8, new noDeathScreen().getSpawn(alex).getX(), 0);
	}
}
