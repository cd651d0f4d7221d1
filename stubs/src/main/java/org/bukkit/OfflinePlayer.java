// Stand-in of the Bukkit API's OfflinePlayer.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
	/** Null when the server has never seen this player. */
	String getName();

	UUID getUniqueId();

	/** The online player, or null. */
	Player getPlayer();
}
