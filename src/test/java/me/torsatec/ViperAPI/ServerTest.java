package me.torsatec.ViperAPI;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;

import standin.ConsoleServer;

/**
 * Starts the stand-in server on a fresh plugins/ folder, lets it load the plugin from plugin.yml, and plays it
 * by console lines, as a person does.
 */
public abstract class ServerTest {
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	protected main plugin;
	private ConsoleServer server;

	/** Modules switched off before the first start: the spam timer would cut short the lines a test types. */
	protected String switchedOff() {
		return "commandTimer";
	}

	@Before
	public void freshServer() throws Exception {
		delete(new File("plugins"));
		if (switchedOff() != null) {
			write("util/enabledPlugins/customConfig.yml", switchedOff() + ": false\n");
		}
		start();
	}

	protected void start() throws Exception {
		server = new ConsoleServer(new PrintStream(console, true, "UTF-8"));
		plugin = (main) server.start();
	}

	/** Runs the lines and gives back what the console printed since the last call. */
	protected String run(String... lines) throws Exception {
		for (String line : lines) {
			server.run(line);
		}
		String output = console.toString("UTF-8");
		console.reset();
		return output;
	}

	/** A file under plugins/ViperData. */
	protected static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File("plugins/ViperData/" + path).toPath()), StandardCharsets.UTF_8);
	}

	protected static void write(String path, String text) throws IOException {
		File file = new File("plugins/ViperData/" + path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	protected static void edit(String path, String from, String to) throws IOException {
		String text = read(path);
		assertTrue(path + " holds " + from, text.contains(from));
		write(path, text.replace(from, to));
	}

	protected static void has(String output, String... lines) {
		for (String line : lines) {
			assertTrue("expected " + line + " in:\n" + output, output.contains(line));
		}
	}

	protected static void lacks(String output, String... lines) {
		for (String line : lines) {
			assertFalse("unexpected " + line + " in:\n" + output, output.contains(line));
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
