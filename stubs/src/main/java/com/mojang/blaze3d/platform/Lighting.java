// Stand-in for Minecraft (Blaze3D): not the real code, written from the mod's calls so that it builds and runs.
package com.mojang.blaze3d.platform;

/** Lighting setup has no effect here. */
public class Lighting {
    public static void setupForEntityInInventory() {}

    public static void setupFor3DItems() {}
}
