/*
 * Tracks, per player UUID, the kit being edited, a frozen copy of it taken when editing began, and
 * whether the edit targets the default version. startEditing fills all three records and
 * finishEditing clears all three together, so they stay in step as long as every start is paired
 * with a finish.
 */
package com.pelvabex.gillkits.managers;

import com.pelvabex.gillkits.models.Kit;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerEditManager {
    private final Map<UUID, Kit> editingKits = new HashMap<>();
    private final Map<UUID, Kit> originalKits = new HashMap<>();
    private final Set<UUID> editingDefaults = new HashSet<>();

    public void startEditing(Player player, Kit kit, boolean editingDefault) {
        UUID id = player.getUniqueId();
        // This keeps the live kit reference, so edits change it directly. The snapshot below is
        // what resetting goes back to.
        editingKits.put(id, kit);

        if (editingDefault) {
            editingDefaults.add(id);
        } else {
            editingDefaults.remove(id);
        }

        // The snapshot copies the name, cooldown, default flag and cloned items but no per-user
        // customizations; calling startEditing again replaces it with the kit's current state.
        Kit snapshot = new Kit(kit.getName());
        snapshot.setCooldown(kit.getCooldown());
        snapshot.setDefaultKit(kit.isDefaultKit());

        ItemStack[] cont = kit.getContents();
        // Always 41 slots: a shorter source leaves the rest null, and a longer one is cut at 41.
        ItemStack[] copy = new ItemStack[41];
        if (cont != null) {
            for (int i = 0; i < Math.min(41, cont.length); i++) {
                copy[i] = cont[i] == null ? null : cont[i].clone();
            }
        }
        snapshot.setContents(copy);

        originalKits.put(id, snapshot);
    }

    public void finishEditing(Player player) {
        UUID id = player.getUniqueId();
        editingKits.remove(id);
        originalKits.remove(id);
        editingDefaults.remove(id);
    }

    public boolean isEditing(Player player) {
        return editingKits.containsKey(player.getUniqueId());
    }

    public Kit getEditingKit(Player player) {
        return editingKits.get(player.getUniqueId());
    }

    public Kit getOriginalKit(Player player) {
        return originalKits.get(player.getUniqueId());
    }

    public boolean isEditingDefaultKit(Player player) {
        return editingDefaults.contains(player.getUniqueId());
    }
}
