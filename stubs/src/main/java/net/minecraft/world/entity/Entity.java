// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Base entity: id/UUID, position, rotation, box, synched data, NBT, tags, names, removal (posts EntityLeaveLevelEvent). */
public abstract class Entity extends net.neoforged.neoforge.attachment.AttachmentHolder {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.getAndIncrement();
    protected UUID uuid;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    /** NeoForge persistent data; read by reflection by the mod, so the name must stay. */
    private CompoundTag persistentData;
    public int tickCount;
    private double x, y, z;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private EntityDimensions dimensions;
    private AABB bb;
    @Nullable
    private RemovalReason removalReason;
    @Nullable
    private Component customName;
    private boolean customNameVisible, invisible, shiftKeyDown;
    private final Set<String> tags = new HashSet<>();
    private int remainingFireTicks, airSupply = 300;
    public float fallDistance;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = new UUID(random.nextLong(), random.nextLong());
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        this.dimensions = type.getDimensions();
        setPos(0, 0, 0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    /** Called by {@link SynchedEntityData#set} when a value changes. */
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
    }

    public SynchedEntityData getEntityData() { return entityData; }

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    /** Moves this entity object into another level (dimension change by the host). */
    public void setLevel(Level level) { this.level = level; }

    @Nullable
    public MinecraftServer getServer() { return level.getServer(); }

    /**
     * Always the empty registry access in this stub, where Minecraft's Entity asks its level for
     * it.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }

    /**
     * One shared instance for every entity and level here, where Minecraft hands out the level's
     * own damage sources.
     */
    public DamageSources damageSources() { return DamageSources.INSTANCE; }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public RandomSource getRandom() { return random; }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // --- ticking

    /** One game tick; subclasses extend it. The host posts EntityTickEvent around it. */
    public void tick() {
        baseTick();
    }

    public void baseTick() {
        yRotO = yRot;
        xRotO = xRot;
        tickCount++;
        // Fire only counts down in this stub, where Minecraft's base tick also deals fire damage
        // while the entity burns.
        if (remainingFireTicks > 0) remainingFireTicks--;
        // The -128 limit is fixed here, where Minecraft compares against the level's minimum build
        // height less 64.
        if (y < -128) onBelowWorld();
    }

    protected void onBelowWorld() {
        discard();
    }

    // --- position

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public double getRandomX(double scale) { return x + getBbWidth() * (2 * random.nextDouble() - 1) * scale; }

    public double getRandomY() { return y + getBbHeight() * random.nextDouble(); }

    public double getRandomZ(double scale) { return z + getBbWidth() * (2 * random.nextDouble() - 1) * scale; }

    public Vec3 position() { return new Vec3(x, y, z); }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public ChunkPos chunkPosition() { return new ChunkPos((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4); }

    public float getEyeHeight() { return dimensions.eyeHeight(); }

    public double getEyeY() { return y + getEyeHeight(); }

    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }

    /** Unit look vector from the rotations (the partial tick is ignored). */
    public Vec3 getViewVector(float partialTick) {
        double p = Math.toRadians(xRot), yw = Math.toRadians(-yRot);
        double c = Math.cos(p);
        return new Vec3(Math.sin(yw) * c, -Math.sin(p), Math.cos(yw) * c);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = dimensions.makeBoundingBox(x, y, z);
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        yRotO = yRot; xRotO = xRot;
    }

    public void moveTo(double x, double y, double z) { moveTo(x, y, z, yRot, xRot); }

    public void teleportTo(double x, double y, double z) { moveTo(x, y, z); }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public float getXRot() { return xRot; }

    /**
     * Every value is clamped to -90..90 here, where Minecraft's setXRot stores any finite value as
     * given.
     */
    public void setXRot(float xRot) { this.xRot = Math.max(-90, Math.min(90, xRot)); }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 v) { this.deltaMovement = v; }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.x, other.y, other.z); }

    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    // --- size

    public AABB getBoundingBox() { return bb; }

    public float getBbWidth() { return dimensions.width(); }

    public float getBbHeight() { return dimensions.height(); }

    public EntityDimensions getDimensions(Pose pose) { return getDefaultDimensions(pose); }

    public EntityDimensions getDefaultDimensions(Pose pose) { return type.getDimensions(); }

    /**
     * Always STANDING in this stub, where Minecraft reads the pose from synched data, so
     * refreshDimensions never sees another pose.
     */
    public Pose getPose() { return Pose.STANDING; }

    /** Re-reads {@link #getDimensions} and rebuilds the box at the current position. */
    public void refreshDimensions() {
        this.dimensions = getDimensions(getPose());
        this.bb = dimensions.makeBoundingBox(x, y, z);
    }

    // --- state

    public boolean isAlive() { return !isRemoved(); }

    public boolean isRemoved() { return removalReason != null; }

    public void discard() { remove(RemovalReason.DISCARDED); }

    public void remove(RemovalReason reason) { setRemoved(reason); }

    /** Marks removed once and tells the level to drop it (posting EntityLeaveLevelEvent). */
    public void setRemoved(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        level.removeEntity(this);
    }

    /**
     * Gives true for any entity that is not removed, where Minecraft's base Entity.hurt gives
     * false even when the damage is not blocked.
     */
    public boolean hurt(DamageSource source, float amount) { return !isInvulnerableTo(source); }

    /**
     * Only removal counts here, where Minecraft also honours the invulnerable flag and fire
     * immunity.
     */
    public boolean isInvulnerableTo(DamageSource source) { return isRemoved(); }

    /** Right-click by a player; mobs route this to their mobInteract. */
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public boolean isPushable() { return false; }

    public boolean isPickable() { return false; }

    public boolean isSpectator() { return false; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    public boolean isInvisible() { return invisible; }

    public void setInvisible(boolean invisible) { this.invisible = invisible; }

    public void clearFire() { remainingFireTicks = 0; }

    public void resetFallDistance() { fallDistance = 0; }

    public void setAirSupply(int air) { this.airSupply = air; }

    public int getMaxAirSupply() { return 300; }

    // --- names and tags

    public Component getName() { return customName != null ? customName : getTypeName(); }

    public Component getDisplayName() { return getName(); }

    protected Component getTypeName() { return type.getDescription(); }

    @Nullable
    public Component getCustomName() { return customName; }

    public boolean hasCustomName() { return customName != null; }

    public void setCustomName(@Nullable Component name) { this.customName = name; }

    public boolean isCustomNameVisible() { return customNameVisible; }

    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }

    public boolean addTag(String tag) { return tags.size() < 1024 && tags.add(tag); }

    // --- NBT

    /** Writes base data, then {@link #addAdditionalSaveData}. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.putDouble("PosX", x);
        tag.putDouble("PosY", y);
        tag.putDouble("PosZ", z);
        tag.putFloat("Yaw", yRot);
        tag.putFloat("Pitch", xRot);
        tag.putUUID("UUID", uuid);
        tag.putInt("Fire", remainingFireTicks);
        tag.putInt("Air", airSupply);
        tag.putFloat("FallDistance", fallDistance);
        if (customName != null) tag.putString("CustomName", customName.getString());
        if (customNameVisible) tag.putBoolean("CustomNameVisible", true);
        if (invisible) tag.putBoolean("Invisible", true);
        if (!tags.isEmpty()) {
            CompoundTag t = new CompoundTag();
            for (String s : tags) t.putBoolean(s, true);
            tag.put("Tags", t);
        }
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        CompoundTag attachments = serializeAttachments(level.registryAccess());
        if (attachments != null) tag.put(ATTACHMENTS_NBT_KEY, attachments);
        addAdditionalSaveData(tag);
        return tag;
    }

    /** Reads what {@link #saveWithoutId} wrote (missing keys keep current values). */
    public void load(CompoundTag tag) {
        if (tag.contains("PosX")) moveTo(tag.getDouble("PosX"), tag.getDouble("PosY"), tag.getDouble("PosZ"),
                tag.getFloat("Yaw"), tag.getFloat("Pitch"));
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        remainingFireTicks = tag.getInt("Fire");
        if (tag.contains("Air")) airSupply = tag.getInt("Air");
        fallDistance = tag.getFloat("FallDistance");
        customName = tag.contains("CustomName") ? Component.literal(tag.getString("CustomName")) : null;
        customNameVisible = tag.getBoolean("CustomNameVisible");
        invisible = tag.getBoolean("Invisible");
        tags.clear();
        tags.addAll(tag.getCompound("Tags").getAllKeys());
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData").copy();
        if (tag.contains(ATTACHMENTS_NBT_KEY)) deserializeAttachments(level.registryAccess(), tag.getCompound(ATTACHMENTS_NBT_KEY));
        readAdditionalSaveData(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", " + x + ", " + y + ", " + z + "]";
    }

    public enum RemovalReason { KILLED, DISCARDED }
}
