// Stand-in for Iron's Spells 'n Spellbooks: not the real code, written from the mod's calls so that it builds and runs.
package io.redspace.ironsspellbooks.api.spells;

public enum CastType {
    INSTANT, CONTINUOUS
}
