// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.neoforge.common.world.chunk;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** The loaded tickets of one controller in one level, handed to its validation callback. */
public class TicketHelper {
    private final Map<UUID, Set<Long>> tickets;

    TicketHelper(Map<UUID, Set<Long>> tickets) {
        this.tickets = tickets;
    }

    /** A snapshot: owner -> packed chunk positions (remove through removeAllTickets). */
    public Map<UUID, Set<Long>> getEntityTickets() { return Map.copyOf(tickets); }

    public void removeAllTickets(UUID owner) { tickets.remove(owner); }
}
