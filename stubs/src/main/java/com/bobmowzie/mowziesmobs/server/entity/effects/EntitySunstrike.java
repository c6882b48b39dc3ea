// Stand-in for Mowzie's Mobs: not the real code, written from the mod's calls so that it builds and runs.
package com.bobmowzie.mowziesmobs.server.entity.effects;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A sun attack; it burns what it hits. Its caster is the inherited {@code caster}. */
public class EntitySunstrike extends EntityMagicEffect {
    public EntitySunstrike(EntityType<? extends EntityMagicEffect> type, Level level) {
        super(type, level);
    }
}
