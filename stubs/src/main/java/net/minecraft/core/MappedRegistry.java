// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Registry kept in maps (insertion order). Every instance is findable by its key through
 * {@link #byKey}. An optional bootstrap class is loaded before the first lookup, so the class whose
 * static fields register the vanilla entries (e.g. EntityType) has filled it.
 */
public class MappedRegistry<T> implements Registry<T> {
    private static final Map<ResourceKey<?>, Registry<?>> BY_KEY = new HashMap<>();
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new HashMap<>();
    @Nullable
    private String bootstrap;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this(key, null); }

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, @Nullable String bootstrapClass) {
        this.key = key;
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
    public ResourceKey<? extends Registry<T>> key() { return key; }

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

    @Override
    public boolean containsKey(ResourceLocation id) {
        boot();
        return byId.containsKey(id);
    }

    @Override
    public Set<ResourceLocation> keySet() {
        boot();
        return Collections.unmodifiableSet(byId.keySet());
    }
}
