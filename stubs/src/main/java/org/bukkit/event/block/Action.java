// Stand-in of the Bukkit API's Action.
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_BLOCK
}
