/*
 * Adapts a mob's equipment to the Container interface, mapping container indices 0 to 5 onto the
 * SLOTS order so that every read and write goes straight to the mob's own equipment slots. Menu
 * slots read through getItem and write through setItem and removeItem. stillValid is what lets an
 * open menu close once the mob dies, leaves the player's level or moves out of reach.
 */
package com.renlanix.shadowsz.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Exposes a mob's six equipment slots as a container, so menu
 * {@link net.minecraft.world.inventory.Slot}s can drive them.
 */
public class MobEquipmentContainer implements Container {
    /**
     * The array order fixes which container index drives which slot: index 0 is HEAD, 3 is FEET, 4
     * is MAINHAND and 5 is OFFHAND.
     */
    public static final EquipmentSlot[] SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS,
            EquipmentSlot.FEET, EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND
    };
    private final Mob mob;

    public MobEquipmentContainer(Mob mob) {
        this.mob = mob;
    }

    public Mob getMob() {
        return mob;
    }

    @Override
    public int getContainerSize() {
        return SLOTS.length;
    }

    @Override
    public boolean isEmpty() {
        for (EquipmentSlot slot : SLOTS) {
            if (!mob.getItemBySlot(slot).isEmpty()) return false;
        }
        return true;
    }

    @Override
    public ItemStack getItem(int index) {
        // An out-of-range index reads as an empty stack instead of throwing.
        return index < 0 || index >= SLOTS.length
                ? ItemStack.EMPTY : mob.getItemBySlot(SLOTS[index]);
    }

    @Override
    public ItemStack removeItem(int index, int amount) {
        ItemStack stack = getItem(index);
        if (stack.isEmpty()) return ItemStack.EMPTY;
        // split takes up to amount from the mob's stack in place, so the remainder is written back
        // to the slot. For example, 16 arrows with amount 5 returns 5 and leaves 11. When the
        // split empties the stack, the slot is set to EMPTY.
        ItemStack split = stack.split(amount);
        mob.setItemSlot(SLOTS[index], stack.isEmpty() ? ItemStack.EMPTY : stack);
        return split;
    }

    @Override
    public ItemStack removeItemNoUpdate(int index) {
        ItemStack stack = getItem(index);
        mob.setItemSlot(SLOTS[index], ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void setItem(int index, ItemStack stack) {
        if (index >= 0 && index < SLOTS.length) {
            mob.setItemSlot(SLOTS[index], stack);
        }
    }

    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        // The comparison is on squared distance, so 64.0 allows a reach of eight blocks.
        return mob.isAlive() && mob.level() == player.level()
                && mob.distanceToSqr(player) <= 64.0;
    }

    @Override
    public void clearContent() {
        for (EquipmentSlot slot : SLOTS) {
            mob.setItemSlot(slot, ItemStack.EMPTY);
        }
    }
}
