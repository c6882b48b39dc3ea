// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla items the mod names, plus a few common ones for play and tests. */
public class Items {
    public static final Item AIR = register("air", 64);
    public static final Item ENDER_EYE = register("ender_eye", 64);
    public static final Item SPLASH_POTION = register("splash_potion", 1);
    public static final Item DIAMOND = register("diamond", 64);
    public static final Item COBBLESTONE = register("cobblestone", 64);
    public static final Item IRON_SWORD = register("iron_sword", 1);
    public static final Item IRON_HELMET = register("iron_helmet", 1);

    private static Item register(String name, int maxStack) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name),
                new Item(new Item.Properties().stacksTo(maxStack)));
    }
}
