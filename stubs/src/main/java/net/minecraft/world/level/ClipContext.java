// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** The segment and shape options of a block ray cast. */
public class ClipContext {
    public enum Block { COLLIDER }
    public enum Fluid { NONE }

    private final Vec3 to;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.to = to;
    }

    public Vec3 getTo() { return to; }
}
