/*
 * Cancels fall damage for a player who owns a flyblock and lands within its level's radius plus
 * the configured falldamageRange of it, clearing the fall distance the player has built up.
 */
package com.syrato.flyblock;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class EventOnFall implements Listener {
    @EventHandler
    public void noFallDamage (EntityDamageEvent e) {
        if (!e.getCause().equals(EntityDamageEvent.DamageCause.FALL)) return;
        if (!e.getEntityType().equals(EntityType.PLAYER)) return;
        Player p = (Player) e.getEntity();
        String uuid = p.getUniqueId().toString();
        if (!FlyblockManager.flyblocksLocations.containsKey(uuid)) return;
        // The unboxed get needs a level entry for every UUID in flyblocksLocations; a level
        // outside 1 to 3 leaves radius 0, so only falldamageRange gives protection.
        int level = FlyblockManager.flyblocksLevels.get(uuid);
        int radius = 0;
        if (level == 1) radius = MainClassFB.plugin.getConfig().getInt("levelOneRadius");
        if (level == 2) radius = MainClassFB.plugin.getConfig().getInt("levelTwoRadius");
        if (level == 3) radius = MainClassFB.plugin.getConfig().getInt("levelThreeRadius");
        Location pLoc = p.getLocation();
        Location pFlyblock = FlyblockManager.flyblocksLocations.get(uuid);
        int falldamageRange = MainClassFB.plugin.getConfig().getInt("falldamageRange");
        // Protection reaches falldamageRange beyond the flight radius: radius 10 and range 5
        // cancel damage at distances under 15, in the flyblock's world only.
        if (pLoc.getWorld().equals(pFlyblock.getWorld()) && pLoc.distance(pFlyblock) < radius + falldamageRange) {
            // Resets the fall distance the server has counted for the player, along with
            // cancelling this hit.
            p.setFallDistance(0);
            e.setCancelled(true);
        }
    }
}
