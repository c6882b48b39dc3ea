// Stand-in for Iron's Spells 'n Spellbooks: not the real code, written from the mod's calls so that it builds and runs.
package io.redspace.ironsspellbooks.api.util;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/** Client boss music, by the boss's UUID. No sound plays here: the playing set is the state. */
public class MusicManager {
    public static final Set<UUID> PLAYING = new LinkedHashSet<>();

    public static void stopEvent(UUID boss) {
        PLAYING.remove(boss);
    }
}
