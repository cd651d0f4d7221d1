// Stand-in of the Bukkit 1.12 API's Material: the kinds of block and item the plugin names.
package org.bukkit;

public enum Material {
	AIR, CONCRETE_POWDER, QUARTZ_ORE, RED_NETHER_BRICK, STAINED_GLASS_PANE
}
