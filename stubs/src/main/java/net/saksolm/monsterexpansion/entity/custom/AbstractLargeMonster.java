// Stand-in for Monster Expansion: not the real code, written from the mod's calls so that it builds and runs.
package net.saksolm.monsterexpansion.entity.custom;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

/** Base of the large monsters, tameable: a tamed stance, a tamed behavior and threat per attacker (concrete here). */
public class AbstractLargeMonster extends TamableAnimal {
    public enum TamedStance { FOLLOWING, SITTING, WANDERING }

    public enum TamedBehavior { NEUTRAL, AGGRESSIVE }

    private TamedStance stance = TamedStance.WANDERING;
    private TamedBehavior behavior = TamedBehavior.NEUTRAL;
    public final Map<UUID, Float> threat = new HashMap<>();

    public AbstractLargeMonster(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public TamedStance getTamedStance() {
        return stance;
    }

    public void setTamedStance(TamedStance stance) {
        this.stance = stance;
    }

    public TamedBehavior getTamedBehavior() {
        return behavior;
    }

    public void setTamedBehavior(TamedBehavior behavior) {
        this.behavior = behavior;
    }

    public void addThreat(UUID source, float amount) {
        threat.merge(source, amount, Float::sum);
    }
}
