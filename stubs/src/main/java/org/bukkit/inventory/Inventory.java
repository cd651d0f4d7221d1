// Stand-in of the Bukkit 1.12 API's Inventory.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
	/** The title. */
	String getName();

	int getSize();

	ItemStack getItem(int index);

	void setItem(int index, ItemStack item);

	/** Returns the items that found no room, by their index in the arguments. */
	HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
