// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.entity;

import java.util.List;
import java.util.function.IntConsumer;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingConversionEvent;

/** A living entity with AI: goal/target selectors (targets first), straight-line navigation, look control, brain, target, equipment. */
public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl(this);
    private final Brain<Mob> brain = new Brain<>();
    private final ItemStack[] handItems = {ItemStack.EMPTY, ItemStack.EMPTY};
    private final ItemStack[] armorItems = {ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY};
    @Nullable
    private LivingEntity target;
    private boolean persistenceRequired;
    protected int xpReward;
    private int timeInOverworld;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        // Runs on both sides here, while Minecraft registers goals only when the level is not
        // client-side.
        registerGoals();
    }

    /** Subclasses add their goals here (called from the constructor). */
    protected void registerGoals() {
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16);
    }

    public PathNavigation getNavigation() { return navigation; }

    public LookControl getLookControl() { return lookControl; }

    public Brain<?> getBrain() { return brain; }

    public int getMaxHeadXRot() { return 40; }

    // --- target

    @Nullable
    public LivingEntity getTarget() { return target; }

    /** Posts LivingChangeTargetEvent: cancel keeps the old target, else the event's new target is set. */
    public void setTarget(@Nullable LivingEntity target) {
        if (target == this.target) return;
        LivingChangeTargetEvent e = NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, target));
        if (!e.isCanceled()) this.target = e.getNewAboutToBeSetTarget();
    }

    public boolean canAttack(LivingEntity target) {
        return target != this && target.isAlive() && !target.isSpectator();
    }

    /** A melee hit for ATTACK_DAMAGE as mob-attack damage; remembers the target as last hurt. */
    public boolean doHurtTarget(Entity target) {
        AttributeInstance dmg = getAttribute(Attributes.ATTACK_DAMAGE);
        // Deals the damage only; Minecraft's melee hit also applies knockback and enchantment
        // effects.
        boolean hit = target.hurt(damageSources().mobAttack(this), dmg == null ? 0 : (float) dmg.getValue());
        if (hit) setLastHurtMob(target);
        return hit;
    }

    // --- movement and AI

    @Override
    protected void serverAiStep() {
        brain.tick();
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        lookControl.tick();
    }

    /** Teleports to the spot (the stand-in world has no blocks, so it always fits). */
    public boolean randomTeleport(double x, double y, double z, boolean broadcast) {
        teleportTo(x, y, z);
        navigation.stop();
        return true;
    }

    /** Pickup of {@code count} items from the entity (animation only). */
    public void take(Entity entity, int count) {
    }

    public void setPersistenceRequired() { persistenceRequired = true; }

    public boolean removeWhenFarAway(double distance) { return true; }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        return isAlive() ? mobInteract(player, hand) : InteractionResult.PASS;
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /** Posts LivingConversionEvent.Pre; unless cancelled, replaces this mob with a new {@code outcome}. */
    @Nullable
    protected <T extends Mob> T convertTo(EntityType<T> outcome, IntConsumer timer) {
        if (NeoForge.EVENT_BUS.post(new LivingConversionEvent.Pre(this, outcome, timer)).isCanceled()) return null;
        T mob = outcome.create(level());
        if (mob == null) return null;
        // Copies only position, rotation, name, persistence and equipment, while Minecraft's
        // conversion also carries over traits such as baby state and the no-AI flag.
        mob.moveTo(getX(), getY(), getZ(), getYRot(), getXRot());
        mob.setCustomName(getCustomName());
        if (persistenceRequired) mob.setPersistenceRequired();
        for (EquipmentSlot s : EquipmentSlot.values()) mob.setItemSlot(s, getItemBySlot(s).copy());
        level().addFreshEntity(mob);
        discard();
        return mob;
    }

    /** Nether mobs outside the nether: past 300 ticks each tick tries {@link #convertTo} {@code outcome}. */
    protected void tickZombification(boolean immune, EntityType<? extends Mob> outcome) {
        if (immune || Level.NETHER.equals(level().dimension())) {
            timeInOverworld = 0;
        } else if (++timeInOverworld > 300) {
            convertTo(outcome, t -> timeInOverworld = t);
        }
    }

    // --- equipment and drops

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot.getType() == EquipmentSlot.Type.HAND ? handItems[slot.getIndex()] : armorItems[slot.getIndex()];
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        (slot.getType() == EquipmentSlot.Type.HAND ? handItems : armorItems)[slot.getIndex()] = stack;
    }

    /** A mob drops everything it wears or holds. */
    @Override
    protected void dropCustomDeathLoot(DamageSource source, List<ItemEntity> drops) {
        // Drops every non-empty stack, unlike Minecraft, where each slot drops by its own drop
        // chance unless the item was picked up.
        for (EquipmentSlot s : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(s);
            if (!stack.isEmpty()) {
                drops.add(makeDrop(stack));
                setItemSlot(s, ItemStack.EMPTY);
            }
        }
    }

    @Override
    public int getExperienceReward() { return xpReward; }

    // --- NBT

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("ArmorItems", saveItems(armorItems));
        tag.put("HandItems", saveItems(handItems));
        tag.putBoolean("PersistenceRequired", persistenceRequired);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("ArmorItems")) loadItems(tag.getList("ArmorItems", 10), armorItems);
        if (tag.contains("HandItems")) loadItems(tag.getList("HandItems", 10), handItems);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
    }

    private ListTag saveItems(ItemStack[] items) {
        ListTag list = new ListTag();
        for (ItemStack s : items) list.add(s.isEmpty() ? new CompoundTag() : s.save(registryAccess()));
        return list;
    }

    private void loadItems(ListTag list, ItemStack[] items) {
        for (int i = 0; i < items.length; i++) {
            items[i] = i < list.size() ? ItemStack.parse(registryAccess(), list.getCompound(i)).orElse(ItemStack.EMPTY) : ItemStack.EMPTY;
        }
    }
}
