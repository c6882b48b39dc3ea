// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.entity.ai.attributes;

/** A numeric entity stat with a default value. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() { return defaultValue; }

    /** Client sync is implicit in the stand-in (client copies read server values). */
    public Attribute setSyncable(boolean syncable) { return this; }

    /** Brings a computed value into the attribute's legal range. */
    public double sanitizeValue(double value) { return value; }

    @Override
    public String toString() { return descriptionId; }
}
