// Stand-in of the Bukkit API's PluginManager.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
	/** Null when no plugin of that name is loaded. */
	Plugin getPlugin(String name);

	void registerEvents(Listener listener, Plugin plugin);
}
