/*
 * Calls PartyManager directly with several logged-in players and checks both membership and the
 * chat each player hears. Pending invitations live in PartyManager's private static INVITES map,
 * keyed by invitee UUID. inviteExpires reads and overwrites that map through reflection.
 * Membership is checked with partyOf and inSameParty. lastParty reads the newest SyncPartyS2C each
 * player was sent from the PacketDistributor log.
 */
package com.renlanix.shadowsz.shadow;

import static org.junit.jupiter.api.Assertions.*;

import com.renlanix.shadowsz.HostTest;
import com.renlanix.shadowsz.network.SyncPartyS2C;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** K1-K4: PartyManager's rules. */
class PartyRulesTest extends HostTest {
    /** K1/K2: refused invites create no party; accept joins, leaving a party of one's own; decline tells the inviter and uses the invite up. */
    @Test
    void inviteRefusalsAcceptAndDecline() {
        ServerPlayer alex = host.login("Alex", false), bob = host.login("Bob", false), cara = host.login("Cara", false);
        // Inviting by name refuses the inviter's own name and an unknown name, and neither attempt
        // leaves Steve in a party.
        PartyManager.invite(player, "Steve");
        PartyManager.invite(player, "Nobody");
        assertTrue(heard(player, "can't invite yourself") && heard(player, "No online player named 'Nobody'"));
        assertNull(PartyManager.partyOf(player.getUUID()));
        PartyManager.accept(alex);
        assertTrue(heard(alex, "no pending party invitation"));
        PartyManager.invite(player, alex);
        PartyManager.accept(alex);
        assertTrue(PartyManager.inSameParty(player.getUUID(), alex.getUUID()));
        // inSameParty is false for a player paired with himself, even while he is in a party.
        assertFalse(PartyManager.inSameParty(alex.getUUID(), alex.getUUID()));
        PartyManager.invite(player, alex);
        assertTrue(heard(player, "Alex is already in your party"));
        // Alex is already a member, so Bob's invite is refused and creates no party for Bob.
        PartyManager.invite(bob, alex);
        assertTrue(heard(bob, "Alex is already in a party"));
        assertNull(PartyManager.partyOf(bob.getUUID()));
        PartyManager.invite(player, cara);
        // A decline uses the invitation up, so Cara's accept that follows leaves her with no
        // party.
        PartyManager.decline(cara);
        assertTrue(heard(player, "Cara declined your invitation"));
        PartyManager.accept(cara);
        assertNull(PartyManager.partyOf(cara.getUUID()));
        PartyManager.invite(player, cara);
        // Inviting Bob gives Cara a party of her own. Accepting Steve's invite then moves her over
        // and leaves that party's member list empty.
        PartyManager.invite(cara, bob);
        PartyManager.Party own = PartyManager.partyOf(cara.getUUID());
        PartyManager.accept(cara);
        assertTrue(PartyManager.inSameParty(player.getUUID(), cara.getUUID()));
        assertTrue(own.members.isEmpty());
    }

    /** K1/K2: eight members at most, checked on invite and again on accept. */
    @Test
    void partyHoldsEight() {
        ServerPlayer[] p = new ServerPlayer[9];
        // All eight invitations go out while the party holds only Steve, so none is refused when
        // sent.
        for (int i = 0; i < 8; i++) PartyManager.invite(player, p[i] = host.login("P" + i, false));
        // Seven accepts bring the party to eight. The eighth invitee's accept is then told the
        // invite is no longer available, and a ninth invite is refused at once.
        for (int i = 0; i < 7; i++) PartyManager.accept(p[i]);
        assertEquals(8, PartyManager.partyOf(player.getUUID()).members.size());
        PartyManager.accept(p[7]);
        assertTrue(heard(p[7], "no longer available"));
        PartyManager.invite(player, p[8] = host.login("P8", false));
        assertTrue(heard(player, "Your party is full (8)"));
        assertNull(PartyManager.partyOf(p[8].getUUID()));
    }

    /** K2: an invitation lasts two minutes. */
    @Test
    void inviteExpires() throws Exception {
        ServerPlayer alex = host.login("Alex", false);
        // t0 is read before the invite, so the expiry must fall between t0 plus 120000 ms and now
        // plus 120000 ms.
        long t0 = System.currentTimeMillis();
        PartyManager.invite(player, alex);
        Field f = PartyManager.class.getDeclaredField("INVITES");
        f.setAccessible(true);
        @SuppressWarnings("unchecked") Map<UUID, Record> invites = (Map<UUID, Record>) f.get(null);
        Record inv = invites.get(alex.getUUID());
        // The first declared constructor of the invite record builds the replacement entry, taking
        // the party id, the inviter and an expiry one millisecond in the past.
        Constructor<?> c = inv.getClass().getDeclaredConstructors()[0];
        c.setAccessible(true);
        long exp = (long) inv.getClass().getDeclaredMethod("expireAtMs").invoke(inv);
        assertTrue(exp >= t0 + 120_000 && exp <= System.currentTimeMillis() + 120_000);
        UUID partyId = PartyManager.partyOf(player.getUUID()).id;
        invites.put(alex.getUUID(), (Record) c.newInstance(partyId, player.getUUID(), System.currentTimeMillis() - 1));
        // The past-due entry counts as no pending invitation, and Alex joins nothing.
        PartyManager.accept(alex);
        assertTrue(heard(alex, "no pending party invitation"));
        assertNull(PartyManager.partyOf(alex.getUUID()));
    }

    /** K3: a leaving leader hands over to the longest-standing member; the last one out closes the party. */
    @Test
    void leaderPassesOnAndLastOutCloses() {
        ServerPlayer alex = host.login("Alex", false), bob = host.login("Bob", false), cara = host.login("Cara", false);
        for (ServerPlayer p : List.of(alex, bob)) {
            PartyManager.invite(player, p);
            PartyManager.accept(p);
        }
        // When Steve leaves as leader, Alex, who joined first, takes over and Bob gets no leader
        // message. Bob's latest sync lists Alex as leader of Alex and Bob, and Steve's says he is
        // in no party.
        PartyManager.leave(player);
        assertTrue(heard(alex, "You are now the party leader") && !heard(bob, "You are now the party leader"));
        assertEquals(new SyncPartyS2C(true, alex.getUUID(), List.of(new SyncPartyS2C.Member(alex.getUUID(), "Alex"),
                new SyncPartyS2C.Member(bob.getUUID(), "Bob"))), lastParty(bob));
        assertFalse(lastParty(player).inParty());
        PartyManager.invite(alex, cara);
        // After Bob and then Alex leave, the party is gone. Cara's pending invite then reports no
        // longer available, and a second leave by Alex reports that he is not in a party.
        PartyManager.leave(bob);
        PartyManager.leave(alex);
        assertNull(PartyManager.partyOf(alex.getUUID()));
        PartyManager.accept(cara);
        assertTrue(heard(cara, "no longer available"));
        PartyManager.leave(alex);
        assertTrue(heard(alex, "You are not in a party"));
    }

    /**
     * Filters the packet log down to SyncPartyS2C payloads sent to p and returns the newest one.
     * get throws if none was sent.
     */
    static SyncPartyS2C lastParty(ServerPlayer p) {
        List<PacketDistributor.Sent> sent = PacketDistributor.LOG.stream()
                .filter(s -> s.player() == p && s.payload() instanceof SyncPartyS2C).toList();
        return (SyncPartyS2C) sent.get(sent.size() - 1).payload();
    }
}
