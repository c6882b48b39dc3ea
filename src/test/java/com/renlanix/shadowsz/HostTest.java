package com.renlanix.shadowsz;

import com.renlanix.shadowsz.shadow.ShadowSummoner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.Host;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in host with a fresh world per test and logs in the operator "Steve". */
public abstract class HostTest {
    static {
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    @TempDir
    protected Path configDir;
    protected Host host;
    protected ServerPlayer player;

    /** The test's config/shadowsz-common.toml ("" = no file, all defaults). */
    protected String config() {
        return "";
    }

    /** Whether the client runs too (it connects as the first player). */
    protected boolean client() {
        return false;
    }

    @BeforeEach
    void startHost() throws IOException {
        if (!config().isEmpty()) Files.writeString(configDir.resolve("shadowsz-common.toml"), config());
        host = Host.start(configDir, client());
        host.reloadConfig();
        player = host.login("Steve", true);
    }

    @AfterEach
    void stopHost() {
        host.stop();
    }

    protected ServerLevel level() {
        return player.serverLevel();
    }

    /** Attunes the player as the accepted prompt does. */
    protected ServerPlayer attuned(ServerPlayer p) {
        ShadowSummoner.grantPowers(p);
        return p;
    }

    protected static List<String> messages(ServerPlayer p) {
        return p.receivedMessages.stream().map(Component::getString).toList();
    }

    protected static boolean heard(ServerPlayer p, String part) {
        return messages(p).stream().anyMatch(m -> m.contains(part));
    }
}
