// Stand-in of the Bukkit API's PlayerInventory.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
}
