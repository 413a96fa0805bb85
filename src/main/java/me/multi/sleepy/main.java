package me.multi.sleepy;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerBedLeaveEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin implements Listener, TabCompleter {

	private double target;
	/**
	 * Kept as a double so that the divisions below are not integer divisions.
	 */
	private double sleepingplayers;
	private int neededplayers;
	private double sleeppercent;
	// the player of the last command or event
	private Player player;
	private int onlineplayers;

	/**
	 * this method is called when the plugin is enabled
	 */
	public void onEnable() {
		// copy config defaults and save file
		this.getConfig().options().copyDefaults(true);
		// saveConfig writes the merged defaults to disk, and reloadConfig then rereads the file,
		// so later reads see the saved values.
		this.saveConfig();
		this.reloadConfig();

		// register the events class
		getServer().getPluginManager().registerEvents(this, this);

		// set tab completer
		getCommand("sleepy").setTabCompleter(this);

		// get the number of online player
		onlineplayers = getServer().getOnlinePlayers().size();

		target = this.getConfig().getDouble("target.value");
	}

	// specific arrays
	private String[] doubles = { "waketime", "target" };
	private String[] strings = { "wakemsg", "targetmsg", "targetmsgabs", "setmsg", "setmsgabs", "reloadmsg", "sleepmsg", "leavemsg" };
	private String[] bools = { "usepercentage", "announcesleep" };

	// clean print all config settings
	private boolean sendConfigOptions(){
			player.sendMessage(ChatColor.GOLD + "Sleepy config");
			for(int i=1;i<=doubles.length;i++){
				player.sendMessage("- "+doubles[i-1]+": "+getConfig().getString(doubles[i-1]+".description"));
			}	
			for(int i=1;i<=strings.length;i++){
				player.sendMessage("- "+strings[i-1]+": "+getConfig().getString(strings[i-1]+".description"));
			}	
			for(int i=1;i<=bools.length;i++){
				player.sendMessage("- "+bools[i-1]+": "+getConfig().getString(bools[i-1]+".description"));
			}
		return true;
	}
	
	// text replacer method -- uses: %p, %t, %sp, %np, %pc, %op
	private String parseText(String string, Player player, Double target, Double sleepingplayers, Integer neededplayers, Double sleeppercent, Integer onlineplayers) {
		// Replacement order matters because %p is a prefix of %pc, so %pc is replaced before %p
		// can consume its start. Every argument must be
		// non-null or this throws.
		String msg = string.replace("%pc", sleeppercent.toString())
				.replace("%p", player.getDisplayName())
				.replace("%t", target.toString())
				.replace("%sp", sleepingplayers.toString())
				.replace("%np", neededplayers.toString())
				.replace("%op", onlineplayers.toString());

		// '&' colour codes are translated after substitution, so codes typed into a display name
		// or a config message are honoured as well.
		msg = ChatColor.translateAlternateColorCodes('&', msg);
		return msg;
	}

	// FOR CONFIG
	// sets a boolean
	private boolean configbool(String options[], String[] args, Player player){
		
		for (int i = 1; i <= options.length; i++) {
			String str = options[i-1];

			// With fewer than two args there is no key to look up, so this returns without a
			// reply.
			if(args.length <2)return true;
			if (args[1].equalsIgnoreCase(str)) {
			
			
			// GET BOOL
			
			if (args.length == 2) {
				player.sendMessage(str + ": " + Boolean.toString(this.getConfig().getBoolean(str + ".value")));
				return true;
			}
			
			// SET BOOL
			
			try {
				// Boolean.parseBoolean does not throw; any text other than a case-insensitive
				// "true" stores false, so the catch only covers a missing third argument.
				this.getConfig().set(str + ".value", Boolean.parseBoolean(args[2]));
				this.saveConfig();
				this.reloadConfig();
				player.sendMessage(str + " set to: " + Boolean.toString(Boolean.parseBoolean(args[2])));
				return true;
			} catch (Exception e) {
				player.sendMessage("You need to input true/false");
				return true;
			}
		}
		}
		return true;
	}
	
	// sets a string
		private boolean configstr(String options[], String[] args, Player player){
			for (int i = 0; i<= options.length-1; i++) {
				String str = options[i];
				if(args.length <2)return true;
				if (args[1].equalsIgnoreCase(str)) {
				
					// GET STRING
					if (args.length == 2) {
						player.sendMessage(str + ": " + ChatColor.translateAlternateColorCodes('&', this.getConfig().getString(str + ".value")));
						return true;
					}
					
					// SET STRING
					
					// compile string
					String msg = "";
					// Every word after the key is joined with single spaces, so a message can
					// contain spaces. Repeated spaces typed between words collapse into one.
					for (int k = 2; k < args.length; k++) {
						msg = msg + args[k] + " ";
					}
					msg = msg.trim();
					this.getConfig().set(str + ".value", msg);
					this.saveConfig();
					this.reloadConfig();
					
					player.sendMessage("Set " + str + " to: " + ChatColor.translateAlternateColorCodes('&', msg));
					return true;
				}
			}
			return true;
		}
		
	// sets a double
		private boolean configdbl(String options[], String[] args, Player player){
			if(args.length <2)return true;
			for (int i = 1; i <= options.length; i++) {
				String str = options[i-1];
				
				if (args[1].equalsIgnoreCase(str)) {
				
				
				// GET DOUBLE
				
				if (args.length == 2) {
					player.sendMessage(str + ": " + this.getConfig().getDouble(str + ".value"));
					return true;
				}
				
				// SET DOUBLE
				
				try {
					// A missing third argument is impossible here because args.length == 2
					// returned above. An unparsable number leaves the config untouched.
					this.getConfig().set(str + ".value", Double.parseDouble(args[2]));
					this.saveConfig();
					this.reloadConfig();
					player.sendMessage(str + " set to: " + Double.parseDouble(args[2]));
					return true;
				} catch (NumberFormatException e) {
					player.sendMessage("You need to input a valid number");
					return true;
				}
			}
			}
			return true;
		}
		
		// sends the plugin name, version and author to the player
		private void pluginInfo(){
			String[] info = new String[3];
			info[0] = "&6Sleepy";
			info[1] = "version: " + this.getServer().getPluginManager().getPlugin(this.getName()).getDescription().getVersion();
			info[2] = "author: " + this.getServer().getPluginManager().getPlugin(this.getName()).getDescription().getAuthors();

			for(String msg:info){
				player.sendMessage(parseText(msg, player, target, sleepingplayers, neededplayers, sleeppercent, onlineplayers));
			}
		} 

	// this code is called when we issue a command
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// the command must be sent by player
		if (sender instanceof Player) {
			// create the player object
			player = (Player) sender;

			// player is issueing a sleepy command
			if (command.getName().equalsIgnoreCase("sleepy")) {
				
				// no arguments: show plugin info
				if (args.length == 0) {
					pluginInfo();
					return true;
				}
				
				if (args[0].equalsIgnoreCase("target")) {
					// information about the target
					if (args.length == 1) {
						if (!player.hasPermission("sleepy.target")) {
							// The permission message comes from the command definition and is
							// passed through parseText; a null message throws here.
							player.sendMessage(parseText(command.getPermissionMessage(), player, target, sleepingplayers,
									neededplayers, sleeppercent, onlineplayers));
							return true;
						}
						// refresh the target, number of online players and sleep
						// Percentage
						target = this.getConfig().getDouble("target.value");
						onlineplayers = this.getServer().getOnlinePlayers().size();
						// Both operands are doubles, so 0 online players gives NaN or Infinity
						// instead of throwing; %pc prints a fraction such as 0.5, not 50.
						sleeppercent = sleepingplayers / onlineplayers;

						// get the required players string (abs and %)
						String targetmsg = this.getConfig().getString("targetmsg.value");
						String targetmsgabs = this.getConfig().getString("targetmsgabs.value");

						// using percentage (true/false in config)
						if (this.getConfig().getBoolean("usepercentage.value")) {
							// Here %np is the total needed, not the remaining number, e.g. target
							// 30 with 7 online gives ceil(2.1) = 3.
							neededplayers = (int) Math.ceil(onlineplayers * (target / 100));
							// return the parsed original string
							player.sendMessage(parseText(targetmsg, player, target, sleepingplayers, neededplayers,
									sleeppercent, onlineplayers));
						} else {
							// Casting truncates toward zero, so a fractional target such as 2.5
							// with 1 sleeping reports 1, and the value goes negative once more
							// than target are in bed.
							neededplayers = (int) (target - sleepingplayers);
							player.sendMessage(parseText(targetmsgabs, player, target, sleepingplayers, neededplayers,
									sleeppercent, onlineplayers));
						}
						return true;
					}
					// set target
					if (args.length == 2) {
						if (!player.hasPermission("sleepy.set")) {
							player.sendMessage(parseText(command.getPermissionMessage(), player, target, sleepingplayers,
									neededplayers, sleeppercent, onlineplayers));
							return true;
						}
						try {
							// set new target and reload config
							this.getConfig().set("target.value", Double.parseDouble(args[1]));
							this.saveConfig();
							this.reloadConfig();
							target = this.getConfig().getDouble("target.value");
							onlineplayers = this.getServer().getOnlinePlayers().size();
							sleeppercent = sleepingplayers / onlineplayers;

							String setmsg = this.getConfig().getString("setmsg.value");
							String setmsgabs = this.getConfig().getString("setmsgabs.value");

							if (this.getConfig().getBoolean("usepercentage.value")) {
								neededplayers = (int) Math.ceil(onlineplayers * (target / 100));
								player.sendMessage(parseText(setmsg, player, target, sleepingplayers, neededplayers,
										sleeppercent, onlineplayers));
							} else {
								neededplayers = (int) (target - sleepingplayers);
								player.sendMessage(parseText(setmsgabs, player, target, sleepingplayers, neededplayers,
										sleeppercent, onlineplayers));
							}

						} catch (NumberFormatException e) {
							player.sendMessage(ChatColor.RED + "You need to input a valid number");
						}
						return true;
					}
					return false;
				}

				// RELOAD CONFIG
				// reload refreshes the target, the number of online players
				// and the sleep percentage, so the config can be changed
				// without reloading the server
				if (args[0].equalsIgnoreCase("reload")) {
					if (!player.hasPermission("sleepy.reload")) {
						player.sendMessage(parseText(command.getPermissionMessage(), player, target, sleepingplayers,
								neededplayers, sleeppercent, onlineplayers));
						return true;
					}
					// get the config
					this.reloadConfig();
					target = this.getConfig().getDouble("target.value");
					onlineplayers = this.getServer().getOnlinePlayers().size();
					sleeppercent = sleepingplayers / onlineplayers;

					String reloadmsg = this.getConfig().getString("reloadmsg.value");

					player.sendMessage(parseText(reloadmsg, player, target, sleepingplayers, neededplayers,
							sleeppercent, onlineplayers));
					return true;
				}

				// CONFIG MANIPULATION
				if (args[0].equalsIgnoreCase("config")) {
					if (!player.hasPermission("sleepy.config")) {
						// Unlike the other permission denials, this one is sent unparsed, so
						// placeholders and '&' codes appear literally.
						player.sendMessage(command.getPermissionMessage());
						return true;
					}
					
					
					if (args.length == 1){
						return sendConfigOptions();
					}
					
					// All three setters run on every config call. Each handler only acts when
					// args[1] names one of its own keys, so at most one of them replies.
					configdbl(doubles,args,player);
					configstr(strings,args, player);
					configbool(bools, args, player);

					return true;
					
				}

				return false;
			}
			return true;
		}
		sender.sendMessage("Only a player may issue this command");
		return true;
	}

	// arrays for tabcomplete
	private List<String> getPossibleArgs(String command) {
		List<String> list = new ArrayList<String>();

		switch (command) {
		case "sleepy":
			list.add("target");
			list.add("config");
			list.add("reload");
			break;
		case "config":
			for (String str : doubles) {
				list.add(str);
			}
			for (String str : strings) {
				list.add(str);
			}
			for (String str : bools) {
				list.add(str);
			}
			break;
		case "bool":
			list.add("true");
			list.add("false");
			break;
		}

		return list;
	}

	// keeps only the entries that start with the given text
	private List<String> beginsWith(List<String> list, String string) {
		List<String> newlist = new ArrayList<String>();
		for (String beg : list) {
			if (beg.startsWith(string)) {
				newlist.add(beg);
			}
		}
		return newlist;
	}
	
	
	// in tab list
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		if (!(sender instanceof Player))
			return null;
		
		player = (Player) sender;

		if (command.getName().equalsIgnoreCase("sleepy")) {
			if (args.length == 1) {
				return beginsWith(getPossibleArgs("sleepy"), args[0]);
			}

			if (args.length == 2 && args[0].equalsIgnoreCase("config")) {
				return beginsWith(getPossibleArgs("config"), args[1]);
			}
			
			if (args.length == 3 && args[0].equalsIgnoreCase("config")) {
				
				for(String boolcheck:bools){
					// contains() means any key that includes a boolean option name, such as
					// "xusepercentage", is also offered true/false.
					if (args[1].contains(boolcheck)) {
						return beginsWith(getPossibleArgs("bool"), args[2]);
					}
				}
				
				// An empty third word suggests the current stored value. A key with no value makes
				// get() return null, and the NullPointerException becomes "no suggestions".
				if (args[2].isEmpty()) {
						try {
							String configval = this.getConfig().get(args[1]+".value").toString();
							List<String> list = new ArrayList<String>();
							list.add(configval);
							return list;
						} catch (NullPointerException npe) {
							return null;
						}
						
					}
				
			}
			
		}
		
		return null;
	}


	// this code is called when the player enters a bed
	@EventHandler
	public void sleep(PlayerBedEnterEvent e) {
		// get player from the event
		player = e.getPlayer();

		// get the result from the event 
		PlayerBedEnterEvent.BedEnterResult result = e.getBedEnterResult();

		target = this.getConfig().getDouble("target.value");

		// when the player can sleep
		if (result.toString().equalsIgnoreCase("OK")) {
			// add his to the sleeping player number
			sleepingplayers++;
			// get the number of online players
			onlineplayers = this.getServer().getOnlinePlayers().size();

			// calculate the sleep percentage: sleeping / online players
			sleeppercent = sleepingplayers / onlineplayers;
			// the target percentage as a fraction
			double targetfraction = (target / 100);

			// announcesleep
			if (this.getConfig().getBoolean("announcesleep.value")) {

				// how much is needed exactly
				if (this.getConfig().getBoolean("usepercentage.value")) {
					// Rounded up from the remaining gap, e.g. target 50, 5 online, 1 sleeping:
					// 50/100*5-1 = 1.5, so 2 more are needed.
					neededplayers = (int) Math.ceil(target / 100 * onlineplayers - sleepingplayers);
				} else { // else use the previously used absolute value
					neededplayers = (int) (target - sleepingplayers);
				}

				// announce the new status
				if (neededplayers > 0) {
					String sleepmsg = this.getConfig().getString("sleepmsg.value");
					Bukkit.broadcastMessage(parseText(sleepmsg, player, target, sleepingplayers, neededplayers,
							sleeppercent, onlineplayers));
				}
			}

			// if it is night we need to reset it
			if (sleeppercent >= targetfraction && this.getConfig().getBoolean("usepercentage.value")
					|| sleepingplayers >= target && !this.getConfig().getBoolean("usepercentage.value")) {
				Double waketime = this.getConfig().getDouble("waketime.value");
				String wakemsg = this.getConfig().getString("wakemsg.value");
				// set the sun up
				player.getWorld().setTime(waketime.longValue());

				Bukkit.broadcastMessage(parseText(wakemsg, player, target, sleepingplayers, neededplayers, sleeppercent,
						onlineplayers));
			}
		}
	}

	// this code is called when the player leaves the bed
	@EventHandler
	public void wake(PlayerBedLeaveEvent e) {
		// get player from  the event
		player = e.getPlayer();

		
		// This is decremented on every bed leave, including players whose bed entry was not OK and
		// players leaving after the time is set to morning, so the count can drift from the real
		// number in bed.
		sleepingplayers--;

		// refresh target, number of onlineplayers and sleep percentage
		target = this.getConfig().getDouble("target.value");
		onlineplayers = this.getServer().getOnlinePlayers().size();
		sleeppercent = sleepingplayers / onlineplayers;

		// get the leave msg
		String leavemsg = this.getConfig().getString("leavemsg.value");

		// broadcast a message that player woke up
		if (e.getPlayer().getWorld().getTime() > this.getConfig().getDouble("waketime.value") + 10
				&& this.getConfig().getBoolean("announcesleep.value")) {
			Bukkit.broadcastMessage(parseText(leavemsg, player, target, sleepingplayers, neededplayers, sleeppercent,
					onlineplayers));
		}

	}

}
