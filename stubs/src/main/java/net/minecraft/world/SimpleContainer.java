// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A plain list-backed container. */
public class SimpleContainer implements Container {
    public final List<ItemStack> items;

    public SimpleContainer(int size) {
        items = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY));
    }

    @Override
    public int getContainerSize() { return items.size(); }

    @Override
    public boolean isEmpty() { return items.stream().allMatch(ItemStack::isEmpty); }

    @Override
    public ItemStack getItem(int index) { return index >= 0 && index < items.size() ? items.get(index) : ItemStack.EMPTY; }

    @Override
    public ItemStack removeItem(int index, int amount) {
        ItemStack out = getItem(index).split(amount);
        if (getItem(index).isEmpty()) setItem(index, ItemStack.EMPTY);
        return out;
    }

    @Override
    public ItemStack removeItemNoUpdate(int index) {
        ItemStack s = getItem(index);
        setItem(index, ItemStack.EMPTY);
        return s;
    }

    @Override
    public void setItem(int index, ItemStack stack) {
        if (index >= 0 && index < items.size()) items.set(index, stack);
    }

    /**
     * Empty in this stub. Minecraft's SimpleContainer tells each of its registered listeners when
     * this is called.
     */
    @Override
    public void setChanged() {}

    @Override
    public boolean stillValid(Player player) { return true; }

    @Override
    public void clearContent() { Collections.fill(items, ItemStack.EMPTY); }
}
