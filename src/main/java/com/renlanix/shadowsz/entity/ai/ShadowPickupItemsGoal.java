/*
 * Movement goal that walks the shadow toward the nearest dropped item its storage can take, at
 * least in part; it only moves the shadow and does not itself transfer the item. canUse gates on a
 * random roll, on having no target and no command, on behavior not being STAY, on pickupItems
 * being enabled and on storage existing. It then picks the closest item within 10 blocks
 * horizontally that passes a simulated insert. The goal re-paths every 10 ticks and ends when the
 * item is gone or the shadow gains a target.
 */
package com.renlanix.shadowsz.entity.ai;

import com.renlanix.shadowsz.shadow.ShadowData;
import com.renlanix.shadowsz.shadow.ShadowSummoner;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.ItemStackHandler;

/** Walks to nearby dropped items the shadow has room to store. */
public class ShadowPickupItemsGoal extends Goal {

    private static final double SEARCH_RANGE = 10.0;
    private final Mob mob;
    private final double speed;
    @Nullable
    private ItemEntity targetItem;

    public ShadowPickupItemsGoal(Mob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // The random roll spreads the item search out, so it does not run on every tick.
        if (mob.getRandom().nextInt(reducedTickDelay(10)) != 0) return false;
        // Combat and commands take precedence; a shadow with a target or a command never goes
        // after items.
        if (mob.getTarget() != null || ShadowSummoner.isCommanded(mob)) return false;
        // Behavior 2 leaves items on the ground
        if (ShadowSummoner.getBehavior(mob) == ShadowData.STAY) return false;
        ShadowData data = ShadowSummoner.dataFor(mob);
        if (data == null || !data.pickupItems) return false;

        ItemStackHandler storage = ShadowSummoner.storageFor(mob);
        if (storage == null) return false;

        targetItem = findItem(storage);
        return targetItem != null;
    }

    @Nullable
    private ItemEntity findItem(ItemStackHandler inv) {
        ItemEntity best = null;
        double bestDist = Double.MAX_VALUE;
        AABB box = mob.getBoundingBox().inflate(SEARCH_RANGE, 4.0, SEARCH_RANGE);
        // Items that are dead or still have a pickup delay are skipped, so freshly thrown items
        // are not chased.
        for (ItemEntity ie : mob.level().getEntitiesOfClass(
                ItemEntity.class, box, ie -> ie.isAlive() && !ie.hasPickUpDelay())) {
            // Skip items that wouldn't fit at all
            ItemStack remainder = ItemHandlerHelper.insertItemStacked(
                    inv, ie.getItem().copy(), true);
            // The insert is simulated on a copy, so storage is not changed. An item is skipped
            // only when nothing fits: with a 64-item stack, a remainder of 64 skips it and a
            // remainder of 40 keeps it.
            if (remainder.getCount() == ie.getItem().getCount()) continue; // no space
            double d = mob.distanceToSqr(ie);
            if (d < bestDist) {
                bestDist = d;
                best = ie;
            }
        }
        return best;
    }

    @Override
    public void start() {
        if (targetItem != null) mob.getNavigation().moveTo(targetItem, speed);
    }

    @Override
    public boolean canContinueToUse() {
        // Ends once the item is gone, for example merged or picked up, or once the shadow gains a
        // target.
        return targetItem != null && targetItem.isAlive() && mob.getTarget() == null;
    }

    @Override
    public void tick() {
        // Re-pathing every 10 ticks follows an item that moves, such as one sliding or carried by
        // water.
        if (targetItem != null && mob.tickCount % 10 == 0) {
            mob.getNavigation().moveTo(targetItem, speed);
        }
    }

    @Override
    public void stop() {
        // Clearing the item and stopping navigation leaves the next canUse to choose afresh.
        targetItem = null;
        mob.getNavigation().stop();
    }
}
