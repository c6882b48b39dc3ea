// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.effect;

/** A status effect kind (category and colour); registered in BuiltInRegistries.MOB_EFFECT. */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory getCategory() { return category; }

    public int getColor() { return color; }

    public boolean isBeneficial() { return category == MobEffectCategory.BENEFICIAL; }
}
