// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.fml.loading;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** The running game for the start and tests: loads the mod, starts a server and, when asked, the client. */
public final class Host {
    private static Host current;
    public final MinecraftServer server;
    public final boolean client;

    private Host(MinecraftServer server, boolean client) {
        this.server = server;
        this.client = client;
    }

    /** Loads the mod with configs from {@code configDir} and starts a new world. */
    public static Host start(Path configDir, boolean client) {
        return start(configDir, client, new MinecraftServer.WorldSave());
    }

    /** As {@link #start(Path, boolean)}, on a world saved by an earlier server's stop (a restart). */
    public static Host start(Path configDir, boolean client, MinecraftServer.WorldSave save) {
        if (current != null) current.stop();
        ModLoader.load(configDir, client);
        MinecraftServer server = new MinecraftServer(save);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        current = new Host(server, client);
        return current;
    }

    /** The running host, or null. */
    public static Host current() {
        return current;
    }

    public static MinecraftServer server() {
        return current == null ? null : current.server;
    }

    /** Logs a player in (op: level 4); the first one is the client's player when a client runs. */
    public ServerPlayer login(String name, boolean op) {
        boolean connect = client && Minecraft.getInstance().getServerPlayer() == null;
        if (connect) PacketDistributor.connect(PlayerList.uuidFor(name));
        ServerPlayer player = server.getPlayerList().login(name, op ? 4 : 0);
        if (connect) {
            Minecraft.getInstance().login(player);
            PacketDistributor.flush();
        }
        return player;
    }

    /** Runs a chat command line ("/" optional) as the player; returns the command's result. */
    public int command(ServerPlayer player, String line) {
        return server.getCommands().performPrefixedCommand(new CommandSourceStack(server, player), line);
    }

    /** n times: a server tick, then a client tick. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
            if (client) {
                Minecraft.getInstance().tick();
                PacketDistributor.flush();
            }
        }
    }

    /** Re-reads the config files (values hot-reload). */
    public void reloadConfig() {
        ModLoader.reloadConfigs();
    }

    /** Disconnects the client and stops the server (ServerStoppingEvent, saves into {@code server.save}). */
    public void stop() {
        if (client) Minecraft.getInstance().logout();
        PacketDistributor.connect(null);
        server.stopServer();
        if (current == this) current = null;
    }
}
