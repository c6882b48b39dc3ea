package com.renlanix.shadowsz.shadow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.util.INBTSerializable;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Per-player ShadowSZ persistent data. Among other things it persists:
 * <ol>
 *   <li>the <b>ShadowData roster</b> — every captured shadow, each with a stable
 *       {@code id} and an assigned {@code slot};</li>
 *   <li>the <b>ShadowGroup roster</b> — groups, optionally bound to one of
 *       {@link #HOTKEY_COUNT} hotkeys;</li>
 *   <li>the <b>shared shadow storage</b> — one 54-slot item store common to every
 *       shadow, replacing the per-shadow inventories (legacy data is migrated in
 *       {@link #deserializeNBT});</li>
 * </ol>
 */
public class PlayerShadows implements INBTSerializable<CompoundTag> {

    /** Shared shadow storage slot count. */
    public static final int STORAGE_SIZE = 54;

    /** Number of group hotkeys. */
    public static final int HOTKEY_COUNT = 3;

    /**
     * shadows and shadowsById must hold the same entries. Change them only through add/remove, not
     * through the list returned by all().
     */
    private final List<ShadowData> shadows = new ArrayList<>();
    private final Map<UUID, ShadowData> shadowsById = new HashMap<>();
    private final List<ShadowGroup> groups = new ArrayList<>();
    /** The shared item store, serialized as a nested inventory tag. */
    private final ItemStackHandler storage = new ItemStackHandler(STORAGE_SIZE);

    /** Whether the shadow-eyes overlay is enabled; defaults to {@code false}. */
    public boolean shadowEyesEnabled;

    /** Whether the player is attuned. */
    public boolean attuned;

    /** Whether the player has already been shown the attunement prompt. */
    public boolean attunementPrompted;

    /** End of the player's teleport cooldown. Persisted. */
    public long teleportCooldownUntil;

    // ------------------------------------------------------------------
    // Runtime state — not (de)serialized.
    // ------------------------------------------------------------------

    /** Tick of the last storage cast. */
    public long storageCastTick;
    /** The pickup flag in effect before the storage cast. */
    public boolean storagePickupBefore;

    // ------------------------------------------------------------------
    // Character leveling — persisted.
    // ------------------------------------------------------------------

    /** The character level (at least 1). */
    public int playerLevel = 1;

    /** Experience toward the next {@link #playerLevel}. */
    public int playerXp;

    public List<ShadowData> all() {
        return shadows;
    }

    public ItemStackHandler getStorage() {
        return storage;
    }

    /**
     * Constant-time lookup through the id index.
     */
    public @Nullable ShadowData byId(UUID id) {
        return shadowsById.get(id);
    }

    /**
     * Linear scan; returns the first shadow holding that slot, or null.
     */
    public @Nullable ShadowData bySlot(int slot) {
        if (slot < 0) return null;
        for (ShadowData d : shadows) {
            if (d.slot == slot) return d;
        }
        return null;
    }

    /**
     * Does not check for an existing id. Adding an id twice leaves two list entries while the
     * index keeps only the latest.
     */
    public void add(ShadowData data) {
        shadows.add(data);
        shadowsById.put(data.id, data);
    }

    public boolean remove(UUID id) {
        ShadowData removed = shadowsById.remove(id);
        if (removed != null) shadows.remove(removed);
        return removed != null;
    }

    public List<ShadowGroup> groups() {
        return groups;
    }

    public @Nullable ShadowGroup groupById(UUID id) {
        for (ShadowGroup g : groups) {
            if (g.id.equals(id)) return g;
        }
        return null;
    }

    /** The group bound to {@code hotkey}, or {@code null}. */
    public @Nullable ShadowGroup groupByHotkey(int hotkey) {
        // A negative hotkey means unbound, so it never matches a group.
        if (hotkey < 0) return null;
        for (ShadowGroup g : groups) {
            if (g.hotkey == hotkey) return g;
        }
        return null;
    }

    // ------------------------------------------------------------------
    // Persistence
    // ------------------------------------------------------------------

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        // Runtime fields such as storageCastTick are deliberately not written.
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        for (ShadowData d : shadows) list.add(d.save());
        tag.put("Shadows", list);

        ListTag groupList = new ListTag();
        for (ShadowGroup g : groups) groupList.add(g.save());
        tag.put("Groups", groupList);

        tag.put("Storage", storage.serializeNBT(provider));
        // Key spelling differs in case from the others. It must match deserializeNBT exactly or
        // the flag reads back false.
        tag.putBoolean("shadowEyesEnabled", shadowEyesEnabled);
        tag.putBoolean("Attuned", attuned);
        tag.putBoolean("AttunementPrompted", attunementPrompted);
        tag.putLong("TeleportCooldownUntil", teleportCooldownUntil);
        tag.putInt("PlayerLevel", playerLevel);
        tag.putInt("PlayerXp", playerXp);

        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        // Clears first so reloading into a reused instance does not duplicate entries. add
        // rebuilds the id index.
        shadows.clear();
        shadowsById.clear();
        ListTag list = tag.getList("Shadows", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) add(ShadowData.load(list.getCompound(i)));

        groups.clear();
        ListTag groupList = tag.getList("Groups", Tag.TAG_COMPOUND);
        for (int i = 0; i < groupList.size(); i++) groups.add(ShadowGroup.load(groupList.getCompound(i)));

        // If Storage is absent, the store keeps whatever it held before this call.
        if (tag.contains("Storage")) {
            storage.deserializeNBT(provider, tag.getCompound("Storage"));
            // Restore the expected slot count if the saved one differs. setSize empties the
            // slots, so the loaded stacks are put back in their slots (or, past the end, stacked).
            if (storage.getSlots() != STORAGE_SIZE) {
                List<ItemStack> loaded = new ArrayList<>();
                for (int s = 0; s < storage.getSlots(); s++) loaded.add(storage.getStackInSlot(s));
                storage.setSize(STORAGE_SIZE);
                for (int s = 0; s < loaded.size(); s++) {
                    if (s < STORAGE_SIZE) storage.setStackInSlot(s, loaded.get(s));
                    else ItemHandlerHelper.insertItemStacked(storage, loaded.get(s), false);
                }
            }
        }

        // Move legacy per-shadow inventories into the shared store (stacks merge),
        // then drop the emptied handles so the next save writes none. What does not fit stays in
        // the handle, is saved with the shadow and merges on a later load.
        for (ShadowData d : shadows) {
            // Runs after Storage is loaded, so legacy items merge into the saved store instead of
            // being overwritten by it.
            if (d.legacyInventory == null) continue;
            ItemStackHandler legacy = new ItemStackHandler();
            legacy.deserializeNBT(provider, d.legacyInventory);
            boolean left = false;
            for (int s = 0; s < legacy.getSlots(); s++) {
                ItemStack stack = legacy.getStackInSlot(s);
                if (!stack.isEmpty()) legacy.setStackInSlot(s, ItemHandlerHelper.insertItemStacked(storage, stack, false));
                left |= !legacy.getStackInSlot(s).isEmpty();
            }
            d.legacyInventory = left ? legacy.serializeNBT(provider) : null;
        }

        // Missing keys read as false or 0, which are the field defaults.
        shadowEyesEnabled = tag.getBoolean("shadowEyesEnabled");
        attuned = tag.getBoolean("Attuned");
        attunementPrompted = tag.getBoolean("AttunementPrompted");
        teleportCooldownUntil = tag.getLong("TeleportCooldownUntil");
        // A missing PlayerLevel reads as 0, so it is clamped to the minimum level 1.
        playerLevel = Math.max(1, tag.getInt("PlayerLevel"));
        playerXp = tag.getInt("PlayerXp");
    }
}
