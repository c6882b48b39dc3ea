// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

/** Collects entry suppliers of one namespace; on {@link RegisterEvent} creates them into the registry. */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private Registry<T> registry;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(ResourceKey<? extends Registry<T>> key, Registry<T> registry, String namespace) {
        this.key = key;
        this.registry = registry;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String namespace) {
        return new DeferredRegister<>(key, null, namespace);
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) {
        return new DeferredRegister<>(null, registry, namespace);
    }

    /**
     * NeoForge rejects a duplicate name or a call made after RegisterEvent has fired; this stub
     * checks for neither.
     */
    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        DeferredHolder<T, I> holder = new DeferredHolder<>(ResourceLocation.fromNamespaceAndPath(namespace, name));
        entries.put(holder, supplier);
        return holder;
    }

    public void register(IEventBus modBus) {
        // NeoForge posts RegisterEvent once per registry and adds entries only for the matching
        // key; here any RegisterEvent adds all entries.
        modBus.addListener(RegisterEvent.class, e -> addEntries());
    }

    @SuppressWarnings("unchecked")
    private void addEntries() {
        if (registry == null) {
            registry = BuiltInRegistries.registry(key);
            if (registry == null) throw new IllegalStateException("No registry " + key.location());
        }
        entries.forEach((holder, supplier) ->
                ((DeferredHolder<T, T>) holder).bind(registry.register(holder.getId(), supplier.get())));
    }
}
