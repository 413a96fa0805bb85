// Stand-in of the server API: a sender whose messages print as "[name] message".
package org.bukkit.command;

/**
 * This is an interface in Bukkit; here it is a class.
 */
public class CommandSender {
	protected final String name;

	public CommandSender(String name) {
		this.name = name;
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}
}
