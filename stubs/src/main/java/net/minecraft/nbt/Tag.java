// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.nbt;

/** An NBT value. Type ids as in the NBT format. */
public interface Tag {
    int TAG_BYTE = 1;
    int TAG_INT = 3;
    int TAG_LONG = 4;
    int TAG_FLOAT = 5;
    int TAG_DOUBLE = 6;
    int TAG_STRING = 8;
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;
    int TAG_INT_ARRAY = 11;
    /** For contains(key, type): any numeric tag. */
    int TAG_ANY_NUMERIC = 99;

    byte getId();

    /** A deep copy (immutable tags return themselves). */
    Tag copy();
}
