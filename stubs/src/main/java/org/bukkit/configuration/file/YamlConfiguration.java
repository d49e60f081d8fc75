// Stand-in for the Bukkit server API: a configuration read from and written to YAML by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    /**
     * A missing or unreadable file gives an empty configuration; an unreadable one is reported.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (!file.exists()) return config;
        try {
            Object root = read(new Yaml().load(Files.readString(file.toPath(), StandardCharsets.UTF_8)));
            // A non-map root leaves the configuration empty without a message; Bukkit reports it
            // as not a map.
            if (root instanceof Map<?, ?> map) map.forEach((k, v) -> config.set(String.valueOf(k), v));
        } catch (IOException | YAMLException | IllegalArgumentException e) {
            // Printed to standard error; Bukkit logs it through the server logger.
            System.err.println("Cannot load " + file + ": " + e.getMessage());
        }
        return config;
    }

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Writes no header, and an empty configuration gives "{}", where Bukkit writes an empty
        // string.
        return new Yaml(options).dump(write(this));
    }

    /**
     * Turns every map that holds "==" back into its object, innermost first.
     */
    private static Object read(Object value) {
        if (value instanceof List<?> list) {
            List<Object> out = new ArrayList<>();
            for (Object o : list) out.add(read(o));
            return out;
        }
        if (!(value instanceof Map<?, ?> map)) return value;
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((k, v) -> out.put(String.valueOf(k), read(v)));
        return out.containsKey(ConfigurationSerialization.SERIALIZED_TYPE_KEY)
                ? ConfigurationSerialization.deserializeObject(out) : out;
    }

    /**
     * Turns sections and serializable objects into plain maps, at any depth.
     */
    private static Object write(Object value) {
        Map<String, Object> map;
        if (value instanceof ConfigurationSection section) {
            map = section.getValues();
        } else if (value instanceof ConfigurationSerializable object) {
            map = new LinkedHashMap<>();
            map.put(ConfigurationSerialization.SERIALIZED_TYPE_KEY, ConfigurationSerialization.getAlias(object.getClass()));
            map.putAll(object.serialize());
        } else if (value instanceof List<?> list) {
            List<Object> out = new ArrayList<>();
            for (Object o : list) out.add(write(o));
            return out;
        } else {
            return value;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((k, v) -> out.put(k, write(v)));
        return out;
    }
}
