// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.nbt;

public record FloatTag(float value) implements NumericTag {
    @Override
    public byte getId() { return TAG_FLOAT; }

    @Override
    public FloatTag copy() { return this; }

    @Override
    public Number getAsNumber() { return value; }

    @Override
    public String toString() { return value + "f"; }
}
