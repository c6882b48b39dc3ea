// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.inventory;

/** Kinds of slot click a screen sends to its menu. */
public enum ClickType { PICKUP, QUICK_MOVE }
