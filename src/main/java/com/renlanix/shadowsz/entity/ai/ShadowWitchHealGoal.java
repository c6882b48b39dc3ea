package com.renlanix.shadowsz.entity.ai;

import com.renlanix.shadowsz.shadow.ShadowSummoner;

import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;

/**
 * Throws regeneration potions at the witch's wounded owner, or at a wounded
 * shadow of the same owner.
 */
public class ShadowWitchHealGoal extends Goal {
    /**
     * Counted in canUse calls, not ticks: the post-decrement skips 200 calls after a throw and
     * allows the 201st.
     */
    private static final int COOLDOWN = 200; // ticks between throws
    /**
     * The owner is healed below this fraction; with 20 max health, that is below 15.
     */
    private static final float HEAL_THRESHOLD = 0.75f;
    private final Mob witch;
    /**
     * A new goal waits 100 canUse calls before its first throw.
     */
    private int cooldown = 100;
    @Nullable
    private LivingEntity healTarget;

    public ShadowWitchHealGoal(Mob witch) {
        this.witch = witch;
        // Claims MOVE and LOOK, so it cannot run alongside other goals holding either flag.
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (cooldown-- > 0) return false;
        healTarget = findTarget();
        return healTarget != null;
    }

    @Override
    public boolean canContinueToUse() {
        // The whole throw happens in start, so returning false stops the goal right after.
        return false; // one potion per use, the goal loop re-evaluates
    }

    @Override
    public void start() {
        LivingEntity target = healTarget;
        // Potions spawn only on the server; this early return leaves the cooldown unchanged.
        if (target == null || !(witch.level() instanceof ServerLevel level)) return;
        ItemStack stack = new ItemStack(Items.SPLASH_POTION);
        stack.set(DataComponents.POTION_CONTENTS,
                new PotionContents(Potions.STRONG_REGENERATION));
        ThrownPotion potion = new ThrownPotion(level, witch);
        potion.setItem(stack);
        potion.setPos(witch.getX(), witch.getEyeY() - 0.1, witch.getZ());
        // Aim with an arc: lift the shot in proportion to the horizontal distance.
        double dx = target.getX() - witch.getX();
        double dz = target.getZ() - witch.getZ();
        // For example, a target 10 blocks away horizontally adds 2 to the upward aim.
        double dy = target.getEyeY() - potion.getY()
                + Math.sqrt(dx * dx + dz * dz) * 0.2;
        potion.shoot(dx, dy, dz, 0.75f, 8.0f);
        level.addFreshEntity(potion);
        witch.swing(InteractionHand.MAIN_HAND);
        cooldown = COOLDOWN;
        // Cleared so the next canUse picks a fresh target.
        healTarget = null;
    }

    @Nullable
    private LivingEntity findTarget() {
        Player owner = ShadowSummoner.getOwner(witch);
        if (owner == null) return null;
        // The owner, if hurt and within the 16-block reach used for shadows, comes first.
        if (witch.distanceToSqr(owner) <= 16 * 16 && owner.getHealth() < owner.getMaxHealth() * HEAL_THRESHOLD) {
            return owner;
        }
        // Otherwise the first wounded nearby shadow of the same owner.
        List<Mob> wounded = witch.level().getEntitiesOfClass(Mob.class,
                witch.getBoundingBox().inflate(16, 8, 16),
                m -> m != witch && ShadowSummoner.isShadow(m)
                        && ShadowSummoner.getOwnerId(witch) != null
                        && ShadowSummoner.getOwnerId(witch).equals(ShadowSummoner.getOwnerId(m))
                        && m.getHealth() < m.getMaxHealth() * 0.5f);
        return wounded.isEmpty() ? null : wounded.get(0);
    }
}
