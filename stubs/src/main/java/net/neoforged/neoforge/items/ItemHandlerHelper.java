// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.neoforge.items;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Insert helpers over item handlers, and giving items to players. */
public class ItemHandlerHelper {
    public static boolean canItemStacksStack(ItemStack a, ItemStack b) {
        return !a.isEmpty() && a.isStackable() && ItemStack.isSameItemSameComponents(a, b);
    }

    /** Tops up equal stacks first, then fills empty slots; returns the remainder. */
    public static ItemStack insertItemStacked(IItemHandler inv, ItemStack stack, boolean simulate) {
        if (inv == null || stack.isEmpty()) return stack;
        if (stack.isStackable()) {
            for (int i = 0; i < inv.getSlots() && !stack.isEmpty(); i++) {
                if (canItemStacksStack(inv.getStackInSlot(i), stack)) stack = inv.insertItem(i, stack, simulate);
            }
        }
        for (int i = 0; i < inv.getSlots() && !stack.isEmpty(); i++) {
            if (inv.getStackInSlot(i).isEmpty()) stack = inv.insertItem(i, stack, simulate);
        }
        return stack;
    }

    /** Puts the stack in the player's inventory; what does not fit is dropped at the player. */
    public static void giveItemToPlayer(Player player, ItemStack stack) {
        if (stack.isEmpty()) return;
        ItemStack rest = stack.copy();
        if (player.getInventory().add(rest)) return;
        ItemEntity drop = new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(), rest);
        drop.setNoPickUpDelay();
        drop.setThrower(player);
        player.level().addFreshEntity(drop);
    }
}
