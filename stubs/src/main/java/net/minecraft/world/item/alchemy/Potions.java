// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;

/** The vanilla potions the mod names. */
public class Potions {
    public static final Holder<Potion> STRONG_REGENERATION = Holder.direct(new Potion());
}
