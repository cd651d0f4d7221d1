/*
 * On join, checks two FlyblockManager lists of UUID strings that were filled while players were
 * offline: one answered with the offlineExpired message, and one for flyblocks broken while the
 * owner was away. A matching player loses flight, gets the config messages, and has the entry
 * removed so that it fires only once.
 */
package com.syrato.flyblock;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class EventJoin implements Listener {
	@EventHandler
	public void joinEvent(PlayerJoinEvent e) {
		for(int i=0;i<FlyblockManager.offlinePlayers.size();i++) {
			if(FlyblockManager.offlinePlayers.get(i).equals(e.getPlayer().getUniqueId().toString())) {
				Player p = e.getPlayer();
				p.setAllowFlight(false);
				p.setFlying(false);
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', MainClassFB.plugin.getConfig().getString("offlineExpired")));
				FlyblockManager.offlinePlayers.remove(i);
			}
		}
		// EventBlockBreak adds to this list when the flyblock owner was offline at the time of the
		// break.
		for(int i=0;i<FlyblockManager.offlineWhileBlockGotBroken.size();i++) {
			if(FlyblockManager.offlineWhileBlockGotBroken.get(i).equals(e.getPlayer().getUniqueId().toString())) {
				Player p = e.getPlayer();
				
				p.setAllowFlight(false);
				p.setFlying(false);
							
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', MainClassFB.plugin.getConfig().getString("offlineDestroyed")));						
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', MainClassFB.plugin.getConfig().getString("exampleOutsideInfluences")));
				FlyblockManager.offlineWhileBlockGotBroken.remove(i);
			}
			}
		}
	}
