// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.server.players;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** Online players by UUID; login loads and logout saves the player NBT in the server's WorldSave. */
public class PlayerList {
    private final MinecraftServer server;
    private final Map<UUID, ServerPlayer> players = new LinkedHashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() { return new ArrayList<>(players.values()); }

    @Nullable
    public ServerPlayer getPlayer(UUID id) { return players.get(id); }

    /** Case-insensitive name lookup. */
    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players.values()) {
            if (p.getScoreboardName().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    /** The offline-mode UUID for a player name. */
    public static UUID uuidFor(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Logs a player in (or returns the online one): load saved data, join its level, PlayerLoggedInEvent. */
    public ServerPlayer login(String name, int permissionLevel) {
        UUID id = uuidFor(name);
        ServerPlayer online = players.get(id);
        if (online != null) return online;
        CompoundTag saved = server.save.players().get(id);
        ServerLevel level = server.overworld();
        if (saved != null) {
            ResourceLocation dim = ResourceLocation.tryParse(saved.getString("Dimension"));
            ServerLevel savedLevel = dim == null ? null : server.getLevel(ResourceKey.create(Registries.DIMENSION, dim));
            if (savedLevel != null) level = savedLevel;
        }
        ServerPlayer player = new ServerPlayer(server, level, id, name);
        if (saved != null) player.load(saved);
        player.permissionLevel = permissionLevel;
        players.put(id, player);
        level.addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Logs out: PlayerLoggedOutEvent, save, leave the level. */
    public void remove(ServerPlayer player) {
        if (players.remove(player.getUUID()) == null) return;
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.closeContainer();
        CompoundTag tag = player.saveWithoutId(new CompoundTag());
        tag.putString("Dimension", player.level().dimension().location().toString());
        server.save.players().put(player.getUUID(), tag);
        player.discard();
    }

    public void removeAll() {
        for (ServerPlayer p : getPlayers()) remove(p);
    }

    /** Replaces a (dead) player with a new one in the overworld (same UUID, name, id, copyOnDeath attachments); posts PlayerRespawnEvent. */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, old.getUUID(), old.getScoreboardName());
        player.permissionLevel = old.permissionLevel;
        player.receivedMessages.addAll(old.receivedMessages);
        player.copyAttachmentsOnDeath(old, server.registryAccess());
        old.closeContainer();
        old.level().removeEntity(old);
        player.setId(old.getId());
        players.put(player.getUUID(), player);
        level.addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        return player;
    }
}
