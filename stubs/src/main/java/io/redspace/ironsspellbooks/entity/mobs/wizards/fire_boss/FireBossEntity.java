// Stand-in for Iron's Spells 'n Spellbooks: not the real code, written from the mod's calls so that it builds and runs.
package io.redspace.ironsspellbooks.entity.mobs.wizards.fire_boss;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** Iron's fire boss, the one that raises keepers. */
public class FireBossEntity extends Monster {
    public FireBossEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }
}
