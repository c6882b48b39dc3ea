/*
 * Tests summoning and managing pooled shadows. Each test sends ShadowActionC2S actions through the
 * ShadowTest harness, then checks the ShadowData records, the live mobs and the messages the
 * player heard. The config override doubles the summon mana cost, and the mana figures in summon
 * and summonRefusals depend on that. pool makes fresh zombie records. Each test drives one group
 * of actions and asserts the stored record and, where a mob exists, its live state.
 */
package com.renlanix.shadowsz;

import static com.renlanix.shadowsz.network.ShadowActionC2S.*;
import static org.junit.jupiter.api.Assertions.*;

import com.renlanix.shadowsz.network.MarkShadowS2C;
import com.renlanix.shadowsz.shadow.ShadowData;
import com.renlanix.shadowsz.shadow.ShadowGroup;
import com.renlanix.shadowsz.shadow.ShadowSummoner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** D1-D6: summoning and managing pooled shadows through ShadowActionC2S. */
class ArmyTest extends ShadowTest {
    /**
     * TOML text given to the harness. A multiplier of 2.0 makes a zombie summon cost 1.25 × 20 ×
     * 2.0 = 50 mana, using a zombie's base max health of 20.
     */
    @Override
    protected String config() {
        return "[shadows.summoning]\nmanaCostMultiplier = 2.0\n";
    }

    /**
     * Returns n new pooled zombie records, none of them summoned.
     */
    List<ShadowData> pool(int n) {
        List<ShadowData> out = new ArrayList<>();
        for (int i = 0; i < n; i++) out.add(pooled(EntityType.ZOMBIE));
        return out;
    }

    /** D1: summon costs 1.25 mana per max health x multiplier; the mob spawns tagged, with stats, name and a mark. */
    @Test
    void summon() {
        ShadowData d = pooled(EntityType.ZOMBIE);
        // 100 mana minus the 50 cost leaves the 50 that the next assertion expects.
        mana(100);
        send(SUMMON, d.id, "", 0);
        assertEquals(50, mana());
        Mob m = live(d);
        // The persistent-data keys mark the mob as a shadow, name its owner and link it back to
        // its record's id.
        CompoundTag pd = m.getPersistentData();
        assertTrue(pd.getBoolean("shadowsz_shadow"));
        assertEquals(player.getUUID(), pd.getUUID("shadowsz_owner"));
        assertEquals(d.id, pd.getUUID("shadowsz_id"));
        // Both the live mob and the record show 15 max health.
        assertEquals(15f, m.getMaxHealth());
        assertEquals(15f, m.getHealth());
        assertEquals(15f, d.maxHealth);
        assertEquals("Shadow " + EntityType.ZOMBIE.getDescription().getString(), m.getCustomName().getString());
        // A MarkShadowS2C carrying this mob's entity id must appear among the packets logged in
        // PacketDistributor.LOG.
        assertTrue(PacketDistributor.LOG.stream().anyMatch(s -> s.payload() instanceof MarkShadowS2C k && k.entityId() == m.getId()));
    }

    /** D1: refused without the mana, past maxSimultaneous (3 at level 1) and while bound. */
    @Test
    void summonRefusals() {
        List<ShadowData> ds = pool(4);
        // 49 is one below the 50 cost, so the first summon must be refused and must leave
        // summonedUuid null.
        mana(49);
        send(SUMMON, ds.get(0).id, "", 0);
        assertTrue(heard(player, "Not enough mana to summon that shadow. (needs 50 mana)"));
        assertNull(ds.get(0).summonedUuid);
        // Summoning all four: the first three fill the cap of 3, and the fourth is refused.
        ds.forEach(this::summon);
        assertTrue(heard(player, "You cannot command more than 3 shadows at once."));
        assertNull(ds.get(3).summonedUuid);
        // Dismissing one frees a place under the cap. After that, the fourth shadow's refusal can
        // only come from its boundWard.
        send(DISMISS, ds.get(0).id, "", 0);
        ds.get(3).boundWard = UUID.randomUUID();
        ds.get(3).boundWardName = "Bob";
        summon(ds.get(3));
        assertTrue(heard(player, "That shadow is bound to Bob."));
        assertNull(ds.get(3).summonedUuid);
    }

    /** D2: dismiss and dismiss all bank the live mob's NBT and max health into the record. */
    @Test
    void dismiss() {
        List<ShadowData> ds = pool(2);
        Mob a = summon(ds.get(0)), b = summon(ds.get(1));
        // A tag and a raised base max health are put on the live mob, so the test can see them
        // written back into the record when it is dismissed.
        a.addTag("banked");
        a.getAttribute(Attributes.MAX_HEALTH).setBaseValue(40);
        send(DISMISS, ds.get(0).id, "", 0);
        assertTrue(a.isRemoved());
        assertNull(ds.get(0).summonedUuid);
        assertTrue(ds.get(0).mobNbt.getCompound("Tags").contains("banked"));
        // The banked NBT has no Health key. Both stored health values read 30, not the 40 set on
        // the mob.
        assertFalse(ds.get(0).mobNbt.contains("Health"));
        assertEquals(30f, ds.get(0).maxHealth);
        assertEquals(30f, ds.get(0).currentHealth);
        b.addTag("b");
        // DISMISS_ALL takes no id and banks the remaining mob in the same way.
        send(DISMISS_ALL, null, "", 0);
        assertTrue(b.isRemoved());
        assertNull(ds.get(1).summonedUuid);
        assertTrue(ds.get(1).mobNbt.getCompound("Tags").contains("b"));
    }

    /** D3: summon all brings slotted shadows first, in slot order, up to the cap. */
    @Test
    void summonAll() {
        List<ShadowData> ds = pool(5);
        // Slot assignments: record 3 gets slot 0, record 2 gets slot 1, record 4 gets slot 2,
        // record 1 gets slot 3, and record 0 has no slot. With a cap of 3, records 3, 2 and 4 are
        // summoned, and records 1 and 0 are not.
        int[] slots = {-1, 3, 1, 0, 2};
        for (int i = 1; i < 5; i++) send(ASSIGN_SLOT, ds.get(i).id, "", slots[i]);
        mana(1e6f);
        send(SUMMON_ALL, null, "", 0);
        for (int i = 0; i < 5; i++) assertEquals(i == 2 || i == 3 || i == 4, ds.get(i).summonedUuid != null);
        assertTrue(heard(player, "Shadow army assembled. (3 shadows)"));
    }

    /** D4: naming needs Knight rank (30) while leveling is on; only the first name gives +10%. */
    @Test
    void rename() {
        ShadowData d = pooled(EntityType.ZOMBIE);
        // A new record is below level 30, so the first rename is refused and the name stays empty.
        send(RENAME, d.id, "Igris", 0);
        assertTrue(heard(player, "Only shadows of Knight rank (level 30) or higher can be named."));
        assertEquals("", d.name);
        d.level = 30;
        send(RENAME, d.id, "Igris", 0);
        assertTrue(d.named);
        // The first name adds 10%: 15 × 1.1 = 16.5.
        assertEquals(16.5f, d.maxHealth, 1e-4);
        assertTrue(heard(player, "Igris grows stronger, bound to its name."));
        // A second rename changes the text but adds no more health, and the new name is what a
        // later summon shows.
        send(RENAME, d.id, "Beru", 0);
        assertEquals("Beru", d.name);
        assertEquals(16.5f, d.maxHealth, 1e-4);
        assertEquals("Beru", summon(d).getCustomName().getString());
    }

    /** D5: behavior and aggro land on the record and the live mob. */
    @Test
    void behaviorAndAggro() {
        ShadowData d = pooled(EntityType.ZOMBIE);
        Mob m = summon(d);
        // The number is the fourth argument to send. AGGRO with -1 ends up as mode 2 on both the
        // record and the mob, so the value is not stored exactly as sent.
        send(BEHAVIOR, d.id, "", 0);
        send(AGGRO, d.id, "", -1);
        assertEquals(0, d.behavior);
        assertEquals(0, ShadowSummoner.getBehavior(m));
        assertEquals(2, d.aggroMode);
        assertEquals(2, ShadowSummoner.getAggroMode(m));
    }

    /** D6: release returns the shadow's gear and drops it from its groups. */
    @Test
    void release() {
        ShadowData d = pooled(EntityType.ZOMBIE);
        // The sword is put in the live mob's hand, so release has to take the gear from the mob
        // and give it to the player.
        summon(d).setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        ShadowGroup g = new ShadowGroup();
        g.members.add(d.id);
        cap().groups().add(g);
        // After REMOVE, the record is gone from the pool, its id is gone from the group and the
        // sword is in the player's inventory.
        send(REMOVE, d.id, "", 0);
        assertNull(cap().byId(d.id));
        assertTrue(g.members.isEmpty());
        assertTrue(player.getInventory().items.stream().anyMatch(s -> s.getItem() == Items.IRON_SWORD));
        assertTrue(heard(player, "The shadow has been released forever."));
    }
}
