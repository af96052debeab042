/*
 * Checks commands bound to buttons and pressure plates. An operator looks at the block and uses
 * /vbc, and pressing the block later runs the stored command as the presser, with %p and %w filled
 * in. Bindings survive a restart, an op binding grants op only for that run, and players without
 * rights cannot bind.
 */
package me.torsatec.ViperAPI.plugins;

import me.torsatec.ViperAPI.ServerTest;

import org.junit.Test;

public class BlockCommandsTest extends ServerTest {

	@Test
	public void bindsListsRunsAndRemovesAButtonCommand() throws Exception {
		run("join Steve op", "join Alex");
		has(run("as Steve /blockcommands"), "[Steve] (blockCommands) Commands", "[Steve] /vbc");
		has(run("as Steve /vbc"), "[Steve] (blockCommands) You must be looking at a button or pressure plate!");
		run("look Steve WOOD_BUTTON 2 64 0");
		has(run("as Steve /vbc"), "[Steve] /vbc command <op/player> (command)");
		// Running 'talkas %p in %w' prints '<name> in world', so %p becomes the presser's name and
		// %w the world's name. The presser needs talkas.admin for this player-mode command to
		// work.
		has(run("as Steve /vbc command player talkas %p in %w"), "[Steve] Command Set : talkas %p in %w");
		has(run("as Steve /vbc list"), "[Steve] Command : talkas %p in %w");
		has(run("look Alex WOOD_BUTTON 2 64 0", "perm Alex talkas.admin", "press Alex"), "[Steve] <Alex> in world");
		has(run("as Steve /vbc remove"), "[Steve] (blockCommands) Command removed!");
		has(run("as Steve /vbc remove"), "[Steve] (blockCommands) There is currently no set command!");
		// After removal, pressing the button runs nothing.
		lacks(run("press Alex"), "<Alex>");
		has(run("as Steve /vbc nonsense"), "[Steve] /vbc list");
	}

	@Test
	public void anOpBoundPlateGivesOpForThatCommandOnly() throws Exception {
		run("join Steve op", "join Alex", "look Steve STONE_PLATE 1 64 1", "as Steve /vbc command op talkas %p stepped");
		has(run("look Alex STONE_PLATE 1 64 1", "press Alex"), "[Steve] <Alex> stepped");
		// The presser was not op, so /mime staying silent afterwards shows that op was not kept
		// once the bound command finished.
		lacks(run("as Alex /mime"), "(mime)");
	}

	@Test
	public void aBindingStillWorksAfterRestart() throws Exception {
		run("join Steve op", "look Steve IRON_PLATE 3 64 3", "as Steve /vbc command player vipercrates");
		start();
		has(run("join Alex", "look Alex IRON_PLATE 3 64 3", "press Alex"), "[Alex] (vCrate) Commands");
	}

	@Test
	public void onlyOperatorsAndAdminsBind() throws Exception {
		run("join Alex", "look Alex STONE_BUTTON 1 64 1");
		lacks(run("as Alex /blockcommands", "as Alex /vbc command player mime"), "(blockCommands)", "Command Set");
	}
}
