// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.entity.monster.hoglin;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

/** A hoglin: fights in melee; outside the nether it turns into a zoglin after 300 ticks unless immune. */
public class Hoglin extends Animal implements Enemy {
    private boolean immuneToZombification;

    public Hoglin(EntityType<? extends Hoglin> type, Level level) {
        super(type, level);
        xpReward = 5;
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, false));
    }

    public void setImmuneToZombification(boolean immune) { this.immuneToZombification = immune; }

    @Override
    protected void serverAiStep() {
        super.serverAiStep();
        tickZombification(immuneToZombification, EntityType.ZOGLIN);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (immuneToZombification) tag.putBoolean("IsImmuneToZombification", true);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        immuneToZombification = tag.getBoolean("IsImmuneToZombification");
    }
}
