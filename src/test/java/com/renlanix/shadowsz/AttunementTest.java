/*
 * Tests the attunement offer and choice with the client running: the server's delayed offer
 * packet, the prompt screen it opens, and what the choice packet does under each bar. The tests
 * rewrite the config and flip the RESTRICT_POWERS gamerule partway through, so the order of steps
 * decides which bar applies. Offers are counted from the shared PacketDistributor.LOG.
 */
package com.renlanix.shadowsz;

import static org.junit.jupiter.api.Assertions.*;

import com.renlanix.shadowsz.client.ClientShadowCache;
import com.renlanix.shadowsz.client.screen.AttunementPromptScreen;
import com.renlanix.shadowsz.network.AttunementChoiceC2S;
import com.renlanix.shadowsz.network.OpenAttunementS2C;
import com.renlanix.shadowsz.shadow.AttunedRoster;
import com.renlanix.shadowsz.shadow.ShadowSummoner;

import java.io.IOException;
import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class AttunementTest extends HostTest {
    /**
     * Returning true starts the client, so Minecraft.getInstance().screen and ClientShadowCache
     * show what the server sent to Steve.
     */
    @Override
    protected boolean client() {
        return true;
    }

    /**
     * Matches the player by identity and counts every offer logged so far, so a repeated offer
     * would make this 2.
     */
    private long offers(ServerPlayer p) {
        return PacketDistributor.LOG.stream().filter(s -> s.player() == p && s.payload() instanceof OpenAttunementS2C).count();
    }

    private void toml(String attunement) throws IOException {
        // Replaces the whole file with this one section, which drops keys set by an earlier call;
        // for example toml("") brings back the defaults. The reload is what lets later logins and
        // choices see the change.
        Files.writeString(configDir.resolve("shadowsz-common.toml"), "[shadows.attunement]\n" + attunement + "\n");
        host.reloadConfig();
    }

    private void restrict(boolean on) {
        player.server.getGameRules().getRule(ModGameRules.RESTRICT_POWERS).set(on, player.server);
    }

    /** B1: 1200 ticks after login the server offers once and the client opens the prompt. */
    @Test
    void offerOpensPrompt() {
        // Ticks 1180 and then 40 more bracket the 1200-tick delay: no offer at 1180, exactly one
        // by 1220.
        host.tick(1180);
        assertEquals(0, offers(player));
        host.tick(40);
        assertEquals(1, offers(player));
        assertInstanceOf(AttunementPromptScreen.class, Minecraft.getInstance().screen);
        // A further 100 ticks checks that the offer is not sent again.
        host.tick(100);
        assertEquals(1, offers(player));
    }

    /** B1: no offer under grantByCommandOnly, the gamerule (non-operator) or a full roster. */
    @Test
    void noOfferWhenBarred() throws IOException {
        toml("grantByCommandOnly = true");
        ServerPlayer a = host.login("Alex", false);
        // This also clears grantByCommandOnly, and attuning Steve next fills the single roster
        // place before Bob logs in.
        toml("maxAttunedPlayers = 1");
        attuned(player);
        ServerPlayer b = host.login("Bob", false);
        toml("");
        restrict(true);
        // Dan logs in as an operator, so the gamerule does not bar him.
        ServerPlayer c = host.login("Cara", false), op = host.login("Dan", true);
        restrict(false);
        host.tick(1220);
        // Every setting was reset before the ticks ran, yet the test expects all three to stay
        // barred, so each bar is judged at login.
        assertEquals(0, offers(a) + offers(b) + offers(c));
        assertEquals(1, offers(op));
    }

    /** B2: accepting through the network attunes, rosters, tells and syncs the player. */
    @Test
    void acceptAttunes() {
        assertFalse(ClientShadowCache.attuned());
        // No tick passes before the asserts, so the choice must be handled during the send.
        PacketDistributor.sendToServer(new AttunementChoiceC2S(true));
        assertTrue(ShadowSummoner.isAttuned(player));
        assertTrue(AttunedRoster.get(player.server).contains(player.getUUID()));
        assertTrue(heard(player, "The shadows bind themselves to you"));
        assertTrue(ClientShadowCache.attuned());
    }

    /** B2: refusing does nothing; the rule and a full roster refuse with their messages. */
    @Test
    void refusals() throws IOException {
        PacketDistributor.sendToServer(new AttunementChoiceC2S(false));
        assertTrue(messages(player).isEmpty());
        toml("grantByCommandOnly = true");
        PacketDistributor.sendToServer(new AttunementChoiceC2S(true));
        assertTrue(heard(player, "Only the server's operators may bestow them"));
        toml("maxAttunedPlayers = 1");
        // Steve logged in as an operator; level 0 makes the gamerule apply to him.
        player.permissionLevel = 0;
        restrict(true);
        PacketDistributor.sendToServer(new AttunementChoiceC2S(true));
        assertTrue(heard(player, "Only the server's operators may claim their power"));
        restrict(false);
        // Alex takes the only roster place, so Steve's next accept meets the full-roster refusal.
        attuned(host.login("Alex", false));
        PacketDistributor.sendToServer(new AttunementChoiceC2S(true));
        assertTrue(heard(player, "None can be bound until another lets them go"));
        assertFalse(ShadowSummoner.isAttuned(player));
    }
}
