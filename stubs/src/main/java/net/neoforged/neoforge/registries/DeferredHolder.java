// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** An entry resolved once its DeferredRegister has run; equal when holding the same value. */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceLocation id;
    private T value;

    DeferredHolder(ResourceLocation id) {
        this.id = id;
    }

    void bind(T value) {
        this.value = value;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    public T get() {
        if (value == null) throw new IllegalStateException("Registry entry not present yet: " + id);
        return value;
    }

    @Override
    public R value() {
        return get();
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof Holder<?> h && value != null && value.equals(h.value());
    }

    @Override
    public int hashCode() {
        return value == null ? id.hashCode() : value.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder[" + id + "]";
    }
}
