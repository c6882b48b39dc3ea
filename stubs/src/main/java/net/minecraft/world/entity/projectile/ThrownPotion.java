// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A thrown potion: falls and breaks on the first living entity it touches or at the thrower's feet height. */
public class ThrownPotion extends Projectile {
    private ItemStack item = ItemStack.EMPTY;
    private double groundY = Double.NEGATIVE_INFINITY;

    public ThrownPotion(EntityType<? extends ThrownPotion> type, Level level) {
        super(type, level);
    }

    public ThrownPotion(Level level, LivingEntity thrower) {
        this(EntityType.POTION, level);
        setOwner(thrower);
        groundY = thrower.getY();
        setPos(thrower.getX(), thrower.getEyeY() - 0.1, thrower.getZ());
    }

    public ItemStack getItem() { return item; }

    public void setItem(ItemStack item) { this.item = item.copy(); }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide || isRemoved()) return;
        setPos(position().add(getDeltaMovement()));
        setDeltaMovement(getDeltaMovement().scale(0.99).add(0, -0.05, 0));
        boolean hitEntity = !level().getEntitiesOfClass(LivingEntity.class, getBoundingBox(),
                e -> e != getOwner() && e.isAlive()).isEmpty();
        if (hitEntity || getY() <= groundY || tickCount > 200) {
            discard();
        }
    }
}
