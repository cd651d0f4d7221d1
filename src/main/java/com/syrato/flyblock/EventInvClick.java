/*
 * Runs the flyblock shops and the read-only flyblock GUI by reacting to clicks in inventories
 * whose titles match theirs, compared without case. Only the shop whose level count equals the
 * flyblocksOnSell config value handles purchases. The one-level shop sells from slot 4, the
 * two-level shop from slots 3 and 5, and the three-level shop from slots 2, 4 and 6. A permitted
 * click calls buyFlyblock, which builds the item, sets the price to zero for bypass holders and
 * checks the Vault balance. If the balance is enough, it gives the item, takes the money and sends
 * a message. The items carry the name and lore that EventBlockPlace later parses.
 */
package com.syrato.flyblock;

import java.util.ArrayList;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class EventInvClick implements Listener{
	private static MainClassFB plugin;
	public EventInvClick(MainClassFB pl) {
		EventInvClick.plugin = pl;	
	}
	
	/**
	 * Read when the listener is constructed, so MainClassFB.econ must already be set by then.
	 */
	private Economy econ = MainClassFB.econ;
	@EventHandler
	public void onInvClick(InventoryClickEvent e) {
		// Read again on every click, so a changed config value applies to the next click.
		int amountOfLevels = plugin.getConfig().getInt("flyblocksOnSell");
		// The clicked inventory is null when the click falls outside any inventory.
		if(e.getClickedInventory() == null) {
			return;
		}
		// Clicked inventory is one of the flyblock shops or the flyblock GUI
		if(
				
				e.getClickedInventory().getName().toLowerCase().equals(FlyblockShop.shop3levels.getName().toLowerCase())|| e.getClickedInventory().getName().toLowerCase().equals(FlyblockShop.shop2levels.getName().toLowerCase())|| e.getClickedInventory().getName().toLowerCase().equals(FlyblockShop.shop1levels.getName().toLowerCase())|| e.getClickedInventory().getName().toLowerCase().equals(EventRightClickOnFlyblock.GUI.getName().toLowerCase())
				
				) {
			
		// Flyblock GUI is read-only
			if (e.getClickedInventory().getName().toLowerCase().equals(EventRightClickOnFlyblock.GUI.getName().toLowerCase())){
				// Cancelling stops items from being taken out of or put into the GUI.
				e.setCancelled(true);
			}
			
			String noPermPlaceTemp = ChatColor.translateAlternateColorCodes('&', MainClassFB.plugin.getConfig().getString("noPermBuy"));
			if(amountOfLevels==1 && e.getClickedInventory().getName().toLowerCase().equals(FlyblockShop.shop1levels.getName().toLowerCase())) {
				Player p = (Player) e.getWhoClicked();
				// Every click in the active shop is cancelled, even one on an empty slot, so shop
				// items can't be taken.
				e.setCancelled(true);
				// Level 1
				if (e.getRawSlot() == 4){
						// It's level 1
						if(!p.hasPermission("flyblock.levelOne") && !p.hasPermission("flyblock.bypass")) {
							String noPermPlace = noPermPlaceTemp.replace("%level%", "1");
							p.sendMessage(noPermPlace);
							return;
						}else {
							buyFlyblock(1, p);
						}
				}
			}
			if(amountOfLevels==2 && e.getClickedInventory().getName().toLowerCase().equals(FlyblockShop.shop2levels.getName().toLowerCase())) {
				Player p = (Player) e.getWhoClicked();
				e.setCancelled(true);
				
				// Level 1
				if (e.getRawSlot() == 3){
						// It's level 1
						if(!p.hasPermission("flyblock.levelOne") && !p.hasPermission("flyblock.bypass")) {
							String noPermPlace = noPermPlaceTemp.replace("%level%", "1");
							p.sendMessage(noPermPlace);
							return;
						}else {
							buyFlyblock(1, p);
						}
				}
				// Level 2
				if (e.getRawSlot() == 5){
						// It's level 2
						if(!p.hasPermission("flyblock.levelTwo") && !p.hasPermission("flyblock.bypass")) {
							String noPermPlace = noPermPlaceTemp.replace("%level%", "2");
							p.sendMessage(noPermPlace);
							return;
						}else {
							buyFlyblock(2, p);
						}
				
				}
			
			}
			if(amountOfLevels==3 && e.getClickedInventory().getName().toLowerCase().equals(FlyblockShop.shop3levels.getName().toLowerCase())) {
				Player p = (Player) e.getWhoClicked();
				e.setCancelled(true);
				
				// Level 1
				if (e.getRawSlot() == 2){
						// It's level 1
						if(!p.hasPermission("flyblock.levelOne") && !p.hasPermission("flyblock.bypass")) {
							String noPermPlace = noPermPlaceTemp.replace("%level%", "1");
							p.sendMessage(noPermPlace);
							return;
						}else {
							buyFlyblock(1, p);
						}
				}
				// Level 2
				if (e.getRawSlot() == 4){
						// It's level 2
						if(!p.hasPermission("flyblock.levelTwo") && !p.hasPermission("flyblock.bypass")) {
							String noPermPlace = noPermPlaceTemp.replace("%level%", "2");
							p.sendMessage(noPermPlace);
							return;
						}else {
							buyFlyblock(2, p);
						}
				
				}
				// Level 3
				if (e.getRawSlot() == 6){
						// It's level 3
						if(!p.hasPermission("flyblock.levelThree") && !p.hasPermission("flyblock.bypass")) {
							String noPermPlace = noPermPlaceTemp.replace("%level%", "3");
							p.sendMessage(noPermPlace);
							return;
						}else {
							buyFlyblock(3, p);
						}
				
				}
			}
			
		}	
	}
	
	public void buyFlyblock(int level, Player player) {
		ItemStack flyblock;
		// Starts at 0, so the default branch costs nothing.
		int price = 0;
		switch(level) {
			case 1:
				flyblock = prepareFlyblock1();
				price = plugin.getConfig().getInt("levelOnePrice");
				break;
			case 2:
				flyblock = prepareFlyblock2();
				price = plugin.getConfig().getInt("levelTwoPrice");
				break;
			case 3:
				flyblock = prepareFlyblock3();
				price = plugin.getConfig().getInt("levelThreePrice");
				break;
				
			// The shop handlers only pass levels 1 to 3; any other value gives a red nether brick
			// named Error.
			default:
				// Error
				flyblock = nameItem(Material.RED_NETHER_BRICK, ChatColor.RED + "Error");
				break;
		}
		// Even if one doesn't have a money, allow flyblock purchase
		if(player.hasPermission("flyblock.bypass")) price = 0;
		
		// With a price of 0 any balance of zero or more passes. Example: a price of 500 and a
		// balance of 499 sends notEnoughMoney instead.
		if(econ.getBalance(player) >= price) {
			// The item is given before the money is withdrawn, and both steps use the price
			// checked above.
			FlyblockManager.giveItem(player, flyblock);
			econ.withdrawPlayer(player, price);
			String youJustBought = ChatColor.translateAlternateColorCodes('&', MainClassFB.plugin.getConfig().getString("flyblockBought"));
			String levelString = String.valueOf(level);
			youJustBought = youJustBought.replace("%level%", levelString);
			// Plays the pickup sound at the player's location with volume 5 and pitch 1.
			player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 5f, 1f);
			player.sendMessage(youJustBought);
		}else {
			String notEnoughMoney = ChatColor.translateAlternateColorCodes('&', MainClassFB.plugin.getConfig().getString("notEnoughMoney"));
			String levelString = String.valueOf(level);
			notEnoughMoney = notEnoughMoney.replace("%level%", levelString);
			player.sendMessage(notEnoughMoney);
		}		
		
	}
	
	/**
	 * The lore format is the same as in EventBlockBreak, but the duration here is the configured
	 * full length for the level; EventBlockPlace reads the number after "Duration: ".
	 */
	private ItemStack prepareFlyblock1() {
		int fb1Radius = plugin.getConfig().getInt("levelOneRadius");
		int fb1Duration = plugin.getConfig().getInt("levelOneDuration");
		ItemStack fb1 = nameItem(Material.QUARTZ_ORE, ChatColor.GOLD + "Flyblock " + ChatColor.GRAY + "lvl 1");
		ItemMeta meta1 = fb1.getItemMeta();
		ArrayList<String> lores1 = new ArrayList<>();
		lores1.add(ChatColor.GRAY + "Radius: " + ChatColor.WHITE + fb1Radius);
		lores1.add(ChatColor.GRAY + "Duration: " + ChatColor.WHITE + fb1Duration + ChatColor.GRAY + " minutes");
		meta1.setLore(lores1);
		fb1.setItemMeta(meta1);
		return fb1;
	}
	private ItemStack prepareFlyblock2() {
		int fb2Radius = plugin.getConfig().getInt("levelTwoRadius");
		int fb2Duration = plugin.getConfig().getInt("levelTwoDuration");
		ItemStack fb2 = nameItem(Material.QUARTZ_ORE, ChatColor.GOLD + "Flyblock "+ ChatColor.GRAY + "lvl 2");
		ItemMeta meta2 = fb2.getItemMeta();
		ArrayList<String> lores2 = new ArrayList<>();
		lores2.add(ChatColor.GRAY + "Radius: " + ChatColor.WHITE + fb2Radius);
		lores2.add(ChatColor.GRAY + "Duration: " + ChatColor.WHITE + fb2Duration + ChatColor.GRAY + " minutes");
		meta2.setLore(lores2);
		fb2.setItemMeta(meta2);
		return fb2;
	}
	private ItemStack prepareFlyblock3() {
		int fb3Radius = plugin.getConfig().getInt("levelThreeRadius");
		int fb3Duration = plugin.getConfig().getInt("levelThreeDuration");
		ItemStack fb3 = nameItem(Material.QUARTZ_ORE, ChatColor.GOLD + "Flyblock "+ ChatColor.GRAY + "lvl 3");
		ItemMeta meta3 = fb3.getItemMeta();
		ArrayList<String> lores3 = new ArrayList<>();
		lores3.add(ChatColor.GRAY + "Radius: " + ChatColor.WHITE + fb3Radius);
		lores3.add(ChatColor.GRAY + "Duration: " + ChatColor.WHITE + fb3Duration + ChatColor.GRAY + " minutes");
		meta3.setLore(lores3);
		fb3.setItemMeta(meta3);
		return fb3;
	}
	/**
	 * Changes the meta of the given stack and returns that same stack.
	 */
	private ItemStack nameItem(ItemStack item, String name) {
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		item.setItemMeta(meta);
		return item;				
	}
	private ItemStack nameItem(Material item, String name) {
		return nameItem(new ItemStack(item), name);		
	}
}
