// Stand-in of the Bukkit API's MemorySection: a configuration section held in a map, one key a path.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MemorySection implements ConfigurationSection {
	protected final Map<String, Object> map;

	protected MemorySection(Map<String, Object> map) {
		this.map = map;
	}

	@Override
	public void set(String path, Object value) {
		if (value == null) {
			map.remove(path);
		} else {
			// One flat key per whole path; Bukkit splits dotted paths into nested sections.
			map.put(path, value);
		}
	}

	@Override
	public int getInt(String path) {
		Object value = map.get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	@Override
	public boolean getBoolean(String path) {
		// No defaults here: Bukkit would use the defaults section before false.
		return Boolean.TRUE.equals(map.get(path));
	}

	@Override
	public String getString(String path) {
		Object value = map.get(path);
		return value == null ? null : value.toString();
	}

	@Override
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		Object value = map.get(path);
		if (value instanceof List) {
			for (Object o : (List<?>) value) list.add(String.valueOf(o));
		}
		return list;
	}

	@Override
	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = map.get(path);
		return value instanceof Map ? new MemorySection((Map<String, Object>) value) : null;
	}

	@Override
	public ConfigurationSection createSection(String path) {
		Map<String, Object> section = new LinkedHashMap<>();
		map.put(path, section);
		return new MemorySection(section);
	}
}
