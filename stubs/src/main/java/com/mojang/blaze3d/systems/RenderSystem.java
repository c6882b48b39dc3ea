// Stand-in for Minecraft (Blaze3D): not the real code, written from the mod's calls so that it builds and runs.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    /** Runs the draw at once (there is no graphics mode to switch). */
    public static void runAsFancy(Runnable draw) { draw.run(); }
}
