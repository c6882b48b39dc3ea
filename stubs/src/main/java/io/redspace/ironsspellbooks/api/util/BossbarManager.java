// Stand-in for Iron's Spells 'n Spellbooks: not the real code, written from the mod's calls so that it builds and runs.
package io.redspace.ironsspellbooks.api.util;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/** Client boss bars, by the boss's UUID. Nothing is drawn here: the tracked set is the state. */
public class BossbarManager {
    public static final Set<UUID> TRACKED = new LinkedHashSet<>();

    public static void stopTracking(UUID boss) {
        TRACKED.remove(boss);
    }
}
