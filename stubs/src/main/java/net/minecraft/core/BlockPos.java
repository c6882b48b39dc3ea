// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.core;

/** An integer block position. */
public record BlockPos(int x, int y, int z) {
}
