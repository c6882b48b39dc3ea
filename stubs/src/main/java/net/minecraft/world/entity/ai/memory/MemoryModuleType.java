// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.EntityTracker;

/** A kind of brain memory holding values of type U. */
public class MemoryModuleType<U> {
    public static final MemoryModuleType<BlockPos> HOME = new MemoryModuleType<>();
    public static final MemoryModuleType<Unit> DIG_COOLDOWN = new MemoryModuleType<>();
    public static final MemoryModuleType<WalkTarget> WALK_TARGET = new MemoryModuleType<>();
    public static final MemoryModuleType<EntityTracker> LOOK_TARGET = new MemoryModuleType<>();
    public static final MemoryModuleType<LivingEntity> ATTACK_TARGET = new MemoryModuleType<>();
}
