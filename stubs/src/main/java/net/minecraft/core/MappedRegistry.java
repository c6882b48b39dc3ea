// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.core;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Registry in maps, findable by key ({@link #byKey}); the bootstrap class loads before the first lookup. */
public class MappedRegistry<T> implements Registry<T> {
    private static final Map<ResourceKey<?>, Registry<?>> BY_KEY = new HashMap<>();
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new HashMap<>();
    @Nullable
    private String bootstrap;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this(key, null); }

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, @Nullable String bootstrapClass) {
        this.bootstrap = bootstrapClass;
        synchronized (BY_KEY) {
            BY_KEY.put(key, this);
        }
    }

    /** The registry created with this key, or null. */
    @SuppressWarnings("unchecked")
    @Nullable
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        synchronized (BY_KEY) {
            return (Registry<T>) BY_KEY.get(key);
        }
    }

    private void boot() {
        String c = bootstrap;
        if (c == null) return;
        bootstrap = null;
        try {
            Class.forName(c, true, MappedRegistry.class.getClassLoader());
        } catch (ClassNotFoundException ignored) {
        }
    }

    @Override
    public <V extends T> V register(ResourceLocation id, V value) {
        T old = byId.put(id, value);
        if (old != null) ids.remove(old);
        ids.put(value, id);
        return value;
    }

    @Override
    @Nullable
    public T get(ResourceLocation id) {
        boot();
        return id == null ? null : byId.get(id);
    }

    @Override
    @Nullable
    public ResourceLocation getKey(T value) {
        boot();
        return ids.get(value);
    }
}
