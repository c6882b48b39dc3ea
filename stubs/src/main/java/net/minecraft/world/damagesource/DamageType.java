// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A kind of damage: its key and the damage-type tags it belongs to. */
public record DamageType(ResourceKey<DamageType> key, Set<TagKey<DamageType>> tags) {}
