// Stand-in for Iron's Spells 'n Spellbooks: not the real code, written from the mod's calls so that it builds and runs.
package io.redspace.ironsspellbooks.entity.mobs;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** A summoned minion of Iron's; it answers {@link #getSummoner()}. */
public class SummonedZombie extends Monster {
    @Nullable
    private LivingEntity summoner;

    public SummonedZombie(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Nullable
    public LivingEntity getSummoner() {
        return summoner;
    }

    public void setSummoner(@Nullable LivingEntity summoner) {
        this.summoner = summoner;
    }
}
