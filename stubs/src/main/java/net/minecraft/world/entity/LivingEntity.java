// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

/** Health, attributes, effects, damage and death (events as in the shared design; players stay dead for respawn). */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    protected boolean dead;
    public int deathTime, hurtTime;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    @Nullable
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    @Nullable
    protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        this.attributes = new AttributeMap(supplier != null ? supplier : createLivingAttributes().build(), this::onAttributeUpdated);
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        // This stub's builder holds only these three attributes, while Minecraft's base living
        // attributes add more, such as knockback resistance and armor toughness.
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.ARMOR).add(Attributes.MOVEMENT_SPEED);
    }

    /**
     * Defines no synced data, unlike Minecraft, where health and other living state are synced
     * entity data; here health is a plain field.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    // --- attributes

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }

    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    public double getAttributeBaseValue(Holder<Attribute> attribute) { return attributes.getBaseValue(attribute); }

    /** Keeps health within a lowered max health. */
    protected void onAttributeUpdated(AttributeInstance instance) {
        if (attributes != null && instance.getAttribute().value() == Attributes.MAX_HEALTH.value() && health > getMaxHealth()) {
            health = getMaxHealth();
        }
    }

    // --- health

    public float getHealth() { return health; }

    /** Clamped to [0, max]; a positive value also clears the dead state (revive / respawn). */
    public void setHealth(float health) {
        // Unlike Minecraft, whose setHealth only clamps, a positive value here also resets dead
        // and deathTime.
        this.health = Math.max(0, Math.min(getMaxHealth(), health));
        if (this.health > 0) {
            dead = false;
            deathTime = 0;
        }
    }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public void heal(float amount) {
        // No LivingHealEvent is posted here, unlike NeoForge, which lets listeners change or
        // cancel the heal before it is applied.
        if (getHealth() > 0) setHealth(getHealth() + amount);
    }

    public boolean isDeadOrDying() { return health <= 0; }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0; }

    @Override
    public boolean isPushable() { return isAlive() && !isSpectator(); }

    @Override
    public boolean isPickable() { return !isRemoved(); }

    /**
     * Empty in this stub, while Minecraft pushes the other entity away.
     */
    protected void doPush(Entity entity) {
    }

    /**
     * Checks only dimension and range, unlike Minecraft, which also casts a ray so that blocks can
     * hide the other entity.
     */
    public boolean hasLineOfSight(Entity other) { return other.level() == level() && distanceToSqr(other) < 128 * 128; }

    /**
     * Empty in this stub, while Minecraft starts the swing animation and tells clients about it.
     */
    public void swing(InteractionHand hand) {}

    // --- damage and death

    /** Server only: LivingIncomingDamageEvent (cancel = none), LivingDamageEvent.Pre (amount), then health loss and death. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide || isInvulnerableTo(source) || isDeadOrDying()) return false;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) return false;
        amount = incoming.getAmount();
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living && attacker != this) {
            setLastHurtByMob(living);
            if (attacker instanceof Player p) setLastHurtByPlayer(p);
        }
        hurtTime = 10;
        // This stub has no invulnerability ticks, no armor or absorption reduction, no knockback
        // and no LivingDamageEvent.Post, all of which Minecraft's hurt handles.
        LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, amount));
        float dealt = Math.max(0, pre.getNewDamage());
        if (isDeadOrDying()) return true;
        setHealth(getHealth() - dealt);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** LivingDeathEvent (cancel keeps the entity as it is), then drops through LivingDropsEvent. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        if (!level().isClientSide) {
            List<ItemEntity> drops = new ArrayList<>();
            dropCustomDeathLoot(source, drops);
            if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops)).isCanceled()) {
                for (ItemEntity item : drops) level().addFreshEntity(item);
            }
        }
    }

    /** Adds this entity's death drops to the list (none by default). */
    protected void dropCustomDeathLoot(DamageSource source, List<ItemEntity> drops) {
    }

    protected ItemEntity makeDrop(ItemStack stack) {
        ItemEntity item = new ItemEntity(level(), getX(), getY() + 0.5, getZ(), stack);
        item.setDefaultPickUpDelay();
        return item;
    }

    public int getExperienceReward() { return 0; }

    /** Runs while dead: at deathTime 20 the experience drop (LivingExperienceDropEvent) and removal. */
    protected void tickDeath() {
        if (++deathTime < 20 || isRemoved() || level().isClientSide) return;
        int xp = getExperienceReward();
        LivingExperienceDropEvent e = NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, xp));
        if (!e.isCanceled() && e.getDroppedExperience() > 0 && lastHurtByPlayer != null) {
            level().addFreshEntity(new ExperienceOrb(level(), getX(), getY(), getZ(), e.getDroppedExperience()));
        }
        remove(RemovalReason.KILLED);
    }

    @Nullable
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(@Nullable LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = tickCount;
    }

    @Nullable
    public LivingEntity getLastHurtMob() { return lastHurtMob; }

    public int getLastHurtMobTimestamp() { return lastHurtMobTimestamp; }

    public void setLastHurtMob(Entity mob) {
        lastHurtMob = mob instanceof LivingEntity le ? le : null;
        lastHurtMobTimestamp = tickCount;
    }

    /** Marks the player as the killer for the next 100 ticks. */
    public void setLastHurtByPlayer(@Nullable Player player) {
        lastHurtByPlayer = player;
        lastHurtByPlayerTime = 100;
    }

    // --- effects

    /** Posts MobEffectEvent.Applicable; DEFAULT applies when {@link #canBeAffected} says so. */
    public boolean addEffect(MobEffectInstance instance) {
        MobEffectEvent.Applicable e = NeoForge.EVENT_BUS.post(new MobEffectEvent.Applicable(this, instance));
        if (!e.getApplicationResult()) return false;
        MobEffectInstance old = activeEffects.get(instance.getEffect().value());
        if (old == null) {
            // The effect is only stored; Minecraft also applies the effect's attribute modifiers
            // and syncs it to clients.
            activeEffects.put(instance.getEffect().value(), instance);
            return true;
        }
        return old.update(instance);
    }

    public boolean canBeAffected(MobEffectInstance instance) { return true; }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect.value()); }

    protected void tickEffects() {
        // Expired effects are dropped silently, while NeoForge posts MobEffectEvent.Expired and
        // Minecraft removes their attribute modifiers.
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        while (it.hasNext()) if (!it.next().tick()) it.remove();
    }

    // --- equipment

    public abstract ItemStack getItemBySlot(EquipmentSlot slot);

    public abstract void setItemSlot(EquipmentSlot slot, ItemStack stack);

    /** The slot an item is worn in, from its id (helmet, chestplate, leggings, boots, shield). */
    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        // Guesses the slot from the id's suffix, unlike Minecraft, which reads the item's own
        // equipment data.
        String id = String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        if (id.endsWith("_helmet")) return EquipmentSlot.HEAD;
        if (id.endsWith("_chestplate")) return EquipmentSlot.CHEST;
        if (id.endsWith("_leggings")) return EquipmentSlot.LEGS;
        if (id.endsWith("_boots")) return EquipmentSlot.FEET;
        return id.endsWith("shield") ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND;
    }

    // --- ticking

    @Override
    public void tick() {
        super.tick();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        // Client-side ticking ends here in this stub, while in Minecraft effects and aiStep run on
        // both sides.
        if (level().isClientSide) return;
        if (isDeadOrDying()) {
            tickDeath();
            return;
        }
        if (hurtTime > 0) hurtTime--;
        if (lastHurtByPlayerTime > 0 && --lastHurtByPlayerTime == 0) lastHurtByPlayer = null;
        tickEffects();
        aiStep();
    }

    /** Movement: AI (mobs) then the entity's own motion. */
    public void aiStep() {
        serverAiStep();
        // No gravity, collisions or block friction, unlike Minecraft's travel; motion here only
        // shrinks by 0.6 each tick.
        if (getDeltaMovement().lengthSqr() > 1.0E-6) {
            setPos(position().add(getDeltaMovement()));
            setDeltaMovement(getDeltaMovement().scale(0.6));
        }
    }

    protected void serverAiStep() {
    }

    // --- NBT

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
        tag.putInt("HurtTime", hurtTime);
        tag.putInt("DeathTime", deathTime);
        CompoundTag attrs = new CompoundTag();
        // Attributes are saved as a compound keyed by id rather than Minecraft's list layout, and
        // active effects are not saved at all, unlike in Minecraft.
        for (AttributeInstance inst : attributes.getInstances()) {
            ResourceLocation id = BuiltInRegistries.ATTRIBUTE.getKey(inst.getAttribute().value());
            if (id == null) continue;
            CompoundTag a = new CompoundTag();
            a.putDouble("Base", inst.getBaseValue());
            CompoundTag mods = new CompoundTag();
            for (AttributeModifier m : inst.getPermanentModifiers()) {
                CompoundTag mt = new CompoundTag();
                mt.putDouble("Amount", m.amount());
                mt.putInt("Operation", m.operation().ordinal());
                mods.put(m.id().toString(), mt);
            }
            a.put("Modifiers", mods);
            attrs.put(id.toString(), a);
        }
        tag.put("attributes", attrs);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        CompoundTag attrs = tag.getCompound("attributes");
        for (AttributeInstance inst : attributes.getInstances()) {
            ResourceLocation id = BuiltInRegistries.ATTRIBUTE.getKey(inst.getAttribute().value());
            if (id == null || !attrs.contains(id.toString())) continue;
            CompoundTag a = attrs.getCompound(id.toString());
            inst.setBaseValue(a.getDouble("Base"));
            CompoundTag mods = a.getCompound("Modifiers");
            for (String key : mods.getAllKeys()) {
                ResourceLocation mid = ResourceLocation.parse(key);
                inst.removeModifier(mid);
                CompoundTag mt = mods.getCompound(key);
                inst.addPermanentModifier(new AttributeModifier(mid, mt.getDouble("Amount"),
                        AttributeModifier.Operation.values()[mt.getInt("Operation")]));
            }
        }
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
        hurtTime = tag.getInt("HurtTime");
        deathTime = tag.getInt("DeathTime");
    }
}
