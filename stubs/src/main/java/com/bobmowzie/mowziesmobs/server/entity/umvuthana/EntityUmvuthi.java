// Stand-in for Mowzie's Mobs: not the real code, written from the mod's calls so that it builds and runs.
package com.bobmowzie.mowziesmobs.server.entity.umvuthana;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** Umvuthi, who conjures Umvuthana. */
public class EntityUmvuthi extends Monster {
    public EntityUmvuthi(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }
}
