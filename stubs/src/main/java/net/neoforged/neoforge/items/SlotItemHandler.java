// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.neoforge.items;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** A menu slot backed by an item handler slot instead of a Container. */
public class SlotItemHandler extends Slot {
    private final IItemHandler handler;
    private final int handlerSlot;

    public SlotItemHandler(IItemHandler handler, int index, int x, int y) {
        super(null, index, x, y);
        this.handler = handler;
        this.handlerSlot = index;
    }

    @Override
    public ItemStack getItem() { return handler.getStackInSlot(handlerSlot); }

    @Override
    public void set(ItemStack stack) { ((IItemHandlerModifiable) handler).setStackInSlot(handlerSlot, stack); }

    @Override
    public ItemStack remove(int amount) { return handler.extractItem(handlerSlot, amount, false); }

    @Override
    public void setChanged() {}

    @Override
    public boolean mayPlace(ItemStack stack) { return handler.isItemValid(handlerSlot, stack); }

    @Override
    public int getMaxStackSize() { return handler.getSlotLimit(handlerSlot); }
}
