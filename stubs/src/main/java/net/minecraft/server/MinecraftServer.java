// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.chunk.TicketController;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** The integrated server: overworld and nether, game rules, player list; {@link WorldSave} holds what stop() saved (for restarts). */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final GameRules gameRules = new GameRules();
    private final PlayerList playerList = new PlayerList(this);
    public final WorldSave save;
    private boolean running = true;

    /** Saved data per dimension id, and player NBT by UUID. */
    public record WorldSave(Map<String, Map<String, CompoundTag>> levelData, Map<UUID, CompoundTag> players) {
        public WorldSave() {
            this(new HashMap<>(), new HashMap<>());
        }
    }

    public MinecraftServer(WorldSave save) {
        this.save = save;
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER)) {
            ServerLevel level = new ServerLevel(this, key,
                    save.levelData().computeIfAbsent(key.location().toString(), k -> new HashMap<>()));
            levels.put(key, level);
            TicketController.loadLevel(level);
        }
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public Iterable<ServerLevel> getAllLevels() { return new ArrayList<>(levels.values()); }

    public PlayerList getPlayerList() { return playerList; }

    private final net.minecraft.commands.Commands commands = new net.minecraft.commands.Commands();

    /** The command dispatcher; RegisterCommandsEvent fills it, Commands.performPrefixedCommand runs a line. */
    public net.minecraft.commands.Commands getCommands() { return commands; }

    public GameRules getGameRules() { return gameRules; }

    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }

    /** One server tick: every level ticks (time, entities), then ServerTickEvent.Post. */
    public void tickServer() {
        for (ServerLevel level : getAllLevels()) level.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Posts ServerStoppingEvent, logs everyone out (saving them) and saves each level's data. */
    public void stopServer() {
        if (!running) return;
        running = false;
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        playerList.removeAll();
        for (ServerLevel level : getAllLevels()) level.getDataStorage().save();
    }
}
