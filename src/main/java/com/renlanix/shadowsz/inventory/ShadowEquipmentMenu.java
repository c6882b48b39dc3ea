package com.renlanix.shadowsz.inventory;

import com.renlanix.shadowsz.shadow.ShadowSummoner;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A summoned shadow's worn and held gear: the six {@link MobEquipmentContainer}
 * slots first, in its order, then the player's inventory. Closing the menu banks
 * the gear into the shadow's record.
 */
public class ShadowEquipmentMenu extends AbstractContainerMenu {

    /** Menu indices below this are the shadow's equipment slots. */
    public static final int SIZE = MobEquipmentContainer.SLOTS.length;

    private final Container equipment;

    public ShadowEquipmentMenu(int id, Inventory inventory, Container equipment) {
        super(ModMenus.SHADOW_EQUIPMENT.get(), id);
        this.equipment = equipment;
        Player player = inventory.player;
        // One row: the four armor slots, a gap, then main hand and off hand.
        for (int i = 0; i < SIZE; i++) {
            EquipmentSlot type = MobEquipmentContainer.SLOTS[i];
            addSlot(new Slot(equipment, i, 8 + i * 18 + (type.isArmor() ? 0 : 36), 36) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    // Armor slots take only what is worn there; the hands take anything.
                    return !type.isArmor() || player.getEquipmentSlotForItem(stack) == type;
                }
            });
        }
        // The standard player inventory block of a 166 pixel tall panel, hotbar last.
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                addSlot(new Slot(inventory, c + r * 9 + 9, 8 + c * 18, 84 + r * 18));
            }
        }
        for (int c = 0; c < 9; c++) {
            addSlot(new Slot(inventory, c, 8 + c * 18, 142));
        }
    }

    /** Client side: the server opens this menu without extra data and fills the slots. */
    public static ShadowEquipmentMenu fromNetwork(int id, Inventory inventory, FriendlyByteBuf buf) {
        return new ShadowEquipmentMenu(id, inventory, new SimpleContainer(SIZE));
    }

    /** Shift-click: gear back to the player's inventory, or an item into the first slot that takes it. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack moved = stack.copy();
        boolean ok = index < SIZE
                ? moveItemStackTo(stack, SIZE, slots.size(), true)
                : moveItemStackTo(stack, 0, SIZE, false);
        if (!ok) return ItemStack.EMPTY;
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return moved;
    }

    /** Open only while the shadow is alive, in the player's level and within 8 blocks. */
    @Override
    public boolean stillValid(Player player) {
        return equipment.stillValid(player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Only the server's container holds the live mob; a dead one is handled by its death.
        if (equipment instanceof MobEquipmentContainer mobGear && mobGear.getMob().isAlive()) {
            ShadowSummoner.saveSummonedEquipment(mobGear.getMob());
        }
    }
}
