/*
 * Gives a named online player a flyblock item of a chosen level. The sender's permission and
 * argument count are checked, the level is parsed and bounded by flyblocksOnSell, and an item
 * carrying that level's radius and duration from config is built. The receiver is then found among
 * online players by account or display name. Only after every check passes is the item handed over
 * through FlyblockManager.giveItem, with a message to both sides.
 */
package com.syrato.flyblock;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GiveFlyblock implements CommandExecutor {

	private static MainClassFB plugin;
	public GiveFlyblock(MainClassFB pl) {
		this.plugin = pl;
	}
	//Commands
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Any sender, the console included, may use this command if it holds the permission.
		CommandSender p = sender;
		if (!p.hasPermission("flyblock.give")) {
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', MainClassFB.plugin.getConfig().getString("noPermission")));
			return false;
		}
		// Exactly two arguments are required: the level first, then the player name.
		if (args.length < 2) {
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', MainClassFB.plugin.getConfig().getString("lessArguments")));
			return false;
		}
		if (args.length > 2) {
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', MainClassFB.plugin.getConfig().getString("manyArguments")));
			return false;
		}
		// Rejects a first argument containing any letter. Other non-numbers such as "1.5" pass
		// this check and fail the parse below, while "-1" parses and then fails the range check.
		if (args[0].matches(".*[a-zA-Z]+.*")) {
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', MainClassFB.plugin.getConfig().getString("onlyNum")));
			return false;
		}
		int fblevel;
		try {
			fblevel = Integer.valueOf(args[0]);
		} catch (NumberFormatException e) {
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', MainClassFB.plugin.getConfig().getString("onlyNum")));
			return false;
		}
		
		int fbInUse = MainClassFB.plugin.getConfig().getInt("flyblocksOnSell");
		
		// A value above 3 is printed to standard output, and the sender gets no message.
		if(fbInUse > 3) {
			System.out.println("Flyblock: Error in config, flyblocksOnSell is set to higher then 3.");
			return false;
		}
		
		// The level must lie between 1 and the number of levels on sale. With flyblocksOnSell at
		// 2, "3" gets the levelNo message, and a value of 0 or below rejects every level.
		if(fblevel > fbInUse || fblevel < 1) {
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', MainClassFB.plugin.getConfig().getString("levelNo")));
			return false;
		}
		// The range check above keeps fblevel within 1 to 3, so one of the cases sets fb.
		ItemStack fb = null;
		switch(fblevel) {
			case 1:
				fb = prepareFlyblock1();
			break;	
			case 2:
				fb = prepareFlyblock2();
			break;			
			case 3:
				fb = prepareFlyblock3();
			break;
			default:
				break;
			}
		
		//Taking  colors out of string.
		String rname = null;
		// Colour codes are stripped from the typed name and from both player names, and case is
		// ignored, so "abc" matches a player whose coloured display name reads "ABC".
		String name = ChatColor.stripColor(args[1].toLowerCase());
		Player reciever = null;
		boolean playerIsFound = false;
		// The first online player whose account or display name matches wins. rname always holds
		// the account name, even when the match was on the display name.
		for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
		  String nameDis = ChatColor.stripColor(onlinePlayer.getDisplayName());
		  String nameCus = ChatColor.stripColor(onlinePlayer.getName());
		  if (name.equalsIgnoreCase(nameCus) || name.equalsIgnoreCase(nameDis)) { //CaseInsenstive
			  reciever = onlinePlayer;
			  rname = nameCus;
			  playerIsFound = true;
			  break;
			}
		  }
		if (!playerIsFound){
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', MainClassFB.plugin.getConfig().getString("playerNotFound")));
			return false;	
		}
		// The sender's confirmation is the config text followed by a space and the receiver's
		// account name.
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', MainClassFB.plugin.getConfig().getString("givenFB")) + " " + rname);
		FlyblockManager.giveItem(reciever, fb);
		reciever.sendMessage(ChatColor.translateAlternateColorCodes('&', MainClassFB.plugin.getConfig().getString("recievedFB")));
		return true;
	}
	
	//Flyblock items
	private ItemStack prepareFlyblock1(){

		// The given item differs from the shop item: its lore has only radius and duration with no
		// price line, and its name uses lowercase "lvl". The other two levels are built the same
		// way from their own config keys.
		int fb1Radius = MainClassFB.plugin.getConfig().getInt("levelOneRadius");
		int fb1Duration = MainClassFB.plugin.getConfig().getInt("levelOneDuration");
		
		ItemStack fb1 = nameItem(Material.QUARTZ_ORE, ChatColor.GOLD + "Flyblock "+  ChatColor.GRAY + "lvl 1");
		ItemMeta meta1 = fb1.getItemMeta();
		ArrayList<String> lores1 = new ArrayList<String>();
		lores1.add(ChatColor.GRAY + "Radius: " + ChatColor.WHITE + fb1Radius);
		lores1.add(ChatColor.GRAY + "Duration: " + ChatColor.WHITE + fb1Duration + ChatColor.GRAY + " minutes");
		meta1.setLore(lores1);
		fb1.setItemMeta(meta1);
		return fb1;
	}
	private ItemStack prepareFlyblock2(){
		int fb2Radius = MainClassFB.plugin.getConfig().getInt("levelTwoRadius");
		int fb2Duration = MainClassFB.plugin.getConfig().getInt("levelTwoDuration");	
		ItemStack fb2 = nameItem(Material.QUARTZ_ORE, ChatColor.GOLD + "Flyblock "+  ChatColor.GRAY + "lvl 2");
		ItemMeta meta2 = fb2.getItemMeta();
		ArrayList<String> lores2 = new ArrayList<String>();
		lores2.add(ChatColor.GRAY + "Radius: " + ChatColor.WHITE + fb2Radius);
		lores2.add(ChatColor.GRAY + "Duration: " + ChatColor.WHITE + fb2Duration + ChatColor.GRAY + " minutes");
		meta2.setLore(lores2);
		fb2.setItemMeta(meta2);
		return fb2;
	}
	private ItemStack prepareFlyblock3(){
		int fb3Radius = MainClassFB.plugin.getConfig().getInt("levelThreeRadius");
		int fb3Duration = MainClassFB.plugin.getConfig().getInt("levelThreeDuration");
		ItemStack fb3 = nameItem(Material.QUARTZ_ORE, ChatColor.GOLD + "Flyblock "+  ChatColor.GRAY + "lvl 3");
		ItemMeta meta3 = fb3.getItemMeta();
		ArrayList<String> lores3 = new ArrayList<String>();
		lores3.add(ChatColor.GRAY + "Radius: " + ChatColor.WHITE + fb3Radius);
		lores3.add(ChatColor.GRAY + "Duration: " + ChatColor.WHITE + fb3Duration + ChatColor.GRAY + " minutes");
		meta3.setLore(lores3);
		fb3.setItemMeta(meta3);
		return fb3;
	}
	/**
	 * Sets the display name on the passed stack itself and returns that same stack.
	 */
	private ItemStack nameItem(ItemStack item, String name){
	  	ItemMeta meta = item.getItemMeta();
	  	meta.setDisplayName(name);
	    item.setItemMeta(meta);
	    return item;
	  }
	private ItemStack nameItem(Material item, String name){
	 ItemStack stack = new ItemStack(item);
	 return nameItem(stack,name);
	}
}
