// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.nbt;

/** Numeric tags; CompoundTag's number getters convert between them. */
public interface NumericTag extends Tag {
    Number getAsNumber();
}
