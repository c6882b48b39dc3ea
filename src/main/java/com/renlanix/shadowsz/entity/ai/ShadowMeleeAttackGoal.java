package com.renlanix.shadowsz.entity.ai;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;

/**
 * Standard melee attack logic (closes to target and swings).
 */
public class ShadowMeleeAttackGoal extends MeleeAttackGoal {

    /**
     * Plain vanilla melee. With followTargetEvenIfNotSeen, the mob chases a target out of sight.
     */
    public ShadowMeleeAttackGoal(PathfinderMob mob, double speed, boolean followTargetEvenIfNotSeen) {
        super(mob, speed, followTargetEvenIfNotSeen);
    }
}
