// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.entity.ai.targeting;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Whether an entity may pick another as a combat target: alive, attackable, visible. */
public class TargetingConditions {
    private TargetingConditions() {
    }

    public static TargetingConditions forCombat() { return new TargetingConditions(); }

    public boolean test(@Nullable LivingEntity attacker, LivingEntity target) {
        if (attacker == target || !target.isAlive() || target.isSpectator()) return false;
        if (attacker == null) return true;
        if (attacker instanceof Mob mob && !mob.canAttack(target)) return false;
        return attacker.hasLineOfSight(target);
    }
}
