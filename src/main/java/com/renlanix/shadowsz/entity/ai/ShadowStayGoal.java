package com.renlanix.shadowsz.entity.ai;

import com.renlanix.shadowsz.shadow.ShadowData;
import com.renlanix.shadowsz.shadow.ShadowSummoner;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Holds the shadow in place when behavior is {@link ShadowData#STAY}, the
 * counterpart of {@link ShadowFollowOwnerGoal} for FOLLOW.
 */
public class ShadowStayGoal extends Goal {

    private final Mob mob;

    /**
     * MOVE keeps wandering goals from running alongside this one; looking around is still allowed.
     */
    public ShadowStayGoal(Mob mob) {
        this.mob = mob;
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // A target or an order releases the shadow to fight; it stops again once both are gone.
        return ShadowSummoner.getBehavior(mob) == ShadowData.STAY
                && mob.getTarget() == null && !ShadowSummoner.isCommanded(mob);
    }

    @Override
    public boolean canContinueToUse() {
        return canUse();
    }

    @Override
    public void start() {
        mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        // Anything else that set a path this tick is cancelled, so the shadow stays put.
        mob.getNavigation().stop();
    }
}
