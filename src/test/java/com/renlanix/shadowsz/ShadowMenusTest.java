/*
 * Tests shadow menus and behavior with the client running: a STAY shadow ignoring a set path, the
 * storage screen opened by key Y, and the equipment menu, which needs both a level and a summoned
 * shadow. Keys and slot clicks go through Minecraft.getInstance(). send() posts a ShadowActionC2S
 * with an empty text argument.
 */
package com.renlanix.shadowsz;

import static org.junit.jupiter.api.Assertions.*;

import com.renlanix.shadowsz.client.screen.ShadowEquipmentScreen;
import com.renlanix.shadowsz.client.screen.ShadowStorageScreen;
import com.renlanix.shadowsz.inventory.ShadowEquipmentMenu;
import com.renlanix.shadowsz.inventory.ShadowStorageMenu;
import com.renlanix.shadowsz.network.ShadowActionC2S;
import com.renlanix.shadowsz.shadow.ShadowData;
import com.renlanix.shadowsz.shadow.ShadowSummoner;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ShadowMenusTest extends HostTest {
    private final Minecraft mc = Minecraft.getInstance();

    @Override
    protected boolean client() {
        return true;
    }

    /**
     * The id is passed as given, with no swap to ShadowActionC2S.NONE, so every caller gives a
     * shadow id.
     */
    private void send(int action, UUID id, int value) {
        PacketDistributor.sendToServer(new ShadowActionC2S(action, id, "", value));
    }

    /**
     * Sums over all the main inventory stacks, so items split across slots still add up.
     */
    private int count(Item item) {
        return player.getInventory().items.stream().filter(s -> s.getItem() == item).mapToInt(ItemStack::getCount).sum();
    }

    /** F2: a STAY shadow holds its place: a path set for it is cancelled while its owner walks off. */
    @Test
    void stayHolds() {
        ShadowData d = CommandTest.give(attuned(player));
        d.behavior = ShadowData.STAY;
        ShadowSummoner.summon(player, d.id);
        Mob mob = ShadowSummoner.findSummoned(player, d);
        Vec3 at = mob.position();
        // Moving Steve 12 blocks off and setting a path 10 blocks out give the shadow two reasons
        // to move; after 40 ticks its position must be unchanged.
        player.moveTo(at.x + 12, at.y, at.z);
        mob.getNavigation().moveTo(at.x + 10, at.y, at.z, 1.0);
        host.tick(40);
        assertEquals(at, mob.position());
    }

    /** D11: key Y opens the 54-slot storage; shift-clicks move items in and out and they stay stored. */
    @Test
    void storageKey() {
        attuned(player).getInventory().add(new ItemStack(Items.DIAMOND, 5));
        mc.pressKey(GLFW.GLFW_KEY_Y);
        // One tick lets the key's open request reach the server and the screen open.
        host.tick(1);
        ShadowStorageMenu menu = assertInstanceOf(ShadowStorageScreen.class, mc.screen).getMenu();
        assertEquals(6, menu.getRows());
        // 6 rows of 9 make 54 storage slots, followed by the player's 36.
        assertEquals(54 + 36, menu.slots.size());
        // Index 81 is 54 + 27, the first hotbar slot (inventory slot 0), where the diamonds
        // landed; the shift-click moves them into storage slot 0.
        mc.clickSlot(menu, 81, 0, true);
        ItemStackHandler storage = ShadowSummoner.shadows(player).getStorage();
        assertEquals(5, storage.getStackInSlot(0).getCount());
        assertTrue(player.getInventory().getItem(0).isEmpty());
        mc.screen.onClose();
        // Closing the screen must also close the server-side menu.
        assertNull(player.containerMenu);
        mc.pressKey(GLFW.GLFW_KEY_Y);
        host.tick(1);
        menu = ((ShadowStorageScreen) mc.screen).getMenu();
        // Reopening shows the 5 diamonds still in slot 0, so storage persists after the close.
        assertEquals(5, menu.getSlot(0).getItem().getCount());
        mc.clickSlot(menu, 0, 0, true);
        assertTrue(storage.getStackInSlot(0).isEmpty());
        assertEquals(5, count(Items.DIAMOND));
    }

    /** D14: equipment needs Monarch level 75 and a summoned shadow; gear is banked and returned on release. */
    @Test
    void equipment() {
        ShadowData d = CommandTest.give(attuned(player));
        send(ShadowActionC2S.OPEN_EQUIPMENT, d.id, 0);
        // Steve is still below level 75, so the request is refused with the Monarch message.
        assertTrue(heard(player, "mark of a Shadow Monarch"));
        ShadowSummoner.shadows(player).playerLevel = 75;
        send(ShadowActionC2S.OPEN_EQUIPMENT, d.id, 0);
        // At level 75 the menu still stays shut while the shadow is not summoned.
        assertNull(player.containerMenu);
        send(ShadowActionC2S.SUMMON, d.id, 0);
        Mob mob = ShadowSummoner.findSummoned(player, d);
        send(ShadowActionC2S.OPEN_EQUIPMENT, d.id, 0);
        ShadowEquipmentMenu menu = assertInstanceOf(ShadowEquipmentScreen.class, mc.screen).getMenu();
        player.getInventory().add(new ItemStack(Items.IRON_HELMET));
        // The test expects index SIZE + 27 to be the hotbar slot holding the helmet, so the
        // shift-click puts it on the mob's head.
        mc.clickSlot(menu, ShadowEquipmentMenu.SIZE + 27, 0, true);
        assertEquals(Items.IRON_HELMET, mob.getItemBySlot(EquipmentSlot.HEAD).getItem());
        mc.screen.onClose();
        // On close the gear is written back to the shadow's saved NBT; 10 is the NBT compound tag
        // type of the list's entries.
        assertTrue(d.mobNbt.getList("ArmorItems", 10).toString().contains("iron_helmet"));
        // Releasing the shadow removes the mob and hands the banked helmet back to the inventory.
        send(ShadowActionC2S.REMOVE, d.id, 0);
        assertFalse(mob.isAlive());
        assertEquals(1, count(Items.IRON_HELMET));
    }
}
