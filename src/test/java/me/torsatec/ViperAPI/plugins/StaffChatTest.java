/*
 * Checks the staff chat switch. /vstaffchat flips a per-name flag kept in the module file. While
 * it is on, a player's chat goes only to operators and vstaffchat holders, under the prefix read
 * from that file at start.
 */
package me.torsatec.ViperAPI.plugins;

import me.torsatec.ViperAPI.ServerTest;

import org.junit.Test;

public class StaffChatTest extends ServerTest {

	@Test
	public void theSwitchIsKeptPerNameAcrossARestart() throws Exception {
		run("join Steve op");
		has(run("as Steve /staffchat"), "[Steve] (StaffChat) Commands", "[Steve] /vstaffchat");
		has(run("console staffchat"), "[CONSOLE] (StaffChat) Commands");
		has(run("as Steve /vstaffchat"), "[Steve] (StaffChat) (+)");
		has(read("plugins/staffChat/customConfig.yml"), "Steve: true");
		start();
		// The saved true is loaded after the restart, so the next toggle turns it off and answers
		// (-).
		has(run("join Steve op", "as Steve /vstaffchat"), "[Steve] (StaffChat) (-)");
	}

	@Test
	public void staffChatReachesOnlyStaff() throws Exception {
		run("join Steve op", "join Alex", "join Carl", "perm Carl vstaffchat", "as Carl /vstaffchat");
		String output = run("as Carl the plan");
		has(output, "[Steve] (StaffChat) Carl> the plan", "[Carl] (StaffChat) Carl> the plan");
		// Neither the player without rights nor the public chat format sees the message. Toggling
		// off sends chat publicly again.
		lacks(output, "[Alex]", "<Carl>");
		has(run("as Carl /vstaffchat", "as Carl hello all"), "[Alex] <Carl> hello all");
	}

	@Test
	public void withoutPermissionNothingSwitches() throws Exception {
		run("join Alex");
		lacks(run("as Alex /staffchat", "as Alex /vstaffchat", "as Alex hi"), "(StaffChat)");
		lacks(read("plugins/staffChat/customConfig.yml"), "Alex");
	}

	@Test
	public void thePrefixInTheFileTakesEffectAtTheNextStart() throws Exception {
		edit("plugins/staffChat/customConfig.yml", "(StaffChat) ", "[Staff] ");
		start();
		has(run("join Steve op", "as Steve /vstaffchat"), "[Steve] [Staff] (+)");
	}
}
