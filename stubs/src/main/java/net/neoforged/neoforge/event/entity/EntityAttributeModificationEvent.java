// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.neoforge.event.entity;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

/** Posted on the mod bus after creation: mods add attributes to existing entity types. */
public class EntityAttributeModificationEvent extends net.neoforged.bus.api.Event {
    public boolean has(EntityType<? extends LivingEntity> type, Holder<Attribute> attribute) {
        AttributeSupplier s = DefaultAttributes.getSupplier(type);
        return s != null && s.hasAttribute(attribute);
    }

    /** Adds the attribute with its default value as base. */
    public void add(EntityType<? extends LivingEntity> type, Holder<Attribute> attribute) {
        AttributeSupplier s = DefaultAttributes.getSupplier(type);
        DefaultAttributes.put(type, (s == null ? AttributeSupplier.builder() : new AttributeSupplier.Builder(s))
                .add(attribute).build());
    }
}
