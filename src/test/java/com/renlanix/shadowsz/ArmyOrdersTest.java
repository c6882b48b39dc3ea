package com.renlanix.shadowsz;

import static com.renlanix.shadowsz.network.ShadowActionC2S.*;
import static org.junit.jupiter.api.Assertions.*;

import com.renlanix.shadowsz.shadow.ShadowData;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

/** D7-D15: orders to pooled and summoned shadows through ShadowActionC2S. */
class ArmyOrdersTest extends ShadowTest {
    /** D7: swap places with a summoned shadow, then the teleport cooldown refuses. */
    @Test
    void swap() {
        ShadowData d = pooled(EntityType.ZOMBIE);
        Mob m = summon(d);
        m.moveTo(10, 0, 0);
        send(TELEPORT, d.id, "", 0);
        assertEquals(10, player.getX());
        assertEquals(0, m.getX());
        send(TELEPORT, d.id, "", 0);
        assertTrue(heard(player, "Teleport ready in 3m 20s."));
        assertEquals(10, player.getX());
    }

    /** D8: one shadow per hotbar slot 0..8, out-of-range slots ignored; the slot key summons and dismisses. */
    @Test
    void hotbar() {
        ShadowData a = pooled(EntityType.ZOMBIE), b = pooled(EntityType.ZOMBIE);
        send(ASSIGN_SLOT, a.id, "", 4);
        send(ASSIGN_SLOT, b.id, "", 4);
        send(ASSIGN_SLOT, b.id, "", 9);
        assertEquals(-1, a.slot);
        assertEquals(4, b.slot);
        mana(1e6f);
        send(TOGGLE_SLOT, null, "", 4);
        Mob m = live(b);
        assertNotNull(m);
        send(TOGGLE_SLOT, null, "", 4);
        assertTrue(m.isRemoved());
        assertNull(b.summonedUuid);
    }

    /** D9: summoned shadows within 32 blocks attack the target; own shadow refused; no target = stand down. */
    @Test
    void attackTarget() {
        ShadowData a = pooled(EntityType.ZOMBIE), b = pooled(EntityType.ZOMBIE);
        Mob near = summon(a), far = summon(b);
        far.moveTo(40, 0, 0);
        Mob z = spawn(EntityType.ZOMBIE, level(), 5);
        send(ATTACK_TARGET, null, "", z.getId());
        assertSame(z, near.getTarget());
        assertNull(far.getTarget());
        assertTrue(heard(player, "1 shadow attacks "));
        send(ATTACK_TARGET, null, "", far.getId());
        assertTrue(heard(player, "You can't attack your own shadows."));
        assertSame(z, near.getTarget());
        send(ATTACK_TARGET, null, "", -1);
        assertNull(near.getTarget());
        assertTrue(heard(player, "Your shadows stand down."));
    }

    /** D10: with pickup on, a summoned shadow carries nearby items into the 54-slot storage. */
    @Test
    void pickup() {
        ShadowData d = pooled(EntityType.ZOMBIE);
        send(TOGGLE_PICKUP, d.id, "", 0);
        assertTrue(d.pickupItems);
        Mob m = summon(d);
        ItemEntity item = new ItemEntity(level(), m.getX(), m.getY(), m.getZ(), new ItemStack(Items.DIAMOND, 5));
        level().addFreshEntity(item);
        host.tick(10);
        assertTrue(item.isRemoved());
        ItemStackHandler storage = cap().getStorage();
        assertEquals(54, storage.getSlots());
        assertEquals(5, storage.getStackInSlot(0).getCount());
    }

    /** D12: points go to health, armor or damage in bulk (1..100), never more than available. */
    @Test
    void spendPoints() {
        ShadowData d = pooled(EntityType.ZOMBIE);
        d.attributePoints = 120;
        Mob m = summon(d);
        send(SPEND_POINT, d.id, "10", 0);
        assertEquals(17f, m.getMaxHealth(), 1e-4);
        assertEquals(17f, m.getHealth(), 1e-4);
        assertEquals(17f, d.maxHealth, 1e-4);
        send(SPEND_POINT, d.id, "", 3);
        assertEquals(2.25, m.getAttributeValue(Attributes.ARMOR), 1e-9);
        send(SPEND_POINT, d.id, "250", 2);
        assertEquals(100, d.allocDamage);
        send(SPEND_POINT, d.id, "50", 0);
        send(SPEND_POINT, d.id, "1", 0);
        assertEquals(19, d.allocHealth);
        assertEquals(0, d.attributePoints);
    }

    /** D13: fusion needs Overlord level 26 in Progress Mode; the sacrifice's total XP flows into the original. */
    @Test
    void fuse() {
        ShadowData a = pooled(EntityType.ZOMBIE), b = pooled(EntityType.ZOMBIE);
        b.addXp(12);
        send(FUSE, a.id, b.id.toString(), 0);
        assertTrue(heard(player, "reach level 26."));
        assertNotNull(cap().byId(b.id));
        cap().playerLevel = 26;
        send(FUSE, a.id, b.id.toString(), 0);
        assertNull(cap().byId(b.id));
        assertEquals(3, a.level);
        assertEquals(12, a.totalXp());
        assertTrue(heard(player, "Fusion complete — your shadow is now level 3."));
    }

    /** D15: a summoned horse shadow's inventory opens, tamed to its owner. */
    @Test
    void horseInventory() {
        ShadowData d = pooled(EntityType.HORSE);
        AbstractHorse h = (AbstractHorse) summon(d);
        send(OPEN_MOUNT, d.id, "", 0);
        assertTrue(h.isTamed());
        assertEquals(player.getUUID(), h.getOwnerUUID());
        assertSame(player, h.inventoryOpenedBy);
    }
}
