/*
 * Declares the umbral magic school and its two attributes through NeoForge deferred registers. The
 * entries exist only once ATTRIBUTES and SCHOOLS are attached to the mod loader. The school joins
 * several parts together: its resource id, the focus item tag, a dark-purple display name, the
 * power and resist attributes, the Enderman teleport sound and the vanilla magic damage type.
 */
package com.renlanix.shadowsz.spell;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModSchools {
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(Registries.ATTRIBUTE,
            "shadowsz");
    /**
     * Both attributes default to 1.0, are clamped to the range 0 to 1024, and are synced to
     * clients.
     */
    public static final DeferredHolder<Attribute, Attribute> UMBRAL_SPELL_POWER = ATTRIBUTES.register(
            "umbral_spell_power", () -> new RangedAttribute("attribute.shadowsz.umbral_spell_power", 1.0D, 0.0D,
                    1024.0D).setSyncable(true));
    public static final DeferredHolder<Attribute, Attribute> UMBRAL_MAGIC_RESIST = ATTRIBUTES.register(
            "umbral_magic_resist", () -> new RangedAttribute("attribute.shadowsz.umbral_magic_resist", 1.0D, 0.0D,
                    1024.0D).setSyncable(true));

    public static final DeferredRegister<SchoolType> SCHOOLS = DeferredRegister.create(SchoolRegistry.SCHOOL_REGISTRY_KEY,
            "shadowsz");
    /**
     * Spells pass this id to setSchoolResource; it has the same path as the "umbral" school
     * registration below.
     */
    public static final ResourceLocation UMBRAL_RESOURCE = ResourceLocation.fromNamespaceAndPath("shadowsz",
            "umbral");
    /**
     * Item tag naming the items that count as an umbral focus.
     */
    public static final TagKey<Item> UMBRAL_FOCUS = TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("shadowsz", "umbral_focus"));

    /**
     * The supplier runs at registration time and receives the attribute holders themselves, not
     * their resolved values.
     */
    public static final DeferredHolder<SchoolType, SchoolType> UMBRAL = SCHOOLS.register("umbral",
            () -> new SchoolType(UMBRAL_RESOURCE, UMBRAL_FOCUS,
                    Component.translatable("school.shadowsz.umbral").withStyle(ChatFormatting.DARK_PURPLE),
                    UMBRAL_SPELL_POWER, UMBRAL_MAGIC_RESIST,
                    BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.ENDERMAN_TELEPORT),
                    DamageTypes.MAGIC));
}
