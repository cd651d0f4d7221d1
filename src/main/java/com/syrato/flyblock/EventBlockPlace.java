/*
 * Turns the placing of a named quartz ore flyblock item into a registered flyblock. It ignores
 * plain quartz and unnamed items, and it refuses placement in worlds listed in bannedWorlds,
 * during the player's place cooldown, or while the player already has a flyblock registered. It
 * reads the duration in minutes back from the item's lore and picks the level from a digit in the
 * display name. After checking the level permission it calls FlyblockManager.registerFlyblock, and
 * only then stores the cooldown start in this listener's own map.
 */
package com.syrato.flyblock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

public class EventBlockPlace implements Listener{
	public List<String> lore = new ArrayList<>();
	/**
	 * Maps a UUID string to the time in milliseconds of that player's last counted placement; it
	 * lives only in this listener instance.
	 */
	private HashMap<String, Long> cooldowns = new HashMap<>();
	int duration;
	
	@EventHandler
	public void onFlyBlockPlace(BlockPlaceEvent e) {
		if(!e.getBlockPlaced().getType().equals(Material.QUARTZ_ORE)){
			// Block isn't quartz, exit
			return;			
		}
		if(e.getItemInHand() == null) {
			// No item in hand, exit
			return;
		}
		if(e.getItemInHand().getItemMeta().getDisplayName() == null) {
			// Item in hand doesn't have name, exit
			return;
		}
		if(!e.getItemInHand().getItemMeta().getDisplayName().toLowerCase().contains("flyblock")) {
			// Item in hand doesn't have 'flyblock' word in its name, exit
			return;
		}
		//
		// *** CHECK if BANNED WORLD ***
		//
		List<String> bannedWorlds = MainClassFB.plugin.getConfig().getStringList("bannedWorlds");
		
		// Compares the player's current world name with each entry, ignoring case; an empty list
		// allows every world.
		if(!bannedWorlds.isEmpty()){
		for(int i=0; i<bannedWorlds.size(); i++) {
			if(e.getPlayer().getLocation().getWorld().getName().equalsIgnoreCase(bannedWorlds.get(i))){
				e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', MainClassFB.plugin.getConfig().getString("noPlaceInWorld")));
				e.setCancelled(true);
				return;
				}
			}
		}
		
		
		//
		// *** CHECK PLACE COOLDOWN ***
		//
		if (!e.getPlayer().hasPermission("flyblock.bypass")) {
			// A player with no stored start is free to place.
			if (cooldowns.containsKey(e.getPlayer().getUniqueId().toString())) {
				long cooldownInMin = MainClassFB.plugin.getConfig().getInt("fbPlaceCooldown");
				long cooldownInSec = cooldownInMin * 60;
				long startTimeInMili = cooldowns.get(e.getPlayer().getUniqueId().toString());
				long startTimeInSec = startTimeInMili / 1000;
				long currentTimeMili = System.currentTimeMillis();
				long currentTimeSec = currentTimeMili / 1000;
				// Example: a 5 minute cooldown is 300 seconds, so a start at second 1000 with the
				// time now at second 1130 leaves 170.
				long secondsLeft = ((startTimeInSec + cooldownInSec) - currentTimeSec);
				
				if (secondsLeft > 0) {
					// Not ready yet
					e.setCancelled(true);
					// Set minutes left, not seconds, add one minute so if there's less than minute left, "1 min left" is displayed
					int minLeft = (int) Math.round(secondsLeft/ 60);
					// secondsLeft / 60 is integer division, so 170 seconds becomes 2 and the
					// message shows 3.
					minLeft += 1;
					String stillOnCooldown = ChatColor.translateAlternateColorCodes('&', MainClassFB.plugin.getConfig().getString("cooldownActive"));
					String minLeftString = String.valueOf(minLeft);
					stillOnCooldown = stillOnCooldown.replace("%time%", minLeftString);
					e.getPlayer().sendMessage(stillOnCooldown);
					return;
				}
				
				// An expired entry is dropped; a new one is written at the end if the placement
				// goes through.
				cooldowns.remove(e.getPlayer().getUniqueId().toString());
			}
		}
		//
		// *** END PLACE COOLDOWN ***
		//
		for(int i=0;i < FlyblockManager.flyblocksLevels.size();i++) {
			// The test does not use i: it refuses when the player's UUID already has a level
			// entry, and an empty map skips the loop.
			if(FlyblockManager.flyblocksLevels.get(e.getPlayer().getUniqueId().toString()) != null) {
				// FLYBLOCK ALREADY PLACED
				e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', MainClassFB.plugin.getConfig().getString("oneAtTheTime")));
				e.setCancelled(true);
				return;
			}
		}
		// Placement time in minutes since the epoch
				int placementTime = (int) (System.currentTimeMillis() / 1000 / 60);
		//Setting duration from placed fb lore
				String uuid = e.getPlayer().getUniqueId().toString();
				lore = e.getItemInHand().getItemMeta().getLore();
				// An item named in an anvil has no lore: it is placed as plain quartz ore
				if(lore == null) return;
				
				for (String s : lore) {
		            if (s.contains("Duration")) {
		            	String t = ChatColor.stripColor(s);
		                // Skips the 10 characters of "Duration: " in the colour-stripped line, so
		                // "Duration: 45 minutes" leaves "45 minutes".
		                String durationString = t.substring(10);
		                //Removing non digit chars to get ending time
		                durationString = durationString.replaceAll("[^\\d]", "");
		                durationString = durationString.replaceAll("\\s+", "");
		                // After both filters "45 minutes" is "45", which parses to 45; when more
		                // than one lore line contains Duration, the last one wins.
		                duration = Integer.valueOf(durationString);
		            }
		        }
				
		Block b = e.getBlockPlaced();
		String noPermPlaceTemp = ChatColor.translateAlternateColorCodes('&', MainClassFB.plugin.getConfig().getString("noPermPlace"));
		// The level is chosen by a substring of the lowercased display name, so "flyblock lvl 2"
		// runs only the second branch; flyblock.bypassblock stands in for each level permission.
		if(e.getItemInHand().getItemMeta().getDisplayName().toLowerCase().contains("1")) {
			if(e.getPlayer().hasPermission("flyblock.levelOne") || e.getPlayer().hasPermission("flyblock.bypassblock")) {
				FlyblockManager.registerFlyblock(placementTime, duration, 1, uuid, b);
			}else{
				String noPermPlace = noPermPlaceTemp.replace("%level%", "1");
				e.getPlayer().sendMessage(noPermPlace);
				e.setCancelled(true);
				return;
			}
			
		}
		if(e.getItemInHand().getItemMeta().getDisplayName().toLowerCase().contains("2")) {
			if(e.getPlayer().hasPermission("flyblock.levelTwo") || e.getPlayer().hasPermission("flyblock.bypassblock")) {
				FlyblockManager.registerFlyblock(placementTime, duration, 2, uuid, b);				
			}else{
				String noPermPlace = noPermPlaceTemp.replace("%level%", "2");
				e.getPlayer().sendMessage(noPermPlace);
				e.setCancelled(true);
				return;
			}
			
		}
		if(e.getItemInHand().getItemMeta().getDisplayName().toLowerCase().contains("3")) {
			if(e.getPlayer().hasPermission("flyblock.levelThree") || e.getPlayer().hasPermission("flyblock.bypassblock")) {
				FlyblockManager.registerFlyblock(placementTime, duration, 3, uuid, b);
				
				
			}else{
				String noPermPlace = noPermPlaceTemp.replace("%level%", "3");
				e.getPlayer().sendMessage(noPermPlace);
				e.setCancelled(true);
				return;
			}
			
		}
		// Bypass holders never get a cooldown entry; for others the start is recorded once the
		// level branches are done, even if the name held none of the three digits.
		if (e.getPlayer().hasPermission("flyblock.bypass")) return;
		cooldowns.put(e.getPlayer().getUniqueId().toString(), System.currentTimeMillis());	
		
	}
	
}
