// Stand-in of the server API: a YAML file read and written by dotted paths, with defaults behind it.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class YamlConfiguration {
	private final Map<String, Object> data;
	private final Map<String, Object> defaults;
	private boolean copyDefaults;

	public YamlConfiguration(File file, InputStream defaults) throws IOException {
		this.data = read(file.exists() ? new FileInputStream(file) : null);
		this.defaults = read(defaults);
	}

	private static Map<String, Object> read(InputStream in) throws IOException {
		if (in == null) {
			return new LinkedHashMap<>();
		}
		try (in) {
			Map<String, Object> map = new Yaml().load(in);
			return map != null ? map : new LinkedHashMap<>();
		}
	}

	public YamlConfiguration options() {
		return this;
	}

	// saving then writes every default that the file lacks
	public YamlConfiguration copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
		return this;
	}

	public Object get(String path) {
		Object value = find(data, path);
		return value != null ? value : find(defaults, path);
	}

	private static Object find(Object node, String path) {
		for (String key : path.split("\\.")) {
			node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		}
		return node;
	}

	public String getString(String path) {
		Object value = get(path);
		return value != null ? value.toString() : null;
	}

	public double getDouble(String path) {
		Object value = get(path);
		// A stored value that is not a number gives 0 even when the default is a number, unlike
		// Bukkit, which then gives that default.
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> node = data;
		for (int i = 0; i < keys.length - 1; i++) {
			node = (Map<String, Object>) node.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
		}
		// Setting null keeps the key with a null value, unlike Bukkit, where setting null removes
		// the key.
		node.put(keys[keys.length - 1], value);
	}

	public void save(File file) throws IOException {
		if (copyDefaults) {
			merge(data, defaults);
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer out = Files.newBufferedWriter(file.toPath())) {
			new Yaml(options).dump(data, out);
		}
	}

	private static void merge(Map<String, Object> into, Map<String, Object> from) {
		from.forEach((key, value) -> {
			if (value instanceof Map) {
				merge((Map<String, Object>) into.computeIfAbsent(key, k -> new LinkedHashMap<>()), (Map<String, Object>) value);
			} else {
				into.putIfAbsent(key, value);
			}
		});
	}
}
