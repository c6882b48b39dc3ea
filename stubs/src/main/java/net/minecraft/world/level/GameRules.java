// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

/** Game rules: a static registry of rule types and one value set per server. */
public class GameRules {
    private static final Map<Key<?>, Supplier<? extends Value<?>>> TYPES = new HashMap<>();
    private final Map<Key<?>, Value<?>> rules = new HashMap<>();

    public enum Category { PLAYER }

    public record Key<T extends Value<T>>(String id, Category category) {}

    /** How to make a fresh rule value. */
    public record Type<T extends Value<T>>(Supplier<T> factory) {}

    public abstract static class Value<T extends Value<T>> {}

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        private BooleanValue(boolean value) { this.value = value; }

        public static Type<BooleanValue> create(boolean def) { return new Type<>(() -> new BooleanValue(def)); }

        public boolean get() { return value; }

        public void set(boolean value, MinecraftServer server) { this.value = value; }
    }

    public static <T extends Value<T>> Key<T> register(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name, category);
        TYPES.put(key, type.factory());
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) {
        return (T) rules.computeIfAbsent(key, k -> TYPES.get(k).get());
    }

    public boolean getBoolean(Key<BooleanValue> key) { return getRule(key).get(); }
}
