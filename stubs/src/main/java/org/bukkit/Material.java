// Stand-in for the Bukkit server API: the item types that the plugin and the README's example use.
package org.bukkit;

public enum Material {
    IRON_HELMET, IRON_CHESTPLATE, IRON_LEGGINGS, IRON_BOOTS, SHIELD, LIME_DYE, ORANGE_DYE, RED_DYE,
    GRAY_STAINED_GLASS_PANE, DIAMOND_SWORD, BOW, ARROW, COOKED_BEEF, DIAMOND_HELMET, DIAMOND_BOOTS,
    TOTEM_OF_UNDYING
}
