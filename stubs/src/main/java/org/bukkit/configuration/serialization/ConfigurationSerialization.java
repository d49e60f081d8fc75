// Stand-in for the Bukkit server API: the registry of serializable classes by their aliases.
package org.bukkit.configuration.serialization;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

public final class ConfigurationSerialization {
    public static final String SERIALIZED_TYPE_KEY = "==";
    private static final Map<String, Class<? extends ConfigurationSerializable>> aliases = new HashMap<>();

    static {
        // Only ItemStack is registered; Bukkit also registers classes such as Location, Color and
        // Vector.
        registerClass(ItemStack.class, getAlias(ItemStack.class));
    }

    private ConfigurationSerialization() {
    }

    public static void registerClass(Class<? extends ConfigurationSerializable> clazz, String alias) {
        aliases.put(alias, clazz);
    }

    public static String getAlias(Class<?> clazz) {
        SerializableAs as = clazz.getAnnotation(SerializableAs.class);
        return as != null ? as.value() : clazz.getName();
    }

    /**
     * Builds the object through the static deserialize(Map) of the class registered under the
     * map's "==" alias.
     */
    public static Object deserializeObject(Map<String, Object> map) {
        Object alias = map.get(SERIALIZED_TYPE_KEY);
        Class<? extends ConfigurationSerializable> clazz = aliases.get(alias);
        if (clazz == null) throw new IllegalArgumentException("No class is registered as " + alias);
        try {
            // Only deserialize(Map) is tried; Bukkit also tries valueOf(Map) and a Map
            // constructor.
            return clazz.getMethod("deserialize", Map.class).invoke(null, map);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException("Could not load " + alias + ": " + e.getCause(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(alias + " has no static deserialize(Map)", e);
        }
    }
}
