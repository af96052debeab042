// Stand-in for Bukkit's ConfigurationSerializable: a value kept in YAML as a map whose "==" key names its class,
// which is rebuilt through the class's static deserialize(Map).
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable {
	Map<String, Object> serialize();
}
