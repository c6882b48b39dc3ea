// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

/** The camera's view volume; this stand-in's camera sees every box. */
public class Frustum {
    public boolean isVisible(AABB box) { return box != null; }
}
