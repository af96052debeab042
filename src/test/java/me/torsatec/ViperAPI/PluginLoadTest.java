/*
 * Checks start-up with no flags file written beforehand. The first test reads the defaults the
 * loader writes and the per-module files, then drives mime through console lines. The second
 * switches mime and staffChat off, restarts, and expects their commands to fall through to usage
 * lines while plain chat still reaches the other player.
 */
package me.torsatec.ViperAPI;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class PluginLoadTest extends ServerTest {

	/**
	 * Null skips the flags file written before start, so the loader writes every flag with its
	 * default and commandTimer stays on.
	 */
	@Override
	protected String switchedOff() {
		return null;
	}

	@Test
	public void loadsEveryModuleFromItsFlagsAndAnswersCommands() throws Exception {
		String flags = read("util/enabledPlugins/customConfig.yml");
		for (String flag : new String[] { "noCursing", "noDeathScreen", "staffChat", "viperCrates", "storage", "commandTimer",
				"commandLogger", "itemControl", "mime", "blockCommands", "auctions", "itemSpawnWatcher", "perWorldSpawn",
				"setSpawnCommand", "spawnStart" }) {
			has(flags, flag + ": true");
		}
		for (String module : new String[] { "staffChat", "commandLogger", "commandTimer", "blockCommands", "itemControl",
				"noDeathScreen", "storage", "viperCrates", "auctions" }) {
			assertTrue(module, new File("plugins/ViperData/plugins/" + module + "/customConfig.yml").isFile());
		}
		has(run("join Steve op", "join Alex", "as Steve /mime", "as Steve /talkas Alex hello there"),
				"[Steve] (mime) Commands", "[Steve] /talkas", "[Steve] <Alex> hello there", "[Alex] <Alex> hello there");
	}

	@Test
	public void aModuleSwitchedOffAnswersNothingAfterRestart() throws Exception {
		// Toggling staff chat before the edit stores a switch for this player. After the restart,
		// with staffChat off, the plain line 'psst' still reaches the other player as public chat.
		run("join Steve op", "as Steve /vstaffchat");
		edit("util/enabledPlugins/customConfig.yml", "mime: true", "mime: false");
		edit("util/enabledPlugins/customConfig.yml", "staffChat: true", "staffChat: false");
		start();
		String output = run("join Steve op", "join Alex", "as Steve /mime", "as Steve /staffchat", "as Steve psst");
		lacks(output, "(mime)", "(StaffChat)");
		has(output, "[Steve] /mime", "[Steve] /staffchat", "[Alex] <Steve> psst");
	}
}
