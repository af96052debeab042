// Stand-in for Bukkit's CommandSender.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	String getName();

	boolean isOp();

	void setOp(boolean op);

	boolean hasPermission(String permission);
}
