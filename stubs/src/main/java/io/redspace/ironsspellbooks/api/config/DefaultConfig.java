// Stand-in for Iron's Spells 'n Spellbooks: not the real code, written from the mod's calls so that it builds and runs.
package io.redspace.ironsspellbooks.api.config;

import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import net.minecraft.resources.ResourceLocation;

/** A spell's defaults: rarity, school, max level and cooldown. */
public class DefaultConfig {
    public SpellRarity minRarity = SpellRarity.COMMON;
    public ResourceLocation schoolResource;
    public int maxLevel = 1;
    public double cooldownSeconds;

    public DefaultConfig setMinRarity(SpellRarity rarity) {
        this.minRarity = rarity;
        return this;
    }

    public DefaultConfig setSchoolResource(ResourceLocation school) {
        this.schoolResource = school;
        return this;
    }

    public DefaultConfig setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
        return this;
    }

    public DefaultConfig setCooldownSeconds(double seconds) {
        this.cooldownSeconds = seconds;
        return this;
    }

    public DefaultConfig build() {
        return this;
    }
}
