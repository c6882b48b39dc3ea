/*
 * Target goal that makes the shadow retaliate against whatever last hurt it, unless its aggro mode
 * is passive. The attacker must pass both combat targeting and ShadowSummoner.isValidShadowTarget.
 */
package com.renlanix.shadowsz.entity.ai;

import com.renlanix.shadowsz.shadow.ShadowData;
import com.renlanix.shadowsz.shadow.ShadowSummoner;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

/** Retaliates when the shadow itself is hit, unless aggro mode is 0. */
public class ShadowHurtByTargetGoal extends TargetGoal {

    private int timestamp;

    public ShadowHurtByTargetGoal(Mob mob) {
        super(mob, false);
        this.setFlags(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        if (ShadowSummoner.getAggroMode(mob) == ShadowData.AGGRO_PASSIVE) return false;
        LivingEntity attacker = mob.getLastHurtByMob();
        // Comparing against the stored timestamp means each new hit can start the goal at most
        // once; start records the timestamp it acted on.
        return mob.getLastHurtByMobTimestamp() != timestamp
                && canAttack(attacker, TargetingConditions.forCombat())
                && ShadowSummoner.isValidShadowTarget(mob, attacker);
    }

    @Override
    public void start() {
        mob.setTarget(mob.getLastHurtByMob());
        this.timestamp = mob.getLastHurtByMobTimestamp();
        super.start();
    }
}
