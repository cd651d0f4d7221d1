// Stand-in of the Bukkit API's ConfigurationSection.
package org.bukkit.configuration;

import java.util.List;

public interface ConfigurationSection {
	/** A null value removes the path. */
	void set(String path, Object value);

	int getInt(String path);

	boolean getBoolean(String path);

	String getString(String path);

	List<String> getStringList(String path);

	ConfigurationSection getConfigurationSection(String path);

	ConfigurationSection createSection(String path);
}
