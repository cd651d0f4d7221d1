/*
 * Builds and opens a one-row shop menu listing one, two or three flyblock levels, chosen by the
 * config value flyblocksOnSell. When a player with the permission runs the command, the shared
 * info item gets its lore. getGUI then reads the level count and calls the matching prepareShop
 * method, which refills one of three static nine-slot inventories from the config radius, duration
 * and price values, and onCommand opens that inventory. The inventories are static, so all players
 * and instances share them, and each command rebuilds the chosen one before it is shown.
 */
package com.syrato.flyblock;

import java.util.ArrayList;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class FlyblockShop implements CommandExecutor {
	
	/**
	 * Static field set by each constructor call. getGUI, the prepareShop methods and the error log
	 * read through it, while the permission message reads through MainClassFB.plugin instead.
	 */
	private static MainClassFB plugin;
	//Inventory and Items
	public FlyblockShop(MainClassFB pl) {
		this.plugin = pl;
	}
	
	/**
	 * Filler pane for every shop slot that holds neither a level item nor the info item. Field
	 * initializers run before the constructor body, so plugin may not yet be set when these
	 * helpers run.
	 */
	public ItemStack other = createItemGla((byte) 0, ChatColor.GRAY + "-");
	public ItemStack info = createItemCon((byte) 2, ChatColor.GOLD + "** Info **");
	
	/**
	 * Created once when the class loads, one inventory per level count, told apart by the number
	 * of stars in the title; nine slots make one row.
	 */
	public static Inventory shop1levels = Bukkit.createInventory(null, 9, ChatColor.AQUA + "* Flyblock Shop *");
	public static Inventory shop2levels = Bukkit.createInventory(null, 9, ChatColor.AQUA + "** Flyblock Shop **");
	public static Inventory shop3levels = Bukkit.createInventory(null, 9, ChatColor.AQUA + "*** Flyblock Shop ***");
	//Command
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Console and command-block senders get a message and false, which also makes Bukkit show
		// the command's usage text.
		if(!(sender instanceof Player)) {
			sender.sendMessage("Only players can use this command!");
			return false;
		}
		Player p = (Player) sender;
		// The no-permission text comes from config, with '&' colour codes translated into chat
		// colours.
		if (!p.hasPermission("flyblock.shop")) {
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', MainClassFB.plugin.getConfig().getString("noPermission")));
				return false;
			}
		
		// The lore is set before getGUI places info in slot 8, so the info item shown carries this
		// line. setLore replaces any earlier lore rather than adding to it.
		setLore(info, ChatColor.GRAY + "Click a block to buy it!");
		
		// getGUI both fills the matching inventory and returns its level count; 999 means the
		// config value was outside 1 to 3.
		switch(getGUI()) {
		case 1:
				p.openInventory(shop1levels);
				break;
			case 2:
				p.openInventory(shop2levels);
				break;
			case 3: 
				p.openInventory(shop3levels);
				break;
			// For example, flyblocksOnSell set to 0 or 4 ends here: nothing opens, the problem
			// goes to the server log, and false makes Bukkit send the usage text.
			default: 
				Logger log = plugin.getLogger();
				log.info(ChatColor.RED + "Flyblock: The flyblocksOnSell variable in the console is either too high or too low!");
				return false;
		}

		
	return true;
	}
	
	public int getGUI() {

		// A missing key reads as 0, which falls to the default branch.
		int amountOfLevels = plugin.getConfig().getInt("flyblocksOnSell");
		
		switch (amountOfLevels) {
		case 1:
			prepareShop1();
			return 1;
		case 2:
			prepareShop2();
			return 2;
		case 3:
			prepareShop3();
			return 3;
		default: 
			return 999;
		}
	}
	
	/**
	 * Puts the single level-1 item in the centre slot 4, the info item in slot 8 and filler in
	 * slots 0-3 and 5-7. All nine slots are overwritten, so nothing from an earlier build
	 * survives.
	 */
	public void prepareShop1() {
		int fb1Radius = plugin.getConfig().getInt("levelOneRadius");
		int fb1Duration = plugin.getConfig().getInt("levelOneDuration");
		int fb1Price = plugin.getConfig().getInt("levelOnePrice");

		// Each level item is a fresh stack with a name and three lore lines: radius, duration in
		// minutes and price. The values are read from the loaded config on every call.
		ItemStack fb1 = nameItem(Material.QUARTZ_ORE, ChatColor.GOLD + "Flyblock "+  ChatColor.GRAY + "Lvl 1");
		ItemMeta meta = fb1.getItemMeta();
		ArrayList<String> lores = new ArrayList<String>();
		lores.add(ChatColor.GRAY + "Radius: " + ChatColor.WHITE + fb1Radius);
		lores.add(ChatColor.GRAY + "Duration: " + ChatColor.WHITE + fb1Duration + ChatColor.GRAY + " minutes");
		lores.add(ChatColor.GRAY + "Price: " + ChatColor.WHITE + fb1Price);
		meta.setLore(lores);
		fb1.setItemMeta(meta);
		
		for (int i =0; i < 9;i++) {
			if (i == 4) {
				shop1levels.setItem(i, fb1);
			} else if (i == 8) {
				shop1levels.setItem(i, info);
			} else {
				shop1levels.setItem(i, other);
			}
		}
	}
	
	/**
	 * Same build with two levels: level 1 in slot 3 and level 2 in slot 5, one slot either side of
	 * the centre, with info in slot 8.
	 */
	public void prepareShop2() {
		int fb1Radius = plugin.getConfig().getInt("levelOneRadius");
		int fb1Duration = plugin.getConfig().getInt("levelOneDuration");
		int fb1Price = plugin.getConfig().getInt("levelOnePrice");
		int fb2Radius = plugin.getConfig().getInt("levelTwoRadius");
		int fb2Duration = plugin.getConfig().getInt("levelTwoDuration");
		int fb2Price = plugin.getConfig().getInt("levelTwoPrice");
		ItemStack fb1 = nameItem(Material.QUARTZ_ORE, ChatColor.GOLD + "Flyblock "+  ChatColor.GRAY + "Lvl 1");
		ItemMeta meta = fb1.getItemMeta();
		ArrayList<String> lores = new ArrayList<String>();
		lores.add(ChatColor.GRAY + "Radius: " + ChatColor.WHITE + fb1Radius);
		lores.add(ChatColor.GRAY + "Duration: " + ChatColor.WHITE + fb1Duration + ChatColor.GRAY + " minutes");
		lores.add(ChatColor.GRAY + "Price: " + ChatColor.WHITE + fb1Price);
		meta.setLore(lores);
		fb1.setItemMeta(meta);
		
		
		ItemStack fb2 = nameItem(Material.QUARTZ_ORE, ChatColor.GOLD + "Flyblock "+  ChatColor.GRAY + "Lvl 2");
		ItemMeta meta1 = fb2.getItemMeta();
		ArrayList<String> lores1 = new ArrayList<String>();
		lores1.add(ChatColor.GRAY + "Radius: " + ChatColor.WHITE + fb2Radius);
		lores1.add(ChatColor.GRAY + "Duration: " + ChatColor.WHITE + fb2Duration + ChatColor.GRAY + " minutes");
		lores1.add(ChatColor.GRAY + "Price: " + ChatColor.WHITE + fb2Price);
		meta1.setLore(lores1);
		fb2.setItemMeta(meta1);
		for (int i =0; i < 9;i++) {
			if (i == 3) {
				shop2levels.setItem(i, fb1);
			} else if (i == 5) {
				shop2levels.setItem(i, fb2);
			} else if (i == 8) {
				shop2levels.setItem(i, info);
			} else {
				shop2levels.setItem(i, other);
			}
		}
	}
	
	/**
	 * Three levels spread over slots 2, 4 and 6 with a filler slot between each, and slot 8 kept
	 * for the info item.
	 */
	public void prepareShop3() {
		int fb1Radius = plugin.getConfig().getInt("levelOneRadius");
		int fb1Duration = plugin.getConfig().getInt("levelOneDuration");
		int fb1Price = plugin.getConfig().getInt("levelOnePrice");
		int fb2Radius = plugin.getConfig().getInt("levelTwoRadius");
		int fb2Duration = plugin.getConfig().getInt("levelTwoDuration");
		int fb2Price = plugin.getConfig().getInt("levelTwoPrice");
		int fb3Radius = plugin.getConfig().getInt("levelThreeRadius");
		int fb3Duration = plugin.getConfig().getInt("levelThreeDuration");
		int fb3Price = plugin.getConfig().getInt("levelThreePrice");
		ItemStack fb1 = nameItem(Material.QUARTZ_ORE, ChatColor.GOLD + "Flyblock "+  ChatColor.GRAY + "Lvl 1");
		ItemMeta meta1 = fb1.getItemMeta();
		ArrayList<String> lores1 = new ArrayList<String>();
		lores1.add(ChatColor.GRAY + "Radius: " + ChatColor.WHITE + fb1Radius);
		lores1.add(ChatColor.GRAY + "Duration: " + ChatColor.WHITE + fb1Duration + ChatColor.GRAY + " minutes");
		lores1.add(ChatColor.GRAY + "Price: " + ChatColor.WHITE + fb1Price);
		meta1.setLore(lores1);
		fb1.setItemMeta(meta1);
		
		ItemStack fb2 = nameItem(Material.QUARTZ_ORE, ChatColor.GOLD + "Flyblock "+  ChatColor.GRAY + "Lvl 2");
		ItemMeta meta2 = fb2.getItemMeta();
		ArrayList<String> lores2 = new ArrayList<String>();
		lores2.add(ChatColor.GRAY + "Radius: " + ChatColor.WHITE + fb2Radius);
		lores2.add(ChatColor.GRAY + "Duration: " + ChatColor.WHITE + fb2Duration + ChatColor.GRAY + " minutes");
		lores2.add(ChatColor.GRAY + "Price: " + ChatColor.WHITE + fb2Price);
		meta2.setLore(lores2);
		fb2.setItemMeta(meta2);
		
		ItemStack fb3 = nameItem(Material.QUARTZ_ORE, ChatColor.GOLD + "Flyblock "+  ChatColor.GRAY + "Lvl 3");
		ItemMeta meta3 = fb3.getItemMeta();
		ArrayList<String> lores3 = new ArrayList<String>();
		lores3.add(ChatColor.GRAY + "Radius: " + ChatColor.WHITE + fb3Radius);
		lores3.add(ChatColor.GRAY + "Duration: " + ChatColor.WHITE + fb3Duration + ChatColor.GRAY + " minutes");
		lores3.add(ChatColor.GRAY + "Price: " + ChatColor.WHITE + fb3Price);
		meta3.setLore(lores3);
		fb3.setItemMeta(meta3);
		

		
		
		for (int i =0; i < 9;i++) {
			if (i == 2) {
				shop3levels.setItem(i, fb1);
			} else if (i == 4) {
				shop3levels.setItem(i, fb2);
			} else if (i == 6) {
				shop3levels.setItem(i, fb3);
			} else if (i == 8) {
				shop3levels.setItem(i, info);
			} else {
				shop3levels.setItem(i, other);
			}
		}
		
	}
	
	 /**
	  * Makes a one-item stack of the material, using the byte as its data value, and sets its
	  * display name; createItemGla does the same for glass panes.
	  */
	 private ItemStack createItemCon(Byte data, String name){
		 	ItemStack i = new ItemStack(Material.CONCRETE_POWDER, 1, data);
		  	ItemMeta im = i.getItemMeta();
		    im.setDisplayName(name);
		    i.setItemMeta(im);
		    return i;
		  }
	 private ItemStack createItemGla(Byte data, String name){
		 ItemStack i = new ItemStack(Material.STAINED_GLASS_PANE, 1, data);
		 ItemMeta im = i.getItemMeta();
		 im.setDisplayName(name);
		 i.setItemMeta(im);
		 return i;
	 }
	 /**
	  * Changes the display name on the passed stack itself and returns that same stack.
	  */
	 private ItemStack nameItem(ItemStack item, String name){
		  	ItemMeta meta = item.getItemMeta();
		  	meta.setDisplayName(name);
		    item.setItemMeta(meta);
		    return item;
		  }
	 /**
	  * Creates a new one-item stack of the material, then names it through the ItemStack overload.
	  */
	 private ItemStack nameItem(Material item, String name){
		 ItemStack stack = new ItemStack(item);
		 return nameItem(stack,name);
	 }
	 /**
	  * Replaces the item's whole lore with one line and returns the same stack.
	  */
	 private ItemStack setLore(ItemStack item, String lore){
		 ArrayList<String> lores = new ArrayList<String>();
		   	ItemMeta meta = item.getItemMeta();
		   	lores.add(lore);
		   	meta.setLore(lores);
		   	item.setItemMeta(meta);
		   	return item;
	 }
}
