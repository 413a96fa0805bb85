// Stand-in of the server API: a player tries to sleep in a bed.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Not cancellable here, unlike Bukkit's.
 */
public class PlayerBedEnterEvent {
	public enum BedEnterResult {
		OK, NOT_POSSIBLE_NOW
	}

	private final Player player;
	private final BedEnterResult bedEnterResult;

	public PlayerBedEnterEvent(Player player, BedEnterResult bedEnterResult) {
		this.player = player;
		this.bedEnterResult = bedEnterResult;
	}

	public Player getPlayer() {
		return player;
	}

	public BedEnterResult getBedEnterResult() {
		return bedEnterResult;
	}
}
