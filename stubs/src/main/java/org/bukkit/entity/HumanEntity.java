// Stand-in of the Bukkit API's HumanEntity, what InventoryClickEvent.getWhoClicked returns.
package org.bukkit.entity;

public interface HumanEntity extends Entity {
}
