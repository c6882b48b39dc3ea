// Stand-in for Iron's Spells 'n Spellbooks: not the real code, written from the mod's calls so that it builds and runs.
package io.redspace.ironsspellbooks.api.spells;

/** Where a cast comes from; a scroll pays no mana. */
public enum CastSource {
    SPELLBOOK, SCROLL
}
