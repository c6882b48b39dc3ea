// Stand-in for Iron's Spells 'n Spellbooks: not the real code, written from the mod's calls so that it builds and runs.
package io.redspace.ironsspellbooks.api.registry;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

/** Iron's player attributes, in the attribute registry under {@code irons_spellbooks:}. Players carry both. */
public class AttributeRegistry {
    public static final Holder<Attribute> MAX_MANA = register("max_mana", 100.0);
    public static final Holder<Attribute> MANA_REGEN = register("mana_regen", 1.0);

    private static Holder<Attribute> register(String name, double base) {
        Attribute attribute = new RangedAttribute("attribute.irons_spellbooks." + name, base, 0.0, 1_000_000.0)
                .setSyncable(true);
        return Holder.direct(BuiltInRegistries.ATTRIBUTE.register(
                ResourceLocation.fromNamespaceAndPath("irons_spellbooks", name), attribute));
    }
}
