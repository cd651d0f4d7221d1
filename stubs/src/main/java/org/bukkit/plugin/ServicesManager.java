// Stand-in of the Bukkit API's ServicesManager.
package org.bukkit.plugin;

public interface ServicesManager {
	/** Null when no provider of that service is registered. */
	<T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
