// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.network.syncher;

import java.util.function.UnaryOperator;

/** A kind of synched value; copy makes the value handed to another side's entity. */
public record EntityDataSerializer<T>(UnaryOperator<T> copier) {
    public T copy(T value) { return copier.apply(value); }
}
