// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.item.alchemy;

/** A potion kind. */
public class Potion {}
