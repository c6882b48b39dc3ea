package com.renlanix.shadowsz.shadow;

import com.renlanix.shadowsz.network.ModNetwork;
import com.renlanix.shadowsz.network.SyncPartyS2C;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Party — a server-authoritative leader/members group with an
 * invite → accept/decline flow. In-memory only; a restart drops every party.
 * A party is gone once its last member leaves.
 */
public final class PartyManager {

    /** Maximum members per party, leader included. */
    public static final int MAX_MEMBERS = 8;
    /** A pending invitation expires this long (ms) after it is sent. */
    private static final long INVITE_TTL_MS = 120_000L;

    private PartyManager() {}

    /** A party: the leader, the member set (insertion-ordered) and each member's
     *  last known name. */
    public static final class Party {
        final UUID id = UUID.randomUUID();
        UUID leader;
        final LinkedHashSet<UUID> members = new LinkedHashSet<>();
        final Map<UUID, String> names = new ConcurrentHashMap<>();
    }

    /** A pending invitation to a target player, scoped to one party. */
    private record Invite(UUID partyId, UUID inviter, long expireAtMs) {}

    /**
     * A player is in at most one party. Every member of a party maps to the same Party object,
     * which inSameParty compares by identity.
     */
    private static final Map<UUID, Party> BY_PLAYER = new ConcurrentHashMap<>();
    /**
     * Keyed by target, so a player holds at most one pending invitation; a newer invite replaces
     * the older one.
     */
    private static final Map<UUID, Invite> INVITES = new ConcurrentHashMap<>();

    /** The party {@code a} is in, or {@code null} if none. */
    public static Party partyOf(UUID a) {
        return a == null ? null : BY_PLAYER.get(a);
    }

    /** {@code true} if two different players are in the same party. */
    public static boolean inSameParty(UUID a, UUID b) {
        // Both players must map to the same non-null Party, and they must differ. A player is
        // never in the same party as themselves.
        Party pa = a == null || b == null ? null : BY_PLAYER.get(a);
        return a != null && !a.equals(b) && pa != null && pa == BY_PLAYER.get(b);
    }

    /** Drop all server-session state. */
    public static void clear() {
        BY_PLAYER.clear();
        INVITES.clear();
    }

    // ------------------------------------------------------------------
    // Actions (each keeps every affected client in sync)
    // ------------------------------------------------------------------

    /** Invite an online player by name on {@code s}'s server. */
    public static void invite(ServerPlayer s, String targetName) {
        ServerPlayer target = s.server.getPlayerList().getPlayerByName(targetName);
        if (target == null) {
            s.sendSystemMessage(err("No online player named '" + targetName + "'."));
            return;
        }
        invite(s, target);
    }

    public static void invite(ServerPlayer s, ServerPlayer target) {
        if (target.getUUID().equals(s.getUUID())) {
            s.sendSystemMessage(err("You can't invite yourself."));
            return;
        }
        if (inSameParty(s.getUUID(), target.getUUID())) {
            s.sendSystemMessage(err(target.getName().getString() + " is already in your party."));
            return;
        }
        if (BY_PLAYER.containsKey(target.getUUID())) {
            s.sendSystemMessage(err(target.getName().getString() + " is already in a party."));
            return;
        }

        // The inviter's party (created lazily) — its id binds this invitation.
        Party party = BY_PLAYER.get(s.getUUID());
        if (party == null) {
            party = new Party();
            party.leader = s.getUUID();
            addMember(party, s); // first invite makes the inviter the leader
        }
        if (party.members.size() >= MAX_MEMBERS) {
            s.sendSystemMessage(err("Your party is full (" + MAX_MEMBERS + ")."));
            return;
        }

        long now = System.currentTimeMillis();
        // Expired invitations are only pruned here. accept also rejects stale ones by time.
        INVITES.values().removeIf(i -> now > i.expireAtMs()); // prune expired
        // Expiry is now + 120 000 ms, i.e. two minutes after sending.
        INVITES.put(target.getUUID(), new Invite(party.id, s.getUUID(), now + INVITE_TTL_MS));

        sync(s.server, party); // show the party to the inviter
        s.sendSystemMessage(info("Party invitation sent to " + target.getName().getString() + "."));
        target.sendSystemMessage(inviteMessage(s.getName().getString()));
    }

    /** Accept the invitation pending for {@code s}. */
    public static void accept(ServerPlayer s) {
        // The invitation is consumed before any check, so a failed accept cannot be retried.
        Invite inv = INVITES.remove(s.getUUID());
        if (inv == null || System.currentTimeMillis() > inv.expireAtMs()) {
            s.sendSystemMessage(err("You have no pending party invitation."));
            return;
        }
        MinecraftServer server = s.server;
        // The inviter must be online, because the party is looked up through them.
        ServerPlayer inviter = server.getPlayerList().getPlayer(inv.inviter());
        Party party = inviter != null ? BY_PLAYER.get(inviter.getUUID()) : null;
        // The id check rejects an invitation whose inviter has since left and started a different
        // party. The size check covers the party filling up after the invite was sent.
        if (party == null || !party.id.equals(inv.partyId()) || party.members.size() >= MAX_MEMBERS) {
            s.sendSystemMessage(err("That party is no longer available."));
            return;
        }
        // A player who started a party of their own since the invitation leaves it first.
        if (BY_PLAYER.containsKey(s.getUUID())) leave(s);
        addMember(party, s);
        broadcast(server, party, info(s.getName().getString() + " joined the party."));
        sync(server, party);
    }

    /** Decline the invitation pending for {@code s}. */
    public static void decline(ServerPlayer s) {
        // Unlike accept, this does not check expiry. An expired but unpruned invitation is still
        // declined and reported to the inviter.
        Invite inv = INVITES.remove(s.getUUID());
        if (inv == null) {
            s.sendSystemMessage(err("You have no pending party invitation."));
            return;
        }
        s.sendSystemMessage(info("Invitation declined."));
        ServerPlayer inviter = s.server.getPlayerList().getPlayer(inv.inviter());
        if (inviter != null) {
            inviter.sendSystemMessage(info(s.getName().getString() + " declined your invitation."));
        }
    }

    /** Leave the current party; a leaving leader passes leadership on, and the last
     *  member out takes the party down with them. */
    public static void leave(ServerPlayer s) {
        // Removing the mapping first means the leaver's later lookups already see no party.
        Party party = BY_PLAYER.remove(s.getUUID());
        if (party == null) {
            s.sendSystemMessage(err("You are not in a party."));
            return;
        }
        MinecraftServer server = s.server;
        party.members.remove(s.getUUID());
        party.names.remove(s.getUUID());
        s.sendSystemMessage(info("You left the party."));
        // Clears the leaver's client view, since sync below only reaches remaining members.
        sendEmpty(s);

        // Nothing maps to the party any more. Pending invitations to it fail in accept because the
        // inviter no longer resolves to it.
        if (party.members.isEmpty()) return; // last member out closes the party
        if (s.getUUID().equals(party.leader)) {
            // Members keep insertion order, so leadership passes to the longest-standing remaining
            // member, even if they are offline.
            party.leader = party.members.iterator().next();
            ServerPlayer newLeader = server.getPlayerList().getPlayer(party.leader);
            if (newLeader != null) newLeader.sendSystemMessage(info("You are now the party leader."));
        }
        broadcast(server, party, info(s.getName().getString() + " left the party."));
        sync(server, party);
    }

    // ------------------------------------------------------------------
    // Session lifecycle
    // ------------------------------------------------------------------

    /** On (re)join: refresh the player's cached name and push their current party —
     *  or an empty one. */
    public static void onLogin(ServerPlayer s) {
        Party party = BY_PLAYER.get(s.getUUID());
        if (party == null) {
            sendEmpty(s);
        } else {
            party.names.put(s.getUUID(), s.getName().getString());
            sync(s.server, party);
        }
    }

    /** On disconnect: a pending invitation to the player is dropped. Party membership
     *  is kept. */
    public static void onLogout(ServerPlayer s) {
        // Membership survives logout, and onLogin re-syncs it when the player returns.
        INVITES.remove(s.getUUID());
    }

    // ------------------------------------------------------------------
    // Internals
    // ------------------------------------------------------------------

    private static void addMember(Party party, ServerPlayer s) {
        party.members.add(s.getUUID());
        party.names.put(s.getUUID(), s.getName().getString());
        BY_PLAYER.put(s.getUUID(), party);
    }

    /** Push {@code party} to every online member's client; offline members are skipped. */
    private static void sync(MinecraftServer server, Party party) {
        // Built once and shared by every recipient.
        SyncPartyS2C packet = buildPacket(party);
        for (UUID id : party.members) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p != null) ModNetwork.sendToPlayer(packet, p);
        }
    }

    private static SyncPartyS2C buildPacket(Party party) {
        List<SyncPartyS2C.Member> members = new ArrayList<>(party.members.size());
        for (UUID id : party.members) {
            // "?" covers a member whose name was never cached.
            members.add(new SyncPartyS2C.Member(id, party.names.getOrDefault(id, "?")));
        }
        return new SyncPartyS2C(true, party.leader, members);
    }

    private static void sendEmpty(ServerPlayer s) {
        // Inactive party with the nil UUID as leader and no members tells the client to show no
        // party.
        ModNetwork.sendToPlayer(new SyncPartyS2C(false, Util.NIL_UUID, List.of()), s);
    }

    private static void broadcast(MinecraftServer server, Party party, Component msg) {
        for (UUID id : party.members) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p != null) p.sendSystemMessage(msg);
        }
    }

    private static MutableComponent inviteMessage(String inviterName) {
        MutableComponent accept = Component.literal("[Accept]").withStyle(Style.EMPTY
                .withColor(ChatFormatting.GREEN).withBold(true)
                .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/shparty accept"))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                        Component.literal("Join the party"))));
        MutableComponent decline = Component.literal("[Decline]").withStyle(Style.EMPTY
                .withColor(ChatFormatting.RED)
                .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/shparty decline"))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                        Component.literal("Decline the invitation"))));
        return Component.literal(inviterName).withStyle(ChatFormatting.AQUA)
                .append(Component.literal(" invited you to their party. ")
                        .withStyle(ChatFormatting.GRAY))
                .append(accept).append(Component.literal(" ")).append(decline);
    }

    private static MutableComponent info(String text) {
        return Component.literal(text).withStyle(ChatFormatting.LIGHT_PURPLE);
    }

    private static MutableComponent err(String text) {
        return Component.literal(text).withStyle(ChatFormatting.RED);
    }
}
