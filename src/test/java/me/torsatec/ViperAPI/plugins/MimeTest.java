/*
 * Checks /talkas. A plain message is sent as chat from the target, one starting with a slash is
 * run as the target's command, and the console may use it too. Only operators and talkas.admin
 * holders get answers, and a non-operator cannot make an operator run a command.
 */
package me.torsatec.ViperAPI.plugins;

import me.torsatec.ViperAPI.ServerTest;

import org.junit.Test;

public class MimeTest extends ServerTest {

	@Test
	public void talkasSpeaksOrRunsACommandAsTheTarget() throws Exception {
		run("join Steve op", "join Alex", "join Bob");
		has(run("as Steve /talkas Alex hello there"), "[Bob] <Alex> hello there", "[Alex] <Alex> hello there");
		// The slash text runs as a command, so it must not appear as the target's chat.
		String command = run("as Steve /talkas Alex /vipercrates");
		has(command, "[Alex] (vCrate) Commands");
		lacks(command, "<Alex> /vipercrates");
		has(run("console talkas Alex from the console"), "[Bob] <Alex> from the console");
	}

	@Test
	public void talkasAnswersItsUsageAndAnOfflineTarget() throws Exception {
		run("join Steve op");
		has(run("as Steve /talkas Alex"), "[Steve] (mime) /talkas (playerName) (msg)");
		has(run("as Steve /talkas Alex hi"), "[Steve] (mime) That player is not online!");
	}

	@Test
	public void onlyOperatorsAndTalkasAdminsMayUseIt() throws Exception {
		run("join Steve", "join Alex");
		String output = run("as Alex /mime", "as Alex /talkas Steve hi");
		lacks(output, "(mime)", "<Steve> hi");
		has(run("perm Alex talkas.admin", "as Alex /mime", "as Alex /talkas Steve hi"), "[Alex] (mime) Commands", "[Alex] <Steve> hi");
		run("join Carl op");
		// The sender holds talkas.admin but is not op, and the target is op, so the command is
		// refused.
		String asOperator = run("as Alex /talkas Carl /vipercrates");
		has(asOperator, "[Alex] (mime) Only an operator can run commands as an operator!");
		lacks(asOperator, "(vCrate)");
	}
}
