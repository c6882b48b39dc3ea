// Stand-in for Iron's Spells 'n Spellbooks: not the real code, written from the mod's calls so that it builds and runs.
package io.redspace.ironsspellbooks.api.config;

import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import net.minecraft.resources.ResourceLocation;

/** A spell's defaults; only the cooldown is kept (nothing reads the rest). */
public class DefaultConfig {
    public double cooldownSeconds;

    public DefaultConfig setMinRarity(SpellRarity rarity) { return this; }

    public DefaultConfig setSchoolResource(ResourceLocation school) { return this; }

    public DefaultConfig setMaxLevel(int maxLevel) { return this; }

    public DefaultConfig setCooldownSeconds(double seconds) {
        this.cooldownSeconds = seconds;
        return this;
    }

    public DefaultConfig build() {
        return this;
    }
}
