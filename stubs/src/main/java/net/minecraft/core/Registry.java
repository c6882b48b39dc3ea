// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.core;

import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

/** Two-way mapping id <-> value. The one implementation is MappedRegistry. */
public interface Registry<T> {
    /** Adds (or replaces) an entry and returns the value. */
    <V extends T> V register(ResourceLocation id, V value);

    @Nullable
    T get(ResourceLocation id);

    @Nullable
    ResourceLocation getKey(T value);

    default Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(get(id)); }

    default Holder<T> wrapAsHolder(T value) { return Holder.direct(value); }
}
