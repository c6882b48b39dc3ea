/*
 * Keeps a server-wide set of player UUIDs in the overworld's saved data. The set is loaded through
 * the factory on the first get and written back by save after add or remove marks it dirty.
 */
package com.renlanix.shadowsz.shadow;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-wide set of attuned player UUIDs, persisted in the overworld's
 * {@link SavedData} as a list under {@code Players}.
 */
public class AttunedRoster extends SavedData {

    private static final String NAME = "shadowsz_attuned";
    private static final String KEY_PLAYERS = "Players";

    private final Set<UUID> attuned = new HashSet<>();

    /**
     * The loader ignores the registry lookup and delegates to load, while the constructor gives an
     * empty roster when nothing is saved yet.
     */
    public static final SavedData.Factory<AttunedRoster> FACTORY =
            new SavedData.Factory<>(AttunedRoster::new, (tag, lookup) -> load(tag), null);

    public static AttunedRoster load(CompoundTag tag) {
        AttunedRoster data = new AttunedRoster();
        // A missing key or a list of another element type reads as an empty list, so the roster
        // starts empty.
        ListTag list = tag.getList(KEY_PLAYERS, Tag.TAG_INT_ARRAY); // UUIDs stored as int arrays
        for (Tag t : list) {
            data.attuned.add(NbtUtils.loadUUID(t));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider lookup) {
        ListTag list = new ListTag();
        for (UUID id : attuned) {
            list.add(NbtUtils.createUUID(id));
        }
        tag.put(KEY_PLAYERS, list);
        return tag;
    }

    /** The overworld instance — server-global. */
    public static AttunedRoster get(MinecraftServer server) {
        // This always uses the overworld's storage, so every dimension shares one roster.
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, NAME);
    }

    public int count() {
        return attuned.size();
    }

    public boolean contains(UUID player) {
        return attuned.contains(player);
    }

    /**
     * A read-only live view that shows later adds and removes.
     */
    public Set<UUID> players() {
        return Collections.unmodifiableSet(attuned);
    }

    public boolean add(UUID player) {
        // A duplicate add returns false and leaves the data clean, so no save is triggered.
        if (!attuned.add(player)) {
            return false;
        }
        setDirty();
        return true;
    }

    public boolean remove(UUID player) {
        if (!attuned.remove(player)) {
            return false;
        }
        setDirty();
        return true;
    }
}
