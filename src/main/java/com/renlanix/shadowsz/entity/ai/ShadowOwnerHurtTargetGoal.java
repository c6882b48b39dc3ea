/*
 * Target goal that makes the shadow join in on whatever its owner player last hit, unless its
 * aggro mode is passive. canUse caches the owner's last victim, and start makes it the target and
 * records the owner's hit timestamp. Each new hit by the owner can therefore start the goal once.
 * The victim must pass both combat targeting and ShadowSummoner.isValidShadowTarget.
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
import net.minecraft.world.entity.player.Player;

/**
 * Shadow assists its owner when the owner hits something, unless aggro
 * mode is 0.
 */
public class ShadowOwnerHurtTargetGoal extends TargetGoal {

    private LivingEntity ownerLastHurt;
    private int timestamp;

    public ShadowOwnerHurtTargetGoal(Mob mob) {
        super(mob, false);
        this.setFlags(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        if (ShadowSummoner.getAggroMode(mob) == ShadowData.AGGRO_PASSIVE) return false;
        Player owner = ShadowSummoner.getOwner(mob);
        if (owner == null) return false;
        ownerLastHurt = owner.getLastHurtMob();
        // Only a hit newer than the recorded timestamp counts, so one swing by the owner triggers
        // at most one retarget.
        return owner.getLastHurtMobTimestamp() != timestamp
                && canAttack(ownerLastHurt, TargetingConditions.forCombat())
                && ShadowSummoner.isValidShadowTarget(mob, ownerLastHurt);
    }

    @Override
    public void start() {
        mob.setTarget(ownerLastHurt);
        Player owner = ShadowSummoner.getOwner(mob);
        if (owner != null) this.timestamp = owner.getLastHurtMobTimestamp();
        super.start();
    }
}
