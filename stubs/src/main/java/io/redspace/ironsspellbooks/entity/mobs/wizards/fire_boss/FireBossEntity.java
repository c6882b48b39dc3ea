// Stand-in for Iron's Spells 'n Spellbooks: not the real code, written from the mod's calls so that it builds and runs.
package io.redspace.ironsspellbooks.entity.mobs.wizards.fire_boss;

import io.redspace.ironsspellbooks.api.util.BossbarManager;
import io.redspace.ironsspellbooks.api.util.MusicManager;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** Iron's fire boss, the one that raises keepers; its living client copy starts its boss music and bar as it appears. */
public class FireBossEntity extends Monster {
    private boolean bossEffectsStarted;

    public FireBossEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        if (level().isClientSide && isAlive() && !bossEffectsStarted) {
            bossEffectsStarted = true;
            MusicManager.PLAYING.add(getUUID());
            BossbarManager.TRACKED.add(getUUID());
        }
        super.tick();
    }
}
