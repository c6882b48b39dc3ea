// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.neoforge.common.world.chunk;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/** Chunks forced by owners, per dimension; kept across servers and validated when a level loads. */
public class TicketController {
    public static final Set<TicketController> REGISTERED = new LinkedHashSet<>();
    private final LoadingValidationCallback callback;
    /** dimension id -> owner -> packed ChunkPos longs. */
    private final Map<String, Map<UUID, Set<Long>>> forced = new HashMap<>();

    public TicketController(ResourceLocation id, LoadingValidationCallback callback) {
        this.callback = callback;
    }

    /** Adds or removes the owner's ticket on chunk (x, z); true when that changed anything. */
    public boolean forceChunk(ServerLevel level, Entity owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        Map<UUID, Set<Long>> byOwner = getTickets(level);
        long chunk = (chunkX & 0xFFFFFFFFL) | ((long) chunkZ << 32);
        if (add) return byOwner.computeIfAbsent(owner.getUUID(), k -> new LinkedHashSet<>()).add(chunk);
        Set<Long> set = byOwner.get(owner.getUUID());
        boolean changed = set != null && set.remove(chunk);
        if (set != null && set.isEmpty()) byOwner.remove(owner.getUUID());
        return changed;
    }

    /** Live map of this level's tickets: owner -> packed chunk positions. */
    public Map<UUID, Set<Long>> getTickets(ServerLevel level) {
        return forced.computeIfAbsent(level.dimension().location().toString(), k -> new HashMap<>());
    }

    /** Runs every registered controller's validation for a level being loaded. */
    public static void loadLevel(ServerLevel level) {
        for (TicketController c : REGISTERED) {
            Map<UUID, Set<Long>> tickets = c.getTickets(level);
            c.callback.validateTickets(level, new TicketHelper(tickets));
        }
    }

    @FunctionalInterface
    public interface LoadingValidationCallback {
        void validateTickets(ServerLevel level, TicketHelper helper);
    }
}
