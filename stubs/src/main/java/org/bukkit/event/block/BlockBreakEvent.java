// Stand-in of the Bukkit API's BlockBreakEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Unlike Bukkit's, it extends no Event, and setExpToDrop's value has no getter.
 */
public class BlockBreakEvent {
	private final Block block;
	private final Player player;
	private boolean cancelled;
	private boolean dropItems = true;
	private int exp;

	public BlockBreakEvent(Block block, Player player) {
		this.block = block;
		this.player = player;
	}

	public Block getBlock() {
		return block;
	}

	public Player getPlayer() {
		return player;
	}

	public void setExpToDrop(int exp) {
		this.exp = exp;
	}

	public void setDropItems(boolean dropItems) {
		this.dropItems = dropItems;
	}

	public boolean isDropItems() {
		return dropItems;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
