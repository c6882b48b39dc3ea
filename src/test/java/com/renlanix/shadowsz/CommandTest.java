/*
 * Tests the shadowsz operator commands and the shparty party commands. Each goes through
 * host.command, whose result the tests read as the number of targets affected, with 0 on refusal.
 * give() puts a plain shadow straight into a pool. Party state is read from the last SyncPartyS2C
 * logged for a player and from PartyManager. click() runs the command behind a chat button.
 */
package com.renlanix.shadowsz;

import static org.junit.jupiter.api.Assertions.*;

import com.renlanix.shadowsz.network.SyncPartyS2C;
import com.renlanix.shadowsz.shadow.AttunedRoster;
import com.renlanix.shadowsz.shadow.PartyManager;
import com.renlanix.shadowsz.shadow.ShadowData;
import com.renlanix.shadowsz.shadow.ShadowSummoner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.RecordComponent;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class CommandTest extends HostTest {
    /**
     * A roster limit of 1 makes the full-roster refusals reachable with just two players.
     */
    @Override
    protected String config() {
        return "[shadows.attunement]\nmaxAttunedPlayers = 1\n";
    }

    /**
     * Skips kill and absorb: it builds a zombie shadow at full health 20, adds it to the pool and
     * returns it so callers can summon it by d.id. ShadowMenusTest reuses it.
     */
    static ShadowData give(ServerPlayer p) {
        ShadowData d = new ShadowData();
        d.typeId = "minecraft:zombie";
        d.maxHealth = d.currentHealth = 20;
        ShadowSummoner.shadows(p).add(d);
        return d;
    }

    /**
     * Reads the server-wide roster, which is kept apart from the isAttuned flag; grant and revoke
     * have to change both.
     */
    private boolean rostered(ServerPlayer p) {
        return AttunedRoster.get(p.server).contains(p.getUUID());
    }

    /** B3: an operator grants all (@a), then revokes (shadows dismissed, roster place freed). */
    @Test
    void grantAndRevoke() throws Exception {
        // Raises the limit to 2 so both Steve and Alex fit when @a is granted.
        Files.writeString(configDir.resolve("shadowsz-common.toml"), "[shadows.attunement]\nmaxAttunedPlayers = 2\n");
        host.reloadConfig();
        ServerPlayer alex = host.login("Alex", false);
        // @a matches Steve and Alex, hence a count of 2.
        assertEquals(2, host.command(player, "/shadowsz grant @a"));
        assertTrue(ShadowSummoner.isAttuned(alex) && rostered(alex) && rostered(player));
        assertTrue(heard(player, "Granted the power of the shadows to Alex."));
        ShadowData d = give(alex);
        ShadowSummoner.summon(alex, d.id);
        Mob mob = ShadowSummoner.findSummoned(alex, d);
        assertEquals(1, host.command(player, "/shadowsz revoke Alex"));
        // Revoking must also dismiss the summoned mob and clear summonedUuid, not only drop the
        // flag.
        assertFalse(ShadowSummoner.isAttuned(alex) || rostered(alex) || mob.isAlive());
        assertNull(d.summonedUuid);
        assertTrue(heard(player, "Revoked the power of the shadows from Alex."));
        host.login("Bob", false);
        // Steve still holds one of the 2 places, so Bob's grant works only if Alex's place was
        // freed.
        assertEquals(1, host.command(player, "/shadowsz grant Bob"));
    }

    /** B3: offline name, non-operator, already attuned, full roster, not attuned. */
    @Test
    void grantRefusals() {
        ServerPlayer alex = host.login("Alex", false), bob = host.login("Bob", false);
        // Taking Bob off the player list leaves his name with no online match.
        player.server.getPlayerList().remove(bob);
        assertEquals(0, host.command(player, "shadowsz grant Bob"));
        assertTrue(heard(player, "No player was found"));
        // Alex is not an operator, so his own grant returns 0 and he stays unattuned.
        assertEquals(0, host.command(alex, "shadowsz grant Alex"));
        assertFalse(ShadowSummoner.isAttuned(alex));
        // This first grant fills the single place, so the next grant of Steve is refused as a
        // duplicate and the grant of Alex hits the limit.
        host.command(player, "shadowsz grant Steve");
        assertEquals(0, host.command(player, "shadowsz grant Steve"));
        assertTrue(heard(player, "Steve is already attuned to the shadows."));
        assertEquals(0, host.command(player, "shadowsz grant Alex"));
        assertTrue(heard(player, "The attunement limit of 1 is reached; revoke someone before granting Alex."));
        assertEquals(0, host.command(player, "shadowsz revoke Alex"));
        assertTrue(heard(player, "Alex is not attuned to the shadows."));
    }

    /** B4: /shadowsz levels and shadowlevels. */
    @Test
    void levelTools() {
        attuned(player);
        // From level 1, adding 5 gives 6.
        assertEquals(1, host.command(player, "shadowsz levels Steve 5"));
        assertEquals(6, ShadowSummoner.playerLevel(player));
        assertTrue(heard(player, "Steve is now player level 6."));
        ShadowData out = give(player), stored = give(player);
        ShadowSummoner.summon(player, out.id);
        // Only the summoned shadow gains the levels: out goes from 1 to 4 and stored stays at 1.
        assertEquals(1, host.command(player, "shadowsz shadowlevels Steve 3"));
        assertEquals(4, out.level);
        assertEquals(1, stored.level);
        assertTrue(heard(player, "Gave 3 levels to 1 summoned shadow of Steve."));
    }

    /**
     * Walks the whole log and keeps the last match, so it returns the newest state, or null if
     * none was ever sent.
     */
    private SyncPartyS2C lastParty(ServerPlayer p) {
        SyncPartyS2C last = null;
        for (PacketDistributor.Sent s : PacketDistributor.LOG) {
            if (s.player() == p && s.payload() instanceof SyncPartyS2C m) last = m;
        }
        return last;
    }

    /**
     * Assumes the invitation is the player's newest message, finds the sibling whose text equals
     * the label, and runs its click command as that player.
     */
    private void click(ServerPlayer p, String button) {
        Component invite = p.receivedMessages.get(p.receivedMessages.size() - 1);
        for (Component c : invite.getSiblings()) {
            if (c.getString().equals(button)) host.command(p, c.getStyle().getClickEvent().getValue());
        }
    }

    /** K1-K3: invite, accept by the chat button, leadership passes on leave, the last out closes it. */
    @Test
    void partyByCommand() {
        ServerPlayer alex = host.login("Alex", false), bob = host.login("Bob", false), cara = host.login("Cara", false);
        host.command(player, "shparty invite Alex");
        assertTrue(heard(alex, "Steve invited you to their party. [Accept] [Decline]"));
        click(alex, "[Accept]");
        assertTrue(PartyManager.inSameParty(player.getUUID(), alex.getUUID()));
        assertEquals(player.getUUID(), lastParty(alex).leader());
        assertEquals(2, lastParty(player).members().size());
        host.command(player, "shparty invite Bob");
        host.command(bob, "shparty accept");
        // Steve, the leader, leaves, so leadership passes to Alex and Steve is synced as out of
        // any party.
        host.command(player, "shparty leave");
        assertTrue(heard(alex, "You are now the party leader."));
        assertEquals(alex.getUUID(), lastParty(bob).leader());
        assertFalse(lastParty(player).inParty());
        host.command(alex, "shparty leave");
        // Alex has left, so Bob is alone. He invites Cara and leaves, which closes the party
        // before Cara accepts.
        host.command(bob, "shparty invite Cara");
        host.command(bob, "shparty leave");
        host.command(cara, "shparty accept");
        assertTrue(heard(cara, "That party is no longer available."));
        assertNull(PartyManager.partyOf(bob.getUUID()));
    }

    /** K1-K2: unknown name, decline, 8 members at most, 2-minute expiry. */
    @Test
    void partyRules() throws ReflectiveOperationException {
        host.command(player, "shparty invite Nobody");
        assertTrue(heard(player, "No online player named 'Nobody'."));
        // P0 to P6 fill the party to 8 with Steve; P8 serves for the decline, the full party and
        // the expiry.
        ServerPlayer[] p = new ServerPlayer[9];
        for (int i = 0; i < 9; i++) p[i] = host.login("P" + i, false);
        host.command(player, "shparty invite P8");
        click(p[8], "[Decline]");
        assertTrue(heard(p[8], "Invitation declined.") && heard(player, "P8 declined your invitation."));
        for (int i = 0; i < 7; i++) {
            host.command(player, "shparty invite P" + i);
            host.command(p[i], "shparty accept");
        }
        assertEquals(8, lastParty(player).members().size());
        host.command(player, "shparty invite P8");
        assertTrue(heard(player, "Your party is full (8)."));
        // P0 leaving frees one place, so the invite to P8 is stored and can be aged.
        host.command(p[0], "shparty leave");
        host.command(player, "shparty invite P8");
        // Invites are private records that cannot be changed, so the test reads the static INVITES
        // map by reflection, copies every component through its accessor, and builds a new record.
        Field f = PartyManager.class.getDeclaredField("INVITES");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<UUID, Record> invites = (Map<UUID, Record>) f.get(null);
        Record inv = invites.get(p[8].getUUID());
        RecordComponent[] rc = inv.getClass().getRecordComponents();
        Object[] v = new Object[rc.length];
        for (int i = 0; i < v.length; i++) {
            rc[i].getAccessor().setAccessible(true);
            v[i] = rc[i].getAccessor().invoke(inv);
        }
        // Component 2 is taken as the expiry time in epoch milliseconds; a window of 119000 to
        // 120000 ms allows for the time between inviting and checking.
        long left = (long) v[2] - System.currentTimeMillis();
        assertTrue(left > 119_000 && left <= 120_000);
        // Moving the expiry back 120001 ms puts it 1 ms in the past.
        v[2] = (long) v[2] - 120_001;
        // The first declared constructor is taken as the canonical one, which takes the components
        // in the order read.
        Constructor<?> k = inv.getClass().getDeclaredConstructors()[0];
        k.setAccessible(true);
        invites.put(p[8].getUUID(), (Record) k.newInstance(v));
        host.command(p[8], "shparty accept");
        assertTrue(heard(p[8], "You have no pending party invitation."));
    }
}
