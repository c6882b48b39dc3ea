// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.entity.monster.warden;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** A warden: anger per entity; targets only through {@link #canTargetEntity} (gated by the mod's mixin, not applied here). */
public class Warden extends Monster {
    private final Map<UUID, Integer> anger = new HashMap<>();

    public Warden(EntityType<? extends Warden> type, Level level) {
        super(type, level);
    }

    public boolean canTargetEntity(Entity entity) {
        return entity instanceof LivingEntity le && le != this && le.isAlive() && !le.isSpectator() && !(le instanceof Warden);
    }

    public void increaseAngerAt(Entity entity) {
        if (canTargetEntity(entity)) anger.merge(entity.getUUID(), 35, (a, b) -> Math.min(150, a + b));
    }

    public void setAttackTarget(LivingEntity target) {
        if (!canTargetEntity(target)) return;
        getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, target);
        setTarget(target);
    }
}
