// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.neoforge.items;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.util.INBTSerializable;

/** An item handler over a list of stacks; saved as {Items:[{Slot, id, count}], Size}. */
public class ItemStackHandler implements IItemHandlerModifiable, INBTSerializable<CompoundTag> {
    protected List<ItemStack> stacks;

    public ItemStackHandler() { this(1); }

    public ItemStackHandler(int size) { setSize(size); }

    /** Resizes to {@code size} empty slots (contents are dropped). */
    public void setSize(int size) { stacks = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY)); }

    @Override
    public int getSlots() { return stacks.size(); }

    @Override
    public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        stacks.set(slot, stack);
        onContentsChanged(slot);
    }

    @Override
    public int getSlotLimit(int slot) { return 64; }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) { return true; }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty() || !isItemValid(slot, stack)) return stack;
        ItemStack in = stacks.get(slot);
        if (!in.isEmpty() && !ItemHandlerHelper.canItemStacksStack(in, stack)) return stack;
        int room = Math.min(getSlotLimit(slot), stack.getMaxStackSize()) - in.getCount();
        if (room <= 0) return stack;
        int n = Math.min(room, stack.getCount());
        if (!simulate) {
            if (in.isEmpty()) stacks.set(slot, stack.copyWithCount(n));
            else in.grow(n);
            onContentsChanged(slot);
        }
        return n == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - n);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack in = stacks.get(slot);
        int n = Math.min(Math.min(amount, in.getCount()), in.getMaxStackSize());
        if (n <= 0) return ItemStack.EMPTY;
        ItemStack out = in.copyWithCount(n);
        if (!simulate) {
            stacks.set(slot, n == in.getCount() ? ItemStack.EMPTY : in.copyWithCount(in.getCount() - n));
            onContentsChanged(slot);
        }
        return out;
    }

    protected void onContentsChanged(int slot) {}

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        for (int i = 0; i < stacks.size(); i++) {
            if (stacks.get(i).isEmpty()) continue;
            CompoundTag t = stacks.get(i).save(provider);
            t.putInt("Slot", i);
            list.add(t);
        }
        CompoundTag tag = new CompoundTag();
        tag.put("Items", list);
        tag.putInt("Size", stacks.size());
        return tag;
    }

    /**
     * Unlike NeoForge, whose deserializeNBT ends by calling an overridable onLoad hook, this stub
     * has no such hook, so a subclass gets no call once loading is done.
     */
    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        setSize(tag.contains("Size", Tag.TAG_INT) ? tag.getInt("Size") : stacks.size());
        ListTag list = tag.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            int slot = t.getInt("Slot");
            if (slot >= 0 && slot < stacks.size()) {
                stacks.set(slot, ItemStack.parse(provider, t).orElse(ItemStack.EMPTY));
            }
        }
    }
}
