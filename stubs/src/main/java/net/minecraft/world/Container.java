// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A fixed-size indexed item store that menu slots read and write. */
public interface Container {
    int getContainerSize();

    boolean isEmpty();

    ItemStack getItem(int index);

    ItemStack removeItem(int index, int amount);

    ItemStack removeItemNoUpdate(int index);

    void setItem(int index, ItemStack stack);

    void setChanged();

    boolean stillValid(Player player);

    void clearContent();

    default int getMaxStackSize() { return 64; }
}
