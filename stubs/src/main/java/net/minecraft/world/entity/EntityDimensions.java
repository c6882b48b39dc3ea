// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

/** Width, height and eye height of an entity. */
public record EntityDimensions(float width, float height, float eyeHeight) {
    public static EntityDimensions scalable(float width, float height) {
        return new EntityDimensions(width, height, height * 0.85F);
    }

    /** Box centred on x/z, standing on y. */
    public AABB makeBoundingBox(double x, double y, double z) {
        double h = width / 2.0;
        return new AABB(x - h, y, z - h, x + h, y + height, z + h);
    }
}
