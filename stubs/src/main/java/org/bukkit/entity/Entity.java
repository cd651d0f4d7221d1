// Stand-in of the Bukkit API's Entity.
package org.bukkit.entity;

public interface Entity {
	EntityType getType();
}
