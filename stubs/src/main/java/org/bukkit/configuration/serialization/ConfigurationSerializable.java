// Stand-in for the Bukkit server API: an object that a configuration writes as a map of its own.
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable {
    Map<String, Object> serialize();
}
