// Stand-in of the server API: a player of the console stand-in server.
package org.bukkit.entity;

import java.util.Map;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	private final World world;
	private final Map<String, Object> permissionDefaults;
	public boolean op;

	public Player(String name, World world, Map<String, Object> permissionDefaults) {
		super(name);
		this.world = world;
		this.permissionDefaults = permissionDefaults;
	}

	public String getDisplayName() {
		return name;
	}

	public World getWorld() {
		return world;
	}

	// an operator has every permission, others those whose plugin.yml default is true
	public boolean hasPermission(String permission) {
		// Operators get every permission here; Bukkit withholds a default of false from operators.
		return op || Boolean.TRUE.equals(permissionDefaults.get(permission));
	}
}
