// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/** A menu: its slots, the cursor stack, and click rules (pick up/place/swap, {@link #quickMoveStack}). */
public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    @Nullable
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    /**
     * A menu built with a null type gives null here in this stub, unlike Minecraft, which throws
     * UnsupportedOperationException.
     */
    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) { return slots.get(index); }

    /** Shift-click: moves the slot's stack elsewhere; returns the moved copy, or EMPTY when done. */
    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { carried = stack; }

    /** Merges stack into slots [start, end), first onto equal stacks, then into empty slots. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack in = slot.getItem();
                if (pass == 0 && !in.isEmpty() && stack.isStackable() && ItemStack.isSameItemSameComponents(in, stack)) {
                    int n = Math.min(stack.getCount(), slot.getMaxStackSize(in) - in.getCount());
                    if (n > 0) {
                        in.grow(n);
                        stack.shrink(n);
                        slot.setChanged();
                        moved = true;
                    }
                } else if (pass == 1 && in.isEmpty() && slot.mayPlace(stack)) {
                    slot.set(stack.split(slot.getMaxStackSize(stack)));
                    moved = true;
                }
            }
        }
        return moved;
    }

    /** A click on slot {@code slotId} (button 0 left, 1 right). */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        // Any slot id out of range, including a click outside the window, does nothing in this
        // stub, unlike Minecraft, where such an outside click drops the carried stack.
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (type == ClickType.QUICK_MOVE) {
            if (slot.mayPickup(player)) quickMoveStack(player, slotId);
            return;
        }
        ItemStack in = slot.getItem();
        if (carried.isEmpty()) {
            if (in.isEmpty() || !slot.mayPickup(player)) return;
            ItemStack taken = slot.remove(button == 0 ? in.getCount() : (in.getCount() + 1) / 2);
            slot.onTake(player, taken);
            carried = taken;
        } else if (slot.mayPlace(carried)) {
            if (in.isEmpty() || ItemStack.isSameItemSameComponents(in, carried)) {
                int room = slot.getMaxStackSize(carried) - in.getCount();
                int n = Math.min(room, button == 0 ? carried.getCount() : 1);
                if (n <= 0) return;
                if (in.isEmpty()) {
                    slot.set(carried.split(n));
                } else {
                    in.grow(n);
                    carried.shrink(n);
                    slot.setChanged();
                }
            } else if (carried.getCount() <= slot.getMaxStackSize(carried) && slot.mayPickup(player)) {
                ItemStack old = in.copy();
                slot.set(carried);
                carried = old;
            }
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
    }

    /** Menu closed: the cursor stack goes back to the player. */
    public void removed(Player player) {
        if (!carried.isEmpty()) ItemHandlerHelper.giveItemToPlayer(player, carried);
        carried = ItemStack.EMPTY;
    }
}
