// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The ids of the mods present in this host. */
public class ModList {
    private static final ModList INSTANCE = new ModList();
    public final Set<String> ids = new LinkedHashSet<>(List.of("minecraft", "neoforge", "shadowsz", "irons_spellbooks"));

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return ids.contains(modId);
    }
}
