// Stand-in for Mowzie's Mobs: not the real code, written from the mod's calls so that it builds and runs.
package com.bobmowzie.mowziesmobs.server.entity.effects;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A spell effect entity in the world, traced back to the mob that cast it. */
public class EntityMagicEffect extends Entity {
    @Nullable
    public LivingEntity caster;

    public EntityMagicEffect(EntityType<? extends EntityMagicEffect> type, Level level) {
        super(type, level);
    }

    @Nullable
    public LivingEntity getCaster() {
        return caster;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
