/*
 * Checks the spam limit with its defaults, three commands per five seconds. It then edits the file
 * to a limit of one per three seconds and restarts the server.
 */
package me.torsatec.ViperAPI.plugins;

import me.torsatec.ViperAPI.ServerTest;

import org.junit.Test;

public class CommandTimerTest extends ServerTest {

	@Override
	protected String switchedOff() {
		return null;
	}

	@Test
	public void commandsBeyondTheLimitAreCancelledUntilTheWindowPasses() throws Exception {
		has(read("plugins/commandTimer/customConfig.yml"), "Prefix: '&b(cTimer) &6'", "SpamWarning: Please don't type commands so fast",
				"SpamTimerInSeconds: 5", "CommandsPerTimer: 3", "- /add commands like this!");
		run("join Steve op");
		has(run("as Steve /vipercrates", "as Steve /vipercrates", "as Steve /vipercrates"), "[Steve] (vCrate) Commands");
		String fourth = run("as Steve /vipercrates");
		has(fourth, "[Steve] (cTimer) Please don't type commands so fast");
		lacks(fourth, "(vCrate)");

		edit("plugins/commandTimer/customConfig.yml", "SpamTimerInSeconds: 5", "SpamTimerInSeconds: 3");
		edit("plugins/commandTimer/customConfig.yml", "CommandsPerTimer: 3", "CommandsPerTimer: 1");
		start();
		run("join Steve op");
		// With a limit of one, the first command after the restart is already cut. 80 ticks is 4
		// seconds at 20 ticks a second, past the 3-second window. After that wait, two commands
		// pass before the next one is cut.
		lacks(run("as Steve /vipercrates"), "(vCrate)");
		has(run("wait 80", "as Steve /vipercrates"), "(vCrate) Commands");
		has(run("as Steve /vipercrates"), "(vCrate) Commands");
		has(run("as Steve /vipercrates"), "Please don't type commands so fast");
	}
}
