// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.neoforge.common.util;

/** Yes, no, or leave it to the default. */
public enum TriState { TRUE, FALSE, DEFAULT }
