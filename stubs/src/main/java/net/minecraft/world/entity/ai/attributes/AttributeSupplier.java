// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

/** The attributes (with base values) an entity type starts with. */
public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> bases;

    private AttributeSupplier(Map<Holder<Attribute>, Double> bases) {
        this.bases = Collections.unmodifiableMap(new LinkedHashMap<>(bases));
    }

    public static Builder builder() { return new Builder(); }

    public Map<Holder<Attribute>, Double> baseValues() { return bases; }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        for (Holder<Attribute> h : bases.keySet()) if (h.value() == attribute.value()) return true;
        return false;
    }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> bases = new LinkedHashMap<>();

        public Builder() {
        }

        /** Starts from an existing supplier (used when attributes are added to a type). */
        public Builder(AttributeSupplier base) {
            bases.putAll(base.bases);
        }

        public Builder add(Holder<Attribute> attribute) { return add(attribute, attribute.value().getDefaultValue()); }

        public Builder add(Holder<Attribute> attribute, double base) {
            bases.keySet().removeIf(h -> h.value() == attribute.value());
            bases.put(attribute, base);
            return this;
        }

        public AttributeSupplier build() { return new AttributeSupplier(bases); }
    }
}
