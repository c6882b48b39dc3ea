// Stand-in for Mowzie's Mobs: not the real code, written from the mod's calls so that it builds and runs.
package com.bobmowzie.mowziesmobs.server.entity.umvuthana;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** An Umvuthana conjured by Umvuthi. */
public class EntityUmvuthanaMinion extends Monster {
    public EntityUmvuthanaMinion(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }
}
