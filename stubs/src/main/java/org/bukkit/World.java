// Stand-in of the server API: a world with only its time of day.
package org.bukkit;

public class World {
	private long time;

	public long getTime() {
		return time;
	}

	/**
	 * The value is stored as given; Bukkit's setTime keeps a time of day and moves the clock
	 * forward.
	 */
	public void setTime(long time) {
		this.time = time;
	}
}
