// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.core.component;

/** A named kind of item data (ItemStack.set/get key). */
public record DataComponentType<T>(String name) {
}
