// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.core;

public interface HolderLookup {
    /** Passed to save/load code; the stand-in keeps nothing in it (see RegistryAccess.EMPTY). */
    interface Provider {
    }
}
