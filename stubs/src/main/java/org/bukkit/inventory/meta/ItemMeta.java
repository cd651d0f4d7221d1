// Stand-in of the Bukkit API's ItemMeta: display name and lore.
package org.bukkit.inventory.meta;

import java.util.List;

public interface ItemMeta extends Cloneable {
	/** Null when unnamed. */
	String getDisplayName();

	void setDisplayName(String name);

	/** A copy, or null when there is none. */
	List<String> getLore();

	void setLore(List<String> lore);

	ItemMeta clone();
}
