// Stand-in for Bukkit's YamlConfiguration: reads and writes YAML through SnakeYAML, keeping serializable
// values (item stacks, item metas, locations) as maps tagged with "==" and their class name.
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

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			// A YAML syntax error leaves this method as a YAMLException, while Bukkit's
			// loadConfiguration logs the error and returns the configuration.
			config.load(reader);
		} catch (FileNotFoundException e) {
			// A missing file is an empty configuration.
		} catch (IOException e) {
			e.printStackTrace();
		}
		return config;
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration config = new YamlConfiguration();
		config.load(reader);
		return config;
	}

	@Override
	public void save(File file) throws IOException {
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			writer.write(yaml().dump(root));
		}
	}

	private void load(Reader reader) {
		Object loaded = yaml().load(reader);
		// Anything other than a map at the top is ignored here; Bukkit throws an
		// InvalidConfigurationException for it.
		if (loaded instanceof Map) {
			root = section((Map<?, ?>) loaded);
		}
	}

	/** Loaded maps become sections keyed by strings; maps inside lists stay as they are. */
	private static Map<String, Object> section(Map<?, ?> map) {
		Map<String, Object> section = new LinkedHashMap<String, Object>();
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			Object value = entry.getValue();
			section.put(String.valueOf(entry.getKey()), value instanceof Map ? section((Map<?, ?>) value) : value);
		}
		return section;
	}

	private static Yaml yaml() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		options.setIndent(2);
		Representer representer = new Representer(options) {
			{
				multiRepresenters.put(ConfigurationSerializable.class, data -> {
					Map<String, Object> map = new LinkedHashMap<String, Object>();
					// Always writes the full class name, while Bukkit writes a class's registered
					// alias where it has one.
					map.put("==", data.getClass().getName());
					map.putAll(((ConfigurationSerializable) data).serialize());
					return representMapping(Tag.MAP, map, DumperOptions.FlowStyle.BLOCK);
				});
			}
		};
		return new Yaml(new SerializableConstructor(), representer, options);
	}

	private static class SerializableConstructor extends SafeConstructor {
		SerializableConstructor() {
			super(new LoaderOptions());
			yamlConstructors.put(Tag.MAP, new ConstructYamlMap() {
				@Override
				public Object construct(Node node) {
					Map<?, ?> map = (Map<?, ?>) super.construct(node);
					if (!map.containsKey("==")) {
						return map;
					}
					try {
						// Tries only a static deserialize(Map) on the named class; Bukkit also
						// resolves aliases and accepts valueOf(Map) or a Map constructor.
						return Class.forName((String) map.get("==")).getMethod("deserialize", Map.class).invoke(null, map);
					} catch (ReflectiveOperationException e) {
						throw new YAMLException("Could not deserialize " + map.get("=="), e);
					}
				}

				@Override
				public void construct2ndStep(Node node, Object object) {
					throw new YAMLException("Unexpected recursive mapping: " + node);
				}
			});
		}
	}
}
