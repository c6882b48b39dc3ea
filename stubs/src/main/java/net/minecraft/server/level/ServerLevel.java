// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.server.level;

import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** A server level: ticks its entities, keeps saved data; every player tracks every other entity. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Map<String, CompoundTag> savedData) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(savedData, registryAccess());
    }

    @Override
    public MinecraftServer getServer() { return server; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    @Override
    public List<ServerPlayer> players() { return getEntitiesOfClass(ServerPlayer.class, null, p -> true); }

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (!super.addFreshEntity(entity)) return false;
        for (ServerPlayer p : players()) {
            if (p != entity) NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(p, entity));
        }
        if (entity instanceof ServerPlayer player) {
            for (Entity e : getAllEntities()) {
                if (e != player) NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, e));
            }
        }
        return true;
    }

    /** Advances game time and ticks every entity, posting EntityTickEvent.Post (and PlayerTickEvent.Post). */
    public void tick() {
        gameTime++;
        for (Entity e : getAllEntities()) {
            if (e.isRemoved() || e.level() != this) continue;
            e.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
            if (e instanceof Player p) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
        }
    }

    /** Recorded (once per call); returns the number of players who would see it. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
            double xd, double yd, double zd, double speed) {
        record(particle);
        return players().size();
    }
}
