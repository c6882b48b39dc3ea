// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** Makes a menu for a player and names it. */
public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();
}
