// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.entity.animal.horse;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A tameable mount; opening its inventory is recorded in {@link #inventoryOpenedBy}. */
public abstract class AbstractHorse extends Animal implements OwnableEntity {
    private boolean tamed;
    @Nullable
    private UUID owner;
    /** The last player whose inventory screen was opened on this horse. */
    @Nullable
    public Player inventoryOpenedBy;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }

    public boolean isTamed() { return tamed; }

    public void setTamed(boolean tamed) { this.tamed = tamed; }

    @Nullable
    @Override
    public UUID getOwnerUUID() { return owner; }

    public void setOwnerUUID(@Nullable UUID owner) { this.owner = owner; }

    /** Opens the horse's inventory for a player (only when tamed). */
    public void openCustomInventoryScreen(Player player) {
        if (!level().isClientSide && tamed) inventoryOpenedBy = player;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("Tame", tamed);
        if (owner != null) tag.putUUID("Owner", owner);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        tamed = tag.getBoolean("Tame");
        owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
    }
}
