// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.util;

import java.util.Random;

/** A seedable java.util.Random; create() without a seed is deterministic too (seed 0, 1, 2...). */
public class RandomSource extends Random {
    private static long nextSeed;

    protected RandomSource(long seed) { super(seed); }

    public static synchronized RandomSource create() { return new RandomSource(nextSeed++); }
}
