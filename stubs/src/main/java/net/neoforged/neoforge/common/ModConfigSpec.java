// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.neoforge.common;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

/** A tree of typed config values; {@link #load} reads them from a TOML file. */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Resets every value to its default, then reads the file (if present); bad values fall back per value. */
    public void load(Path file) {
        Config cfg = null;
        if (Files.isRegularFile(file)) {
            try (Reader r = Files.newBufferedReader(file)) {
                cfg = new TomlParser().parse(r);
            } catch (Exception e) {
                throw new IllegalStateException("Bad config file " + file + ": " + e.getMessage(), e);
            }
        }
        for (ConfigValue<?> v : values) {
            v.read(cfg == null ? null : cfg.get(v.path));
        }
    }

    /** One value: its dotted path, default and current value. */
    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        private final T def;
        private final Function<Object, T> correct;
        private T value;

        ConfigValue(List<String> path, T def, Function<Object, T> correct) {
            this.path = path;
            this.def = def;
            this.correct = correct;
            this.value = def;
        }

        void read(Object raw) {
            T v = raw == null ? null : correct.apply(raw);
            value = v == null ? def : v;
        }

        @Override
        public T get() {
            // Before load has run this returns the default, unlike NeoForge, whose get throws
            // IllegalStateException while the config is not yet loaded.
            return value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def) {
            super(path, def, o -> o instanceof Boolean b ? b : null);
        }
    }

    /** Out-of-range numbers are clamped into range. */
    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int def, int min, int max) {
            super(path, def, o -> o instanceof Integer || o instanceof Long
                    ? (int) Math.max(min, Math.min(max, ((Number) o).longValue())) : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double def, double min, double max) {
            super(path, def, o -> o instanceof Number n ? Math.max(min, Math.min(max, n.doubleValue())) : null);
        }
    }

    /** Collects values under push/pop sections; comments are not kept. */
    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder comment(String... lines) {
            return this;
        }

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        private List<String> path(String key) {
            List<String> p = new ArrayList<>(section);
            p.add(key);
            return p;
        }

        private <V extends ConfigValue<?>> V add(V v) {
            values.add(v);
            return v;
        }

        public BooleanValue define(String key, boolean def) {
            return add(new BooleanValue(path(key), def));
        }

        public IntValue defineInRange(String key, int def, int min, int max) {
            return add(new IntValue(path(key), def, min, max));
        }

        public DoubleValue defineInRange(String key, double def, double min, double max) {
            return add(new DoubleValue(path(key), def, min, max));
        }

        /** A list value; elements failing {@code valid} are dropped, a non-list gives the default. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String key, List<? extends T> def,
                Predicate<Object> valid) {
            Function<Object, List<? extends T>> correct = o -> {
                if (!(o instanceof List<?> l)) return null;
                List<T> out = new ArrayList<>();
                for (Object e : l) {
                    @SuppressWarnings("unchecked") T t = (T) e;
                    if (valid.test(e)) out.add(t);
                }
                return out;
            };
            return add(new ConfigValue<>(path(key), def, correct));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }
    }
}
