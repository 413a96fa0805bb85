// Console stand-in server, not a game server: loads plug-in jars, then runs the lines typed on standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerBedEnterEvent.BedEnterResult;
import org.bukkit.event.player.PlayerBedLeaveEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final File pluginsFolder;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Command> commands = new HashMap<>();
	private final Map<String, Object> permissionDefaults = new HashMap<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Set<Player> inBed = new HashSet<>();
	private final World world = new World();
	private final CommandSender console = new CommandSender("console");

	public Server(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
	}

	// arguments: plug-in jars; input: one line each, until "stop" or its end
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		for (String jar : args) {
			server.load(new File(jar));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				server.type(line);
			} catch (Exception e) {
				System.out.println("[console] " + (e instanceof InvocationTargetException ? e.getCause() : e));
			}
		}
	}

	// loads a plug-in jar or classes folder as its plugin.yml says, then enables it
	@SuppressWarnings("unchecked")
	public void load(File jar) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> yml;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			yml = new Yaml().load(in);
		}
		PluginDescriptionFile description = new PluginDescriptionFile(yml);
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(pluginsFolder, description.getName()));
		((Map<String, Map<String, String>>) yml.getOrDefault("commands", Map.of())).forEach((name, command) -> commands
				.put(name, new Command(name, command.get("usage"), command.get("permission-message"), plugin)));
		((Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Map.of()))
				.forEach((name, permission) -> permissionDefaults.put(name, permission.get("default")));
		pluginManager.addPlugin(plugin);
		plugin.onEnable();
	}

	// join NAME, op NAME, as NAME COMMAND..., tab NAME COMMAND..., bed NAME, leave NAME, time [TICKS];
	// any other line is a command typed by the console
	public void type(String line) throws ReflectiveOperationException {
		String[] words = line.trim().split(" +");
		Player player = words.length > 1 ? players.get(words[1]) : null;
		switch (words[0]) {
		case "join" -> players.put(words[1], new Player(words[1], world, permissionDefaults));
		case "op" -> player.op = true;
		case "as" -> run(player, words, 2);
		case "tab" -> {
			// a trailing space ends the arguments with an empty word
			String[] all = line.stripLeading().split(" +", -1);
			List<String> completions = commands.get(all[2]).tabComplete(player, all[2], Arrays.copyOfRange(all, 3, all.length));
			// A null completion list prints as empty here, unlike Bukkit, which then offers
			// matching online player names.
			System.out.println("[tab] " + (completions == null ? List.of() : completions));
		}
		case "bed" -> {
			boolean night = world.getTime() >= 12541 && world.getTime() <= 23458;
			if (night) {
				inBed.add(player);
			}
			pluginManager.callEvent(new PlayerBedEnterEvent(player, night ? BedEnterResult.OK : BedEnterResult.NOT_POSSIBLE_NOW));
		}
		case "leave" -> {
			if (inBed.remove(player)) {
				pluginManager.callEvent(new PlayerBedLeaveEvent(player));
			}
		}
		case "time" -> {
			if (words.length > 1) {
				world.setTime(Long.parseLong(words[1]));
			}
			System.out.println("[time] " + world.getTime());
		}
		default -> run(console, words, 0);
		}
	}

	private void run(CommandSender sender, String[] words, int at) {
		Command command = commands.get(words[at]);
		if (command == null) {
			sender.sendMessage("Unknown command");
		} else {
			command.execute(sender, words[at], Arrays.copyOfRange(words, at + 1, words.length));
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public Command getPluginCommand(String name) {
		return commands.get(name);
	}
}
