// Stand-in for Iron's Spells 'n Spellbooks: not the real code, written from the mod's calls so that it builds and runs.
package io.redspace.ironsspellbooks.api.util;

/** Names a cast animation; the host draws nothing, so the name is all it keeps. */
public record AnimationHolder(String name) {
}
