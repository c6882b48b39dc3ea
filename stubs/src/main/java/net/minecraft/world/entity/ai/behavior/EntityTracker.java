// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.world.entity.Entity;

/** A position that follows an entity (its eyes when {@code trackEyeHeight}). */
public record EntityTracker(Entity entity, boolean trackEyeHeight) {
}
