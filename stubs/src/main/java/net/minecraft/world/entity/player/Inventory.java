// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A player's 36 main slots (0..8 hotbar) and the selected hotbar slot. */
public class Inventory implements Container {
    public final Player player;
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() { return items.get(selected); }

    /** Merges then fills empty slots; shrinks {@code stack}. True when all of it went in. */
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
                ItemStack in = items.get(i);
                if (pass == 0 && !in.isEmpty() && ItemStack.isSameItemSameComponents(in, stack)) {
                    int n = Math.min(stack.getCount(), in.getMaxStackSize() - in.getCount());
                    if (n > 0) {
                        in.grow(n);
                        stack.shrink(n);
                    }
                } else if (pass == 1 && in.isEmpty()) {
                    items.set(i, stack.split(stack.getMaxStackSize()));
                }
            }
        }
        return stack.isEmpty();
    }

    @Override
    public int getContainerSize() { return items.size(); }

    @Override
    public boolean isEmpty() { return items.stream().allMatch(ItemStack::isEmpty); }

    @Override
    public ItemStack getItem(int index) { return index >= 0 && index < items.size() ? items.get(index) : ItemStack.EMPTY; }

    @Override
    public ItemStack removeItem(int index, int amount) {
        ItemStack s = getItem(index);
        ItemStack out = s.split(amount);
        if (s.isEmpty()) setItem(index, ItemStack.EMPTY);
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

    @Override
    public void setChanged() {}

    @Override
    public boolean stillValid(Player player) { return player == this.player; }

    @Override
    public void clearContent() { Collections.fill(items, ItemStack.EMPTY); }
}
