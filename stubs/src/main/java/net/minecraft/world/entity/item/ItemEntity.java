// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.entity.item;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A dropped item stack; it can't be picked up while its pickup delay runs and despawns after 6000 ticks. */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay, age;
    @Nullable
    private Entity owner;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setItem(item);
    }

    public ItemStack getItem() { return item; }

    public void setItem(ItemStack item) { this.item = item; }

    /** The thrower, if any. */
    @Nullable
    public Entity getOwner() { return owner; }

    public void setThrower(@Nullable Entity owner) { this.owner = owner; }

    public boolean hasPickUpDelay() { return pickupDelay > 0; }

    public void setPickUpDelay(int ticks) { this.pickupDelay = ticks; }

    public void setDefaultPickUpDelay() { setPickUpDelay(10); }

    public void setNoPickUpDelay() { setPickUpDelay(0); }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        // Every item despawns at age 6000 here, while vanilla never despawns one whose age is
        // -32768.
        if (item.isEmpty() || ++age >= 6000) discard();
    }

    @Override
    public boolean isAlive() { return super.isAlive() && !item.isEmpty(); }

    /**
     * Defines no synced data, so the stack is a plain field here, while vanilla keeps it in synced
     * entity data.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("PickupDelay", pickupDelay);
        tag.putInt("Age", age);
        if (!item.isEmpty()) tag.put("Item", item.save(registryAccess()));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        pickupDelay = tag.getInt("PickupDelay");
        age = tag.getInt("Age");
        item = ItemStack.parse(registryAccess(), tag.getCompound("Item")).orElse(ItemStack.EMPTY);
    }
}
