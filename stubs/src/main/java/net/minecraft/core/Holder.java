// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.core;

/** A reference to a value (registry entries, attributes, effects). */
public interface Holder<T> {
    T value();

    /** A holder of the value itself; equal when the values are equal. */
    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> {
    }
}
