// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {
    @Override
    public byte getId() { return TAG_INT; }

    @Override
    public IntTag copy() { return this; }

    @Override
    public Number getAsNumber() { return value; }

    @Override
    public String toString() { return value + ""; }
}
