// Stand-in of the Bukkit 1.12 API's Sound: the one sound the plugin plays.
package org.bukkit;

public enum Sound {
	ENTITY_EXPERIENCE_ORB_PICKUP
}
