// Stand-in for Iron's Spells 'n Spellbooks: not the real code, written from the mod's calls so that it builds and runs.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.SchoolType;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The schools of magic, a registry of their own (found by its key through MappedRegistry). */
public class SchoolRegistry {
    public static final ResourceKey<Registry<SchoolType>> SCHOOL_REGISTRY_KEY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "schools"));
    public static final Registry<SchoolType> REGISTRY = new MappedRegistry<>(SCHOOL_REGISTRY_KEY);
}
