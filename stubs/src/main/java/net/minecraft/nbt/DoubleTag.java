// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.nbt;

public record DoubleTag(double value) implements NumericTag {
    @Override
    public byte getId() { return TAG_DOUBLE; }

    @Override
    public DoubleTag copy() { return this; }

    @Override
    public Number getAsNumber() { return value; }

    @Override
    public String toString() { return value + "d"; }
}
