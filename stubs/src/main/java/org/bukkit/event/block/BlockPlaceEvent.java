// Stand-in of the Bukkit API's BlockPlaceEvent: fired with the block already set, undone when cancelled.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike Bukkit's, it has no Event superclass, canBuild flag or replaced state.
 */
public class BlockPlaceEvent {
	private final Block placed;
	private final ItemStack itemInHand;
	private final Player player;
	private boolean cancelled;

	public BlockPlaceEvent(Block placed, ItemStack itemInHand, Player player) {
		this.placed = placed;
		this.itemInHand = itemInHand;
		this.player = player;
	}

	public Block getBlockPlaced() {
		return placed;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public Player getPlayer() {
		return player;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
