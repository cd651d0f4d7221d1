// Stand-in of the Bukkit 1.12 API's Particle: the particles ParticleEffect shows.
package org.bukkit;

public enum Particle {
	ENCHANTMENT_TABLE, VILLAGER_HAPPY
}
