package com.renlanix.shadowsz.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * The shared shadow storage: rows of 9 storage slots above the player's
 * inventory. The storage slots edit the owner's handler directly.
 */
public class ShadowStorageMenu extends AbstractContainerMenu {

    private final int rows;

    public ShadowStorageMenu(int id, Inventory inventory, ItemStackHandler storage) {
        super(ModMenus.SHADOW_STORAGE.get(), id);
        // A partial last row is left out, so the screen's row count always covers the slots.
        this.rows = storage.getSlots() / 9;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < 9; c++) {
                addSlot(new SlotItemHandler(storage, c + r * 9, 8 + c * 18, 18 + r * 18));
            }
        }
        // The player inventory sits where ShadowStorageScreen draws it: 82 pixels above the
        // bottom of a 114 + rows * 18 tall panel, hotbar last.
        int top = 32 + rows * 18;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                addSlot(new Slot(inventory, c + r * 9 + 9, 8 + c * 18, top + r * 18));
            }
        }
        for (int c = 0; c < 9; c++) {
            addSlot(new Slot(inventory, c, 8 + c * 18, top + 58));
        }
    }

    /** Client side: the slot count the server wrote, over an empty handler the server fills. */
    public static ShadowStorageMenu fromNetwork(int id, Inventory inventory, FriendlyByteBuf buf) {
        return new ShadowStorageMenu(id, inventory, new ItemStackHandler(buf.readVarInt()));
    }

    public int getRows() {
        return rows;
    }

    /** Shift-click: storage to the player's inventory (hotbar end first), or back into storage. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack moved = stack.copy();
        int storageEnd = rows * 9;
        boolean ok = index < storageEnd
                ? moveItemStackTo(stack, storageEnd, slots.size(), true)
                : moveItemStackTo(stack, 0, storageEnd, false);
        if (!ok) return ItemStack.EMPTY;
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return moved;
    }

    /** The storage goes wherever its owner goes. */
    @Override
    public boolean stillValid(Player player) {
        return player.isAlive();
    }
}
