// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** Piglin kin: outside the nether they zombify after 300 ticks unless immune. */
public abstract class AbstractPiglin extends Monster {
    private boolean immuneToZombification;

    protected AbstractPiglin(EntityType<? extends AbstractPiglin> type, Level level) {
        super(type, level);
    }

    public boolean isImmuneToZombification() { return immuneToZombification; }

    public void setImmuneToZombification(boolean immune) { this.immuneToZombification = immune; }

    @Override
    protected void serverAiStep() {
        super.serverAiStep();
        tickZombification(immuneToZombification, EntityType.ZOMBIFIED_PIGLIN);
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
