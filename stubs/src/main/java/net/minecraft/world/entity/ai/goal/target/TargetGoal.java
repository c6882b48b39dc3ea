// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.entity.ai.goal.target;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

/** Base of target-picking goals: keeps the mob's target while it stays valid, clears it on stop. */
public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    @Nullable
    protected LivingEntity targetMob;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        if (target == null) target = targetMob;
        if (target == null || !mob.canAttack(target)) return false;
        double range = getFollowDistance();
        if (mob.distanceToSqr(target) > range * range) return false;
        // Drops the target on its first unseen tick, while vanilla allows some unseen ticks first.
        if (mustSee && !mob.hasLineOfSight(target)) return false;
        mob.setTarget(target);
        return mob.getTarget() == target;
    }

    protected double getFollowDistance() {
        AttributeInstance a = mob.getAttribute(Attributes.FOLLOW_RANGE);
        // A mob with no FOLLOW_RANGE gets 16 here, and vanilla has no such fallback.
        return a == null ? 16 : a.getValue();
    }

    @Override
    public void start() {
        targetMob = mob.getTarget();
    }

    @Override
    public void stop() {
        mob.setTarget(null);
        targetMob = null;
    }

    protected boolean canAttack(@Nullable LivingEntity target, TargetingConditions conditions) {
        return target != null && conditions.test(mob, target) && (!mustSee || mob.hasLineOfSight(target));
    }
}
