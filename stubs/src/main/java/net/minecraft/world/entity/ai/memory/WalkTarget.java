// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.world.entity.Entity;

/** Where a brain-driven mob should walk: an entity, a speed and how close is enough. */
public record WalkTarget(Entity target, float speedModifier, int closeEnoughDist) {
}
