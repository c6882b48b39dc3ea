// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

/** A world without blocks: entities by id and UUID, game time, and the sounds/particles played ({@link #effects}). */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    private static final int MAX_EFFECTS = 256;

    public final boolean isClientSide;
    /** The last sounds (SoundEvent) and particles (ParticleOptions) played here, oldest first. */
    public final Deque<Object> effects = new ArrayDeque<>();
    private final ResourceKey<Level> dimension;
    protected long gameTime;
    private final Map<Integer, Entity> byId = new LinkedHashMap<>();
    private final Map<UUID, Entity> byUuid = new HashMap<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name));
    }

    public ResourceKey<Level> dimension() { return dimension; }

    /** The server this level belongs to; null on the client. */
    @Nullable
    public MinecraftServer getServer() { return null; }

    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }

    public long getGameTime() { return gameTime; }

    // --- entities

    /** Posts EntityJoinLevelEvent; adds the entity unless a listener cancelled it. */
    public boolean addFreshEntity(Entity entity) {
        if (byUuid.get(entity.getUUID()) == entity) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        byId.put(entity.getId(), entity);
        byUuid.put(entity.getUUID(), entity);
        return true;
    }

    /** Drops the entity (called by Entity's removal) and posts EntityLeaveLevelEvent. */
    public void removeEntity(Entity entity) {
        if (byId.get(entity.getId()) != entity) return;
        byId.remove(entity.getId());
        byUuid.remove(entity.getUUID());
        NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    @Nullable
    public Entity getEntity(int id) { return byId.get(id); }

    @Nullable
    public Entity getEntity(UUID id) { return byUuid.get(id); }

    /** A snapshot of every entity, in the order they joined. */
    public List<Entity> getAllEntities() { return new ArrayList<>(byId.values()); }

    public List<? extends Player> players() { return getEntitiesOfClass(Player.class, null, p -> true); }

    @Nullable
    public Player getPlayerByUUID(UUID id) { return byUuid.get(id) instanceof Player p ? p : null; }

    /** Entities of the class whose box intersects {@code box} (any box when null) and that pass the filter. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, @Nullable AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (cls.isInstance(e) && (box == null || e.getBoundingBox().intersects(box)) && filter.test(cls.cast(e))) {
                out.add(cls.cast(e));
            }
        }
        return out;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && filter.test(e));
    }

    /** No blocks here: every ray misses, ending at its far point. */
    public BlockHitResult clip(ClipContext context) { return BlockHitResult.miss(context.getTo()); }

    // --- sounds and particles (recorded)

    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        record(sound);
    }

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume,
            float pitch) {
        record(sound);
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double xd, double yd, double zd) {
        record(particle);
    }

    protected void record(Object effect) {
        if (effects.size() >= MAX_EFFECTS) effects.removeFirst();
        effects.addLast(effect);
    }
}
