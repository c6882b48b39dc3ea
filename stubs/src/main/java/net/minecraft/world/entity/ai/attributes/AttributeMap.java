// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;

/** An entity's attribute instances, one per attribute of its type's supplier. */
public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier, Consumer<AttributeInstance> onDirty) {
        supplier.baseValues().forEach((h, base) -> {
            AttributeInstance inst = new AttributeInstance(h, onDirty);
            inst.setBaseValue(base);
            instances.put(h.value(), inst);
        });
    }

    /** Null when the entity's type does not have this attribute. */
    @Nullable
    public AttributeInstance getInstance(Holder<Attribute> attribute) { return instances.get(attribute.value()); }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance i = getInstance(attribute);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value());
        return i.getValue();
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        AttributeInstance i = getInstance(attribute);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value());
        return i.getBaseValue();
    }

    public Collection<AttributeInstance> getInstances() { return instances.values(); }
}
