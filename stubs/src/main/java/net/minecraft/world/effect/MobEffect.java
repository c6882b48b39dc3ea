// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.effect;

/** A status effect kind; registered in BuiltInRegistries.MOB_EFFECT. */
public class MobEffect {
    protected MobEffect(MobEffectCategory category, int color) {}
}
