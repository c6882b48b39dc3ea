// Stand-in for Iron's Spells 'n Spellbooks: not the real code, written from the mod's calls so that it builds and runs.
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;

/** A school of magic: its id, focus items, name, power and resistance attributes, cast sound and damage type. */
public record SchoolType(ResourceLocation id, TagKey<Item> focus, Component displayName,
                         Holder<Attribute> powerAttribute, Holder<Attribute> resistanceAttribute,
                         Holder<SoundEvent> defaultCastSound, ResourceKey<DamageType> damageType) {
}
