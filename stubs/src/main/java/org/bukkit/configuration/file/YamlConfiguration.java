// Stand-in of the Bukkit API's YamlConfiguration: reads and writes YAML files through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	private YamlConfiguration(Map<String, Object> map) {
		super(map);
	}

	/** A missing or empty file gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file) {
		Map<String, Object> map = new LinkedHashMap<>();
		try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			Object data = new Yaml().load(in);
			if (data instanceof Map) map = sections((Map<?, ?>) data);
		} catch (FileNotFoundException e) {
			// nothing saved yet
		} catch (IOException e) {
			// Bukkit logs a read failure and returns an empty configuration; this stub throws
			// instead.
			throw new IllegalStateException("Cannot read " + file, e);
		}
		return new YamlConfiguration(map);
	}

	/** Keys become strings at every depth, as paths are. */
	private static Map<String, Object> sections(Map<?, ?> data) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (Map.Entry<?, ?> e : data.entrySet()) {
			Object value = e.getValue();
			map.put(String.valueOf(e.getKey()), value instanceof Map ? sections((Map<?, ?>) value) : value);
		}
		return map;
	}

	@Override
	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		// Unlike Bukkit, which creates missing parent folders first, this stub needs them to exist
		// already.
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(map, out);
		}
	}
}
