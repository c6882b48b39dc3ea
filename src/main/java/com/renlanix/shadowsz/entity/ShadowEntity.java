/*
 * Holds an absorbed mob as a type id and an NBT compound in synced entity data, so clients can
 * rebuild a render-only copy of it while the server keeps the gameplay state. On the server each
 * tick ages the shadow against a fixed lifetime and discards it when that runs out. Shift plus
 * right-click with the main hand hands off to ShadowEvents.tryAbsorb, and a per-player
 * failed-attempt count is kept for that flow. On the client the display copy is built lazily and
 * cached, and the cache is invalidated whenever either stored-mob field changes through sync. The
 * stored mob, max health, attempt counts and spawn time are all written to and read back from save
 * data.
 */
package com.renlanix.shadowsz.entity;

import com.renlanix.shadowsz.shadow.ShadowEvents;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A dormant "shadow cage". It stores the NBT of an absorbed mob and renders it as
 * an animated display entity (client-side). It cannot be pushed.
 * Carries a per-player failed-attempt counter.
 */
public class ShadowEntity extends Mob {

    /** Stored mob: the entity type registry id. */
    private static final EntityDataAccessor<String> DATA_TYPE_ID =
            SynchedEntityData.defineId(ShadowEntity.class, EntityDataSerializers.STRING);
    /** Stored mob: full entity NBT (health, custom name, etc.). */
    private static final EntityDataAccessor<CompoundTag> DATA_MOB_NBT =
            SynchedEntityData.defineId(ShadowEntity.class, EntityDataSerializers.COMPOUND_TAG);

    /** Server-side only: per-player count of failed attempts. */
    private final Map<UUID, Integer> failedAttempts = new HashMap<>();

    /** Lifetime of a shadow before it expires. */
    public static final long LIFETIME_TICKS = 20L * 60L * 5L; // 5 minutes at 20 tps
    public static final int MAX_ATTEMPTS = 3;
    /** Game-tick at which this shadow spawn was recorded (-1 = not yet set). */
    private long spawnGameTime = -1L;

    /** Max health of the absorbed mob. */
    private float storedMaxHealth = 0F;

    /**
     * Cached render copy built by getOrCreateDisplayEntity; it is null both before the first build
     * and after a build that failed, and displayInitialized tells those two cases apart.
     */
    @Nullable
    private Entity displayEntity;
    /**
     * Set once a build has been tried, so a failed build is not retried on every call; it is
     * cleared only when the stored type or NBT changes.
     */
    private boolean displayInitialized;

    public ShadowEntity(EntityType<? extends ShadowEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Uses plain mob attributes; the absorbed mob's max health is kept separately in
     * storedMaxHealth rather than in the attribute map.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // The empty id default means "no stored mob": getStoredType returns null for it, and
        // dimensions and the type name fall back to the shadow's own.
        builder.define(DATA_TYPE_ID, "");
        builder.define(DATA_MOB_NBT, new CompoundTag());
    }

    /** Stores the absorbed mob. */
    public void setStoredMob(String typeId, CompoundTag nbt) {
        // Writing the two synced fields sends them to clients; refreshDimensions then recomputes
        // the hitbox from the new type through getDefaultDimensions.
        this.entityData.set(DATA_TYPE_ID, typeId);
        this.entityData.set(DATA_MOB_NBT, nbt);
        this.refreshDimensions();
    }

    public void setStoredMaxHealth(float health) { this.storedMaxHealth = health; }

    public float getStoredMaxHealth() { return storedMaxHealth; }

    /** Server-side only. Increments and returns the failed-attempt count for a player. */
    public int addFailedAttempt(UUID player) {
        // merge inserts 1 for a player with no entry and otherwise adds 1, returning the new
        // count; a player's first failure returns 1 and the second returns 2.
        return failedAttempts.merge(player, 1, Integer::sum);
    }

    /** Server-side only. Returns the failed-attempt count for a player. */
    public int getFailedAttempts(UUID player) {
        // A player with no recorded failures counts as 0. The map is not synced, so on a client
        // this is always 0.
        return failedAttempts.getOrDefault(player, 0);
    }

    public String getStoredTypeId() {
        return this.entityData.get(DATA_TYPE_ID);
    }

    public CompoundTag getStoredNbt() {
        return this.entityData.get(DATA_MOB_NBT);
    }

    @Nullable
    public EntityType<?> getStoredType() {
        String id = getStoredTypeId();
        // An empty id short-circuits before lookup; an id that names no registered type also
        // yields null through the empty Optional.
        if (id.isEmpty()) return null;
        return EntityType.byString(id).orElse(null);
    }

    // ------------------------------------------------------------------
    // Display entity — animated copy of the stored mob
    // ------------------------------------------------------------------

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Only the two stored-mob keys reset the cache. Clearing displayInitialized makes the next
        // getOrCreateDisplayEntity rebuild from the new data, and refreshDimensions makes the
        // client hitbox follow the new type.
        if (DATA_TYPE_ID.equals(key) || DATA_MOB_NBT.equals(key)) {
            this.displayEntity = null;
            this.displayInitialized = false;
            this.refreshDimensions();
        }
    }

    @Override
    public EntityDimensions getDefaultDimensions(Pose pose) {
        EntityType<?> type = getStoredType();
        // Uses the stored type's base dimensions from its EntityType, not any size held in the
        // stored NBT.
        return type != null ? type.getDimensions() : super.getDefaultDimensions(pose);
    }

    @Override
    public void tick() {
        super.tick();

        // Clients spawn two drifting portal particles per tick and return early, so the lifetime
        // check below runs on the server only.
        if (level().isClientSide) {
            for (int i = 0; i < 2; i++) {
                level().addParticle(
                        ParticleTypes.PORTAL,
                        getRandomX(0.5), getRandomY() - 0.25, getRandomZ(0.5),
                        (random.nextDouble() - 0.5) * 2, -random.nextDouble(), (random.nextDouble() - 0.5) * 2);
            }
            return;
        }

        // Server-side: expire after the fixed lifetime
        if (spawnGameTime < 0) spawnGameTime = level().getGameTime();
        // The first server tick stamps spawnGameTime. It is saved, so a reload keeps the shadow's
        // age. With LIFETIME_TICKS at 6000, a shadow stamped at game time 1000 is discarded on the
        // first tick at or after 7000.
        if (level().getGameTime() - spawnGameTime >= LIFETIME_TICKS) {
            ((ServerLevel) level()).sendParticles(
                    ParticleTypes.PORTAL,
                    getX(), getY() + getBbHeight() / 2.0, getZ(),
                    20, 0.3, 0.5, 0.3, 0.05);
            // discard removes the entity directly without a death, so no death handling or drops
            // occur.
            discard();
        }
    }

    // ------------------------------------------------------------------
    // Interaction — shift + right-click to absorb
    // ------------------------------------------------------------------

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Restricting to the main hand keeps the off-hand pass from absorbing a second time. The
        // absorb runs only on the server. sidedSuccess returns SUCCESS on the client and CONSUME
        // on the server, so the interaction stops here on both sides.
        if (player.isShiftKeyDown() && hand == InteractionHand.MAIN_HAND) {
            if (!level().isClientSide && player instanceof ServerPlayer sp) {
                ShadowEvents.tryAbsorb(sp, this);
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        return super.mobInteract(player, hand);
    }

    // ------------------------------------------------------------------
    // Only damage that bypasses invulnerability can hurt it
    // ------------------------------------------------------------------

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Every damage source is refused unless its type is in the bypasses-invulnerability tag,
        // so ordinary attacks never hurt the shadow.
        return !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    // ------------------------------------------------------------------
    // Never pushed and never pushes others
    // ------------------------------------------------------------------

    @Override
    public boolean isPushable() {
        // Together with the empty doPush below, the shadow is never moved by collisions and never
        // moves others.
        return false;
    }

    @Override
    protected void doPush(Entity entity) {
    }

    // ------------------------------------------------------------------
    // Never despawns by distance
    // ------------------------------------------------------------------

    @Override
    public boolean removeWhenFarAway(double distance) {
        // Distance never despawns it; apart from damage that bypasses invulnerability, the
        // lifetime timer in tick is what removes it.
        return false;
    }

    @Override
    protected Component getTypeName() {
        EntityType<?> t = getStoredType();
        // A shadow holding a zombie is named "Shadow Zombie"; with no stored type it uses the
        // entity's default type name.
        return t == null ? super.getTypeName() : Component.literal("Shadow ").append(t.getDescription());
    }

    // ------------------------------------------------------------------
    // NBT persistence
    // ------------------------------------------------------------------

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Saves the type id, mob NBT and max health, then the attempt map as a list of compounds
        // each holding a Player UUID and a Count.
        tag.putString("StoredType", getStoredTypeId());
        tag.put("StoredMob", getStoredNbt());
        tag.putFloat("StoredMaxHealth", storedMaxHealth);

        ListTag attempts = new ListTag();
        for (Map.Entry<UUID, Integer> e : failedAttempts.entrySet()) {
            CompoundTag t = new CompoundTag();
            t.putUUID("Player", e.getKey());
            t.putInt("Count", e.getValue());
            attempts.add(t);
        }
        tag.put("FailedAttempts", attempts);
        // If the shadow never ticked on the server, -1 is saved and the clock starts on its first
        // tick after loading.
        tag.putLong("SpawnGameTime", spawnGameTime);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Missing keys read as an empty string and an empty compound, which leaves the shadow with
        // no stored mob; going through setStoredMob also refreshes dimensions.
        setStoredMob(tag.getString("StoredType"), tag.getCompound("StoredMob"));
        storedMaxHealth = tag.getFloat("StoredMaxHealth");

        // Clearing first makes loaded counts replace any existing ones instead of merging with
        // them.
        failedAttempts.clear();
        ListTag attempts = tag.getList("FailedAttempts", Tag.TAG_COMPOUND);
        for (int i = 0; i < attempts.size(); i++) {
            CompoundTag t = attempts.getCompound(i);
            // Entries without a Player UUID are skipped rather than loaded under a missing key.
            if (t.hasUUID("Player")) {
                failedAttempts.put(t.getUUID("Player"), t.getInt("Count"));
            }
        }
        // Without a saved time the shadow counts as unstamped, so its lifetime restarts on the
        // next server tick.
        spawnGameTime = tag.contains("SpawnGameTime") ? tag.getLong("SpawnGameTime") : -1L;
    }

    /** Returns the animated display entity, or null if the stored mob cannot be created. */
    @Nullable
    public Entity getOrCreateDisplayEntity() {
        // Returns the cached result, including a null from an earlier failed build, until synced
        // data changes.
        if (displayInitialized) return displayEntity;
        displayInitialized = true;
        try {
            EntityType<?> type = getStoredType();
            if (type == null) return null;
            // A stored shadow is never displayed
            if (type == ModEntities.SHADOW.get()) return null;

            // The copy is created in this shadow's level but is not added to it here, so it exists
            // only as an object to render.
            Entity created = type.create(this.level());
            if (created == null) return null;

            // Works on a copy so removing Brain does not change the NBT held in synced data.
            CompoundTag nbt = getStoredNbt().copy();
            // Brain data is not loaded into the display copy
            nbt.remove("Brain");
            // An empty NBT leaves the freshly created entity in its default state.
            if (!nbt.isEmpty()) {
                created.load(nbt);
            }

            // Set health to max for display
            if (created instanceof LivingEntity le) {
                // The copy is shown at full health whatever health the stored NBT carried.
                le.setHealth(le.getMaxHealth());
            }

            displayEntity = created;
        } catch (Throwable ignored) {
            // Swallow any error — a blank shadow is acceptable
            displayEntity = null;
        }
        return displayEntity;
    }
}
