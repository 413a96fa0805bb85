// Stand-in of the server API: a broadcast prints one line on the console stand-in server's output.
package org.bukkit;

public final class Bukkit {

	/**
	 * Returns nothing here; Bukkit's returns the number of recipients.
	 */
	public static void broadcastMessage(String message) {
		System.out.println("[broadcast] " + message);
	}
}
