// Stand-in of the server API: a command from a plugin.yml, executed by its plug-in.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class Command {
	private final String name;
	private final String usage;
	private final String permissionMessage;
	private final JavaPlugin plugin;
	private TabCompleter tabCompleter;

	public Command(String name, String usage, String permissionMessage, JavaPlugin plugin) {
		this.name = name;
		this.usage = usage;
		this.permissionMessage = permissionMessage;
		this.plugin = plugin;
	}

	public String getName() {
		return name;
	}

	public String getPermissionMessage() {
		return permissionMessage;
	}

	public void setTabCompleter(TabCompleter tabCompleter) {
		this.tabCompleter = tabCompleter;
	}

	// the plug-in runs the command; when it returns false the sender gets the usage
	public void execute(CommandSender sender, String label, String[] args) {
		if (!plugin.onCommand(sender, this, label, args)) {
			sender.sendMessage(usage.replace("<command>", label));
		}
	}

	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		return tabCompleter == null ? null : tabCompleter.onTabComplete(sender, this, alias, args);
	}
}
