/*
 * Holds the client's copy of the local party. setState replaces the leader, the members and the
 * in-party flag together, and clear resets them. Each bumps the version, so readers can spot a
 * change by comparing it with a remembered value.
 */
package com.renlanix.shadowsz.client;

import com.renlanix.shadowsz.network.SyncPartyS2C;

import java.util.List;
import java.util.UUID;

/**
 * Client-side party mirror, replaced wholesale on each update.
 */
public final class ClientPartyCache {

    private ClientPartyCache() {}

    private static boolean inParty = false;
    private static UUID leader = null;
    private static List<SyncPartyS2C.Member> members = List.of();
    /** Bumped on every change so callers can tell the state changed. */
    private static int version = 0;

    /**
     * memberList must not be null, since size() calls members.size() directly.
     */
    public static void setState(boolean party, UUID leaderId, List<SyncPartyS2C.Member> memberList) {
        inParty = party;
        leader = leaderId;
        members = memberList;
        version++;
    }

    public static boolean inParty() {
        return inParty;
    }

    public static UUID leader() {
        return leader;
    }

    public static List<SyncPartyS2C.Member> members() {
        return members;
    }

    public static int size() {
        return members.size();
    }

    /**
     * A null id gives false, and while no leader is set every id gives false.
     */
    public static boolean isLeader(UUID id) {
        return id != null && id.equals(leader);
    }

    public static int version() {
        return version;
    }

    public static void clear() {
        inParty = false;
        leader = null;
        members = List.of();
        version++;
    }
}
