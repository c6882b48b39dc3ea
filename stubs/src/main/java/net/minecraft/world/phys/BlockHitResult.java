// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.phys;

/** A ray cast against blocks; the stand-in world has none, so {@link #miss} is all it makes. */
public class BlockHitResult extends HitResult {
    private final boolean miss;

    public BlockHitResult(Vec3 location, boolean miss) {
        super(location);
        this.miss = miss;
    }

    public static BlockHitResult miss(Vec3 location) { return new BlockHitResult(location, true); }

    @Override
    public Type getType() { return miss ? Type.MISS : Type.BLOCK; }
}
