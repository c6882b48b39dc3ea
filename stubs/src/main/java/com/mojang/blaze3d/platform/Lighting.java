// Stand-in for Minecraft (Blaze3D): not the real code, written from the mod's calls so that it builds and runs.
package com.mojang.blaze3d.platform;

/** Lighting setup has no effect here; the last mode is kept. */
public class Lighting {
    public static String mode = "3d_items";

    public static void setupForEntityInInventory() { mode = "entity_in_inventory"; }

    public static void setupFor3DItems() { mode = "3d_items"; }
}
