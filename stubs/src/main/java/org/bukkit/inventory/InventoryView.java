// Stand-in of the Bukkit API's InventoryView: an opened inventory above the player's own.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public abstract class InventoryView {
	public abstract Inventory getTopInventory();

	public abstract Inventory getBottomInventory();

	public abstract HumanEntity getPlayer();

	/** Raw slots count the top inventory first, then the bottom one; any other slot gives null. */
	public Inventory getInventory(int rawSlot) {
		int top = getTopInventory().getSize();
		if (rawSlot < 0 || rawSlot >= top + getBottomInventory().getSize()) return null;
		return rawSlot < top ? getTopInventory() : getBottomInventory();
	}
}
