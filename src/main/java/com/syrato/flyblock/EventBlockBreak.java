/*
 * Handles the breaking of a placed flyblock, which is a quartz ore block whose location is
 * recorded in FlyblockManager. A player without the bypass permission may only break the block
 * stored under their own UUID; otherwise the break is cancelled. On an allowed break it works out
 * the minutes left, gives the breaker a new flyblock item of the same level that carries those
 * minutes, and clears the owner's entries from the FlyblockManager maps. It then ends the owner's
 * flight, or queues the owner for EventJoin if they are offline.
 */
package com.syrato.flyblock;

import java.util.ArrayList;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class EventBlockBreak implements Listener {
	
	private static MainClassFB plugin;
	public EventBlockBreak(MainClassFB pl) {
		EventBlockBreak.plugin = pl;	
	}
	
	/**
	 * Both are set in onBlockPickup before any prepareFlyblock call reads timeLeft, so those
	 * builders must only run after it is computed.
	 */
	int endTime;
	int timeLeft;
	
	@EventHandler
	public void onBlockPickup(BlockBreakEvent e) {
		if(!e.getBlock().getType().equals(Material.QUARTZ_ORE)){
			// Not quartz
			return;
		}
		final Location brokenBlockLocation = e.getBlock().getLocation();
		// The map goes from owner UUID string to Location, so this scans its values for the broken
		// block's position.
		if(!FlyblockManager.flyblocksLocations.containsValue(brokenBlockLocation)){
			// Not a flyblock
			return;
		}
		// A flyblock is broken!
		e.setExpToDrop(0);
		// Holders of flyblock.bypassblock skip both ownership checks, so the item goes to the
		// breaker while the cleared entries and lost flight belong to the owner.
		if(!e.getPlayer().hasPermission("flyblock.bypassblock")) {
			// No bypass permission
			if(!FlyblockManager.flyblocksLocations.containsKey(e.getPlayer().getUniqueId().toString())) {
				// Player destroyed other's players flyblock
				e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', MainClassFB.plugin.getConfig().getString("cantBreakFlyblock")));
				e.setCancelled(true);
				return;
			}
			
			if(!FlyblockManager.flyblocksLocations.get(e.getPlayer().getUniqueId().toString()).equals(brokenBlockLocation)) {
				// Player destroyed other flyblock rather than his own
				e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', MainClassFB.plugin.getConfig().getString("cantBreakFlyblock")));
				e.setCancelled(true);
				return;
			}
		}
		// Player broke his own flyblock!
		final String key = (String) getKeyFromValue(FlyblockManager.flyblocksLocations, brokenBlockLocation);
		
		endTime = FlyblockManager.flyblocksEndTimes.get(key).intValue();
		// The division runs before the subtraction, so the current time becomes whole minutes
		// since the epoch; e.g. end 29000120 and now 29000100 give 20.
		timeLeft = (int) (endTime - System.currentTimeMillis() / 1000 / 60); // in minutes
		
		// Stops the quartz ore itself from dropping, so the rebuilt item is the only thing
		// returned.
		e.setDropItems(false);
		// Get the player object
		Player p = e.getPlayer();
		// Get the string message from config
		String addedBackToInv = ChatColor.translateAlternateColorCodes('&', MainClassFB.plugin.getConfig().getString("addedBackToInv"));
		// Add the used flyblock back to inventory, dropping it if it doesn't fit, and send message
		if(FlyblockManager.flyblocksLevels.get(key) == 1) {
			// Each check reads the owner's level; a level outside 1 to 3 gives no item, but the
			// entries below are still removed.
			FlyblockManager.giveItem(p, prepareFlyblock1());
			p.sendMessage(addedBackToInv);
		}
		if(FlyblockManager.flyblocksLevels.get(key) == 2) {
			FlyblockManager.giveItem(p, prepareFlyblock2());
			p.sendMessage(addedBackToInv);
		}
		if(FlyblockManager.flyblocksLevels.get(key) == 3) {
			FlyblockManager.giveItem(p, prepareFlyblock3());
			p.sendMessage(addedBackToInv);
		}
		
		// Remove all data about the flyblock
		FlyblockManager.flyblocksEndTimes.remove(key);
		// All four maps are keyed by the owner's UUID string, so removing key clears the whole
		// record.
		FlyblockManager.flyblocksLevels.remove(key);
		FlyblockManager.flyblocksLocations.remove(key);
		FlyblockManager.inRange.remove(key);
		
		// Check if player is online, if not, add him to the offline
		// player that got flyblock destroyed list
		Boolean playerIsOnline = false;
		
		// key is the owner, not necessarily the breaker; an online owner loses flight at once.
		for(Player player : Bukkit.getOnlinePlayers()) {
			if(player.getUniqueId().toString().equals(key)) {
				player.setFlying(false);
				player.setAllowFlight(false);
				playerIsOnline = true;
				break;
			}
		}
		
		// An offline owner is listed so that EventJoin removes their flight on their next join.
		if(!playerIsOnline) {
			FlyblockManager.offlineWhileBlockGotBroken.add(key);
		}
		return;		
	}
	
	// Returns the first key mapped to the given value, or null if none
	public static Object getKeyFromValue(Map hm, Object value) {
	    // Scans the keys in the map's iteration order and returns the first one whose value equals
	    // the given value.
	    for (Object o : hm.keySet()) {
	      if (hm.get(o).equals(value)) {
	    	  return o;
	      }
	    }
	    return null;
	  }
	
	/**
	 * The lore matches the shop item's format, so EventBlockPlace can read the duration back; here
	 * it holds the minutes left instead of a configured length.
	 */
	private ItemStack prepareFlyblock1() {
		int fb1Radius = plugin.getConfig().getInt("levelOneRadius");
		int fb1Duration = timeLeft;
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
		int fb2Duration = timeLeft;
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
		int fb3Duration = timeLeft;
		ItemStack fb3 = nameItem(Material.QUARTZ_ORE, ChatColor.GOLD + "Flyblock "+ ChatColor.GRAY + "lvl 3");
		ItemMeta meta3 = fb3.getItemMeta();
		ArrayList<String> lores3 = new ArrayList<>();
		lores3.add(ChatColor.GRAY + "Radius: " + ChatColor.WHITE + fb3Radius);
		lores3.add(ChatColor.GRAY + "Duration: " + ChatColor.WHITE + fb3Duration + ChatColor.GRAY + " minutes");
		meta3.setLore(lores3);
		fb3.setItemMeta(meta3);
		return fb3;
	}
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
