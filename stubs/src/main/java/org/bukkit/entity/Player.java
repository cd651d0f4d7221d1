// Stand-in of the Bukkit API's Player: the members the plugin calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

/**
 * Declares far fewer members than Bukkit's Player, which also extends Conversable and
 * PluginMessageRecipient.
 */
public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
	String getDisplayName();

	Location getLocation();

	PlayerInventory getInventory();

	InventoryView openInventory(Inventory inventory);

	/** false also ends flying. */
	void setAllowFlight(boolean flight);

	void setFlying(boolean value);

	boolean isFlying();

	void setFallDistance(float distance);

	void playSound(Location location, Sound sound, float volume, float pitch);

	void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra);
}
