// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** A level's saved data in memory; a storage made over an earlier one's {@link #tags} reads them back. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    /** Saved tags by name; shared with a new storage to simulate a restart. */
    public final Map<String, CompoundTag> tags;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Map<String, CompoundTag> tags, HolderLookup.Provider registries) {
        this.tags = tags;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> {
            CompoundTag tag = tags.get(n);
            return tag != null ? factory.deserializer().apply(tag, registries) : factory.constructor().get();
        });
    }

    /** Writes every dirty entry to {@link #tags}. */
    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                tags.put(name, data.save(new CompoundTag(), registries));
                data.setDirty(false);
            }
        });
    }
}
