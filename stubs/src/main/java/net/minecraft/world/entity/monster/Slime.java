// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** A slime of size 1..127 (NBT "Size" = size - 1); killed above size 1 it splits into 2..4 half-size slimes. */
public class Slime extends Mob implements Enemy {
    private int size = 1;

    public Slime(EntityType<? extends Slime> type, Level level) {
        super(type, level);
        setSize(1, true);
    }

    public int getSize() { return size; }

    public void setSize(int size, boolean resetHealth) {
        this.size = Math.max(1, Math.min(127, size));
        // Only max health follows size here, while vanilla also sets movement speed and attack
        // damage from size.
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(this.size * this.size);
        refreshDimensions();
        if (resetHealth) setHealth(getMaxHealth());
        xpReward = this.size;
    }

    @Override
    public EntityDimensions getDefaultDimensions(Pose pose) {
        EntityDimensions d = super.getDefaultDimensions(pose);
        return EntityDimensions.scalable(d.width() * size, d.height() * size);
    }

    @Override
    public void remove(RemovalReason reason) {
        if (reason == RemovalReason.KILLED && size > 1 && isDeadOrDying() && !level().isClientSide) {
            int n = 2 + random.nextInt(3);
            for (int i = 0; i < n; i++) {
                // Children get only size and position, while vanilla also copies the parent's
                // custom name, no-AI and persistence.
                Slime child = (Slime) getType().create(level());
                if (child == null) continue;
                child.setSize(size / 2, true);
                child.moveTo(getX() + (i % 2 - 0.5) * size / 4.0, getY() + 0.5, getZ() + (i / 2 - 0.5) * size / 4.0, random.nextFloat() * 360, 0);
                level().addFreshEntity(child);
            }
        }
        super.remove(reason);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Size", size - 1);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        setSize(tag.getInt("Size") + 1, false);
        super.readAdditionalSaveData(tag);
    }
}
