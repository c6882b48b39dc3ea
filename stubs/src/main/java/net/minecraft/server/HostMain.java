// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.Host;

/** The start: logs in one operator (arg 1, default "Dev"), prints its messages, runs each stdin line as its command, then ticks. */
public class HostMain {
    public static void main(String[] args) throws IOException {
        // The event bus logs through log4j-api: use its simple logger rather than warn that none is set.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        String name = args.length > 0 ? args[0] : "Dev";
        Host host = Host.start(Path.of("config"), true);
        ServerPlayer.messageHook = (p, msg) -> {
            if (p.getScoreboardName().equals(name)) System.out.println(msg.getString());
        };
        ServerPlayer player = host.login(name, true);
        System.out.println("[host] " + name + " joined; type commands, end input to stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (!line.isEmpty()) {
                ServerPlayer now = host.server.getPlayerList().getPlayer(player.getUUID());
                host.command(now == null ? player : now, line.startsWith("/") ? line.substring(1) : line);
            }
            host.tick(1);
        }
        host.stop();
        System.out.println("[host] server stopped");
        System.exit(0);
    }
}
