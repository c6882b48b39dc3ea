/*
 * Goal that makes a shadow in FOLLOW behavior stay near its owner player. canUse rejects bound
 * shadows and other behaviors, and otherwise runs only when the shadow has no target and is not
 * commanded. Past the 40-block leash it clears the command flag and target and takes over anyway.
 * While running, the shadow looks at the owner each tick and re-plans every 10 ticks: beyond 24
 * blocks it tries to teleport close, beyond 2 blocks it paths toward the owner, and within 2
 * blocks it stops.
 */
package com.renlanix.shadowsz.entity.ai;

import com.renlanix.shadowsz.shadow.ShadowData;
import com.renlanix.shadowsz.shadow.ShadowSummoner;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * Follows the owner player when behavior is 1, teleporting near the owner
 * when too far behind.
 */
public class ShadowFollowOwnerGoal extends Goal {

    private final Mob mob;
    private final double speed;
    private Player owner;
    private int recalcTicks;

    /**
     * Squared distances avoid square roots: 40 blocks becomes 1600 and 2 blocks becomes 4.
     */
    private static final double LEASH_DIST_SQR = 40.0 * 40.0;
    private static final double HEEL_DIST_SQR = 2.0 * 2.0;

    public ShadowFollowOwnerGoal(Mob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // A bound shadow is anchored in place — it must never chase its owner
        if (ShadowSummoner.isBound(mob)) return false;
        if (ShadowSummoner.getBehavior(mob) != ShadowData.FOLLOW) return false;
        owner = ShadowSummoner.getOwner(mob);
        if (owner == null || !owner.isAlive()) return false;
        // Past leash distance: force back to follow even mid-command
        if (mob.distanceToSqr(owner) > LEASH_DIST_SQR) {
            // Removing the command flag and target here means a shadow dragged past the leash
            // drops its order and returns to following.
            mob.getPersistentData().remove("shadowsz_commanded");
            mob.setTarget(null);
            return true;
        }
        return mob.getTarget() == null && !ShadowSummoner.isCommanded(mob);
    }

    @Override
    public boolean canContinueToUse() {
        // Re-runs canUse each tick, so the leash reset and the no-target rule also apply while the
        // goal is active.
        return canUse();
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
        owner = null;
    }

    @Override
    public void tick() {
        if (owner == null) return;
        mob.getLookControl().setLookAt(owner, 10.0F, mob.getMaxHeadXRot());
        // Look-at runs every tick, but path and teleport decisions run only when the countdown
        // hits zero, about every 10 ticks.
        if (--recalcTicks > 0) return;
        recalcTicks = adjustedTickDelay(10);

        double distSqr = mob.distanceToSqr(owner);
        // 576 is 24 squared, so beyond 24 blocks the shadow teleports instead of walking.
        if (distSqr > 576.0) {
            tryTeleportNearOwner();
        } else if (distSqr > HEEL_DIST_SQR) {
            mob.getNavigation().moveTo(owner, speed);
        } else {
            mob.getNavigation().stop();
        }
    }

    /**
     * Tries up to 8 random points within 3 blocks of the owner on each horizontal axis, at the
     * owner's height, without teleport particles, and stops at the first success. If all fail, the
     * next re-plan tries again.
     */
    private void tryTeleportNearOwner() {
        for (int i = 0; i < 8; i++) {
            double x = owner.getX() + (mob.getRandom().nextDouble() - 0.5) * 6.0;
            double z = owner.getZ() + (mob.getRandom().nextDouble() - 0.5) * 6.0;
            if (mob.randomTeleport(x, owner.getY(), z, false)) return;
        }
    }
}
