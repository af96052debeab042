package me.torsatec.ViperAPI.plugins;

import me.torsatec.ViperAPI.main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

/**
 * Lets an admin post a chat message as another online player.
 */
public class mime implements Listener {
	String prefix = ChatColor.AQUA + "(mime) " + ChatColor.GOLD;
	String starter = ChatColor.GOLD + "-=-_-=-=-_-=-=-_-=-=-_-=-";
	private static main mainClass;
	
	public void setMain(main main){
		mime.mainClass = main;
		Bukkit.getPluginManager().registerEvents(this, mainClass);
	}
	public boolean onvCommand(CommandSender sender, String cmd, String[] args){
		// Any sender may use these commands, the console as well as a player.
		if(cmd.equalsIgnoreCase("mime") && (sender.isOp() || sender.hasPermission("talkas.admin"))){
			sender.sendMessage(starter);
			sender.sendMessage(prefix + "Commands\n" +
					"/talkas");
			return true;
		}if(cmd.equalsIgnoreCase("talkas") && (sender.isOp() || sender.hasPermission("talkas.admin"))){
			if(args.length==0 || args.length==1){
				sender.sendMessage(starter);
				sender.sendMessage(prefix + "/talkas (playerName) (msg)");
				return true;
			}if(args.length>=2){
				String p2NameCheck = args[0];
				// The player is looked up by name, and getPlayer runs only after the online check
				// passes.
				if(Bukkit.getOfflinePlayer(p2NameCheck).isOnline()){
					Player p2 = Bukkit.getPlayer(p2NameCheck);
					String message = "";
					// Joins args[1..] with spaces, then drops the trailing space: "Bob hi there"
					// sends "hi there".
					for(int i = 1; i < args.length; i++){
						message += args[i] + " ";
					}
					message = message.substring(0, message.length()-1);
					// Sent as if the target typed it, so a message starting with "/" runs as that
					// player's command, with that player's rights: only an operator may do so as an
					// operator.
					if(message.startsWith("/") && p2.isOp() && !sender.isOp()){
						sender.sendMessage(prefix + "Only an operator can run commands as an operator!");
						return true;
					}
					p2.chat(message);
					return true;
				}else{
					sender.sendMessage(prefix + "That player is not online!");
				}
				return true;
			}
		}
		return false;
	}
}
