/*
 * Checks that commands listed in the logger file are appended under their name as 'player :
 * command : time' lines. Only operators or players holding logger.<command> are logged.
 */
package me.torsatec.ViperAPI.plugins;

import me.torsatec.ViperAPI.ServerTest;

import org.junit.Test;

public class CommandLoggerTest extends ServerTest {

	@Test
	public void logsTheCommandsOfPermissionHolders() throws Exception {
		has(read("plugins/commandLogger/customConfig.yml"), "If you want a command logged", "CommandsToLog:", "- like");
		run("join Steve op", "join Alex", "perm Alex logger.vipercrates", "join Bob");
		run("as Steve /mime", "as Alex /vipercrates list all", "as Alex /mime", "as Bob /vipercrates");
		String log = read("plugins/commandLogger/customConfig.yml");
		has(log, "mime:\n- 'Steve     :     /mime     :     ", "vipercrates:\n- 'Alex     :     /vipercrates list all     :     ");
		lacks(log, "Alex     :     /mime", "Bob");
		// The time stamp is four digits followed by five dot-separated two-digit groups.
		has(log.replaceAll("\\d{4}(\\.\\d\\d){5}'", "STAMP'"), "/mime     :     STAMP'");
	}
}
