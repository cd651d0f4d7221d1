package com.syrato.particleLib;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;

/**
 * Particle effects shown at a location to the players near it.
 */
public enum ParticleEffect {
	ENCHANTMENT_TABLE(Particle.ENCHANTMENT_TABLE),
	VILLAGER_HAPPY(Particle.VILLAGER_HAPPY);

	private final Particle particle;

	ParticleEffect(Particle particle) {
		this.particle = particle;
	}

	/**
	 * Shows amount particles at center, spread by the offsets and moving at speed, to each player in
	 * center's world within range blocks of it.
	 */
	public void display(float offsetX, float offsetY, float offsetZ, float speed, int amount, Location center, double range) {
		for (Player p : Bukkit.getOnlinePlayers()) {
			Location pLoc = p.getLocation();
			if (pLoc.getWorld().equals(center.getWorld()) && pLoc.distance(center) <= range) {
				p.spawnParticle(particle, center, amount, offsetX, offsetY, offsetZ, speed);
			}
		}
	}
}
