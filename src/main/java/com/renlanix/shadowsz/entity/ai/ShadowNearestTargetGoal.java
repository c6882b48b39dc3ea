/*
 * Target goal for the aggressive aggro mode. It occasionally scans for the closest valid, visible
 * living entity around the shadow and makes it the target. It keeps that target while the target
 * lives, the mode stays aggressive, the distance stays within 32 blocks and the target remains
 * valid.
 */
package com.renlanix.shadowsz.entity.ai;

import com.renlanix.shadowsz.shadow.ShadowData;
import com.renlanix.shadowsz.shadow.ShadowSummoner;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.phys.AABB;

/**
 * Aggro mode 2: engages the nearest valid target in sight near the shadow.
 */
public class ShadowNearestTargetGoal extends TargetGoal {

    private static final double RANGE = 24.0;
    private static final double GIVE_UP_SQR = 32.0 * 32.0;

    @Nullable
    private LivingEntity candidate;

    public ShadowNearestTargetGoal(Mob mob) {
        super(mob, false);
        this.setFlags(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        if (ShadowSummoner.getAggroMode(mob) != ShadowData.AGGRO_AGGRESSIVE) return false;
        // Scans only on a random one-in-reducedTickDelay(10) roll, so the entity search does not
        // run every tick.
        if (mob.getRandom().nextInt(reducedTickDelay(10)) != 0) return false;
        candidate = findNearest();
        return candidate != null;
    }

    @Nullable
    private LivingEntity findNearest() {
        LivingEntity best = null;
        // Seeding the best distance at 24 squared means only entities within 24 blocks in a
        // straight line count, even though the search box reaches 24 blocks horizontally and 8
        // blocks vertically and its corners lie farther.
        double bestDist = RANGE * RANGE;
        AABB box = mob.getBoundingBox().inflate(RANGE, 8.0, RANGE);
        for (LivingEntity le : mob.level().getEntitiesOfClass(
                LivingEntity.class, box, e -> ShadowSummoner.isValidShadowTarget(mob, e))) {
            double d2 = mob.distanceToSqr(le);
            if (d2 < bestDist && mob.hasLineOfSight(le)) {
                bestDist = d2;
                best = le;
            }
        }
        return best;
    }

    @Override
    public void start() {
        mob.setTarget(candidate);
        super.start();
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        if (target == null || !target.isAlive()) return false;
        if (ShadowSummoner.getAggroMode(mob) != ShadowData.AGGRO_AGGRESSIVE) return false;
        // Giving up at 32 blocks, beyond the 24-block pickup range, lets a target step slightly
        // out of range without being dropped at once.
        if (mob.distanceToSqr(target) > GIVE_UP_SQR) return false;
        return ShadowSummoner.isValidShadowTarget(mob, target);
    }
}
