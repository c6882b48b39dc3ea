/*
 * Target goal that makes the shadow attack whatever last hurt its owner player, unless its aggro
 * mode is passive. canUse caches the owner's last attacker, and start makes it the target and
 * records the owner's hurt timestamp. Each new hurt on the owner can therefore start the goal
 * once. The attacker must pass both combat targeting and ShadowSummoner.isValidShadowTarget.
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
 * Vanilla OwnerHurtByTargetGoal rebuilt for the shadow system: targets whatever
 * hurt the player, if it is a valid shadow target, and is gated off for aggro mode 0.
 */
public class ShadowOwnerHurtByTargetGoal extends TargetGoal {

    private LivingEntity ownerLastHurtBy;
    private int timestamp;

    public ShadowOwnerHurtByTargetGoal(Mob mob) {
        super(mob, false);
        this.setFlags(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        if (ShadowSummoner.getAggroMode(mob) == ShadowData.AGGRO_PASSIVE) return false;
        Player owner = ShadowSummoner.getOwner(mob);
        if (owner == null) return false;
        ownerLastHurtBy = owner.getLastHurtByMob();
        // A timestamp equal to the recorded one means this attack was already answered, so the
        // goal does not restart for the same hit.
        return owner.getLastHurtByMobTimestamp() != timestamp
                && canAttack(ownerLastHurtBy, TargetingConditions.forCombat())
                && ShadowSummoner.isValidShadowTarget(mob, ownerLastHurtBy);
    }

    @Override
    public void start() {
        mob.setTarget(ownerLastHurtBy);
        Player owner = ShadowSummoner.getOwner(mob);
        // The owner is looked up again because it may be gone by start; in that case the timestamp
        // is left unchanged.
        if (owner != null) timestamp = owner.getLastHurtByMobTimestamp();
        super.start();
    }
}
