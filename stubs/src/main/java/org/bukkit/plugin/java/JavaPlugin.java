// Stand-in for Bukkit's JavaPlugin: the class a server loads from plugin.yml and enables.
package org.bukkit.plugin.java;

import java.io.InputStream;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class JavaPlugin {
	/**
	 * The simple class name until setName is called, unlike Bukkit, which takes it from
	 * plugin.yml.
	 */
	private String name = getClass().getSimpleName();
	private Logger logger;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public InputStream getResource(String filename) {
		return getClass().getClassLoader().getResourceAsStream(filename);
	}

	/** Logs to standard error, a line a record. */
	public Logger getLogger() {
		if (logger == null) {
			logger = Logger.getLogger(name);
			logger.setUseParentHandlers(false);
			ConsoleHandler handler = new ConsoleHandler();
			handler.setFormatter(new Formatter() {
				@Override
				public String format(LogRecord record) {
					return "[" + record.getLevel() + "] [" + name + "] " + formatMessage(record) + "\n";
				}
			});
			logger.addHandler(handler);
		}
		return logger;
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
