// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.api.distmarker;

/** Physical side: the client, or a dedicated server. */
public enum Dist {
    CLIENT, DEDICATED_SERVER
}
