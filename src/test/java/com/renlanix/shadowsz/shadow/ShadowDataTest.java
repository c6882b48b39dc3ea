/*
 * Checks shadow records, groups and the per-player store against fixed numbers and saved tags,
 * using the world and player that HostTest supplies. The xp tests drive addXp and addLevels on a
 * fresh ShadowData and compare the results with the static formulas. The save tests build a
 * record, write it to NBT, read it back and compare public fields through sameFields. The legacy
 * tests build tags with old keys by hand and check the defaults and migrations applied on load.
 */
package com.renlanix.shadowsz.shadow;

import static org.junit.jupiter.api.Assertions.*;

import com.renlanix.shadowsz.HostTest;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

/** G2/D4/D13/L1/E1: shadow progression, ranks and the saved forms with their legacy keys. */
class ShadowDataTest extends HostTest {
    /** G2: 2L+3 xp per level; one amount may cross several levels, a point each; no level loss. */
    @Test
    void addXpLevelsUpWithPoints() {
        // xpToNext(L) is 2L+3, so level 1 needs 5, level 2 needs 7 and level 10 needs 23.
        assertEquals(List.of(5, 7, 23), List.of(ShadowData.xpToNext(1), ShadowData.xpToNext(2), ShadowData.xpToNext(10)));
        ShadowData d = new ShadowData();
        assertEquals(0, d.addXp(4));
        // The 4 already held plus 8 makes 12. Of that, 5 reaches level 2 and 7 reaches level 3,
        // leaving 0 xp and one point for each level crossed, so the call returns 2.
        assertEquals(2, d.addXp(8));
        assertEquals(List.of(3, 0, 2), List.of(d.level, d.xp, d.attributePoints));
        // A negative amount crosses no level and must not lower one.
        assertEquals(0, d.addXp(-50));
        assertEquals(3, d.level);
        d.addLevels(0);
        d.addLevels(2);
        // addLevels grants a point per level and leaves xp alone, so xp still holds the -50 left
        // by addXp(-50).
        assertEquals(List.of(5, -50, 4), List.of(d.level, d.xp, d.attributePoints));
    }

    /** D13: totalXp and the fuse preview agree with addXp from level 1. */
    @Test
    void totalXpAndPreviewMatchAddXp() {
        // Levels 1 and 2 cost 5 + 7 = 12, and 4 held gives 16; a negative amount held counts as 0,
        // giving 12.
        assertEquals(16, ShadowData.totalXp(3, 4));
        assertEquals(12, ShadowData.totalXp(3, -9));
        // Amounts 0, 7, ..., 294 span several level-ups; each must come back from totalXp and be
        // predicted by levelAfterAddingXp.
        for (int n = 0; n <= 300; n += 7) {
            ShadowData d = new ShadowData();
            d.addXp(n);
            assertEquals(n, d.totalXp());
            assertEquals(d.level, ShadowData.levelAfterAddingXp(1, 0, n));
            // Adding exactly the xp still missing must reach the next level, not stop one short.
            assertEquals(d.level + 1, ShadowData.levelAfterAddingXp(d.level, d.xp, ShadowData.xpToNext(d.level) - d.xp));
        }
    }

    /** G2/D4: rank titles, gold from General, true names from Knight. */
    @Test
    void rankThresholds() {
        // Each threshold (15, 30, 50, 100, 200, 500) is tested at the level just below it and at
        // the threshold itself; below 15 the title is empty.
        int[] lv = {14, 15, 29, 30, 49, 50, 99, 100, 199, 200, 499, 500};
        String[] rank = {"", "Elite", "Elite", "Knight", "Knight", "Elite Knight", "Elite Knight", "General",
                "General", "Marshall", "Marshall", "Grand Marshall"};
        for (int i = 0; i < lv.length; i++) {
            assertEquals(rank[i], ShadowData.rankName(lv[i]), "level " + lv[i]);
            assertEquals(lv[i] >= 30, ShadowData.canBeNamed(lv[i]));
            assertEquals(lv[i] >= 100, ShadowData.isGoldRank(lv[i]));
        }
    }

    /** G2/B4: player levels stay within 1..999 and no xp is banked at the cap. */
    @Test
    void playerLevelCap() {
        attuned(player);
        PlayerShadows cap = ShadowSummoner.shadows(player);
        // addPlayerLevels returns the resulting level, held at 999 going up and at 1 going down.
        assertEquals(999, ShadowSummoner.addPlayerLevels(player, 5000));
        assertEquals(1, ShadowSummoner.addPlayerLevels(player, -5000));
        cap.playerLevel = 998;
        // One level short of the cap, a huge award must stop at 999 and leave xp at 0 rather than
        // store the excess.
        ShadowSummoner.awardPlayerXp(player, 1e7f);
        assertEquals(List.of(999, 0), List.of(cap.playerLevel, cap.playerXp));
    }

    /** L1: every saved field of a shadow survives save/load. */
    @Test
    void shadowDataRoundTrip() throws Exception {
        ShadowData d = new ShadowData();
        // Every field gets a non-default value, so a field that save drops would load as its
        // default and fail the comparison.
        d.name = "Igris"; d.typeId = "minecraft:zombie"; d.mobNbt.putInt("k", 3); d.behavior = 2; d.aggroMode = 0;
        d.maxHealth = 40; d.currentHealth = 12; d.slot = 4; d.pickupItems = true; d.summonedUuid = UUID.randomUUID();
        d.level = 31; d.xp = 9; d.attributePoints = 6; d.allocHealth = 1; d.allocDamage = 2; d.allocArmor = 3;
        d.named = true; d.auraTemp = true; d.boundWard = UUID.randomUUID(); d.boundUntil = 77; d.boundWardName = "Alex";
        sameFields(d, ShadowData.load(d.save()), "legacyInventory");
    }

    /** L1: old shadow saves: defaults for missing keys, speed points refunded, Inventory kept aside. */
    @Test
    void shadowDataLegacyKeys() {
        CompoundTag t = new CompoundTag();
        t.putFloat("MaxHealth", 20);
        // The 3 AllocSpeed points are refunded into the 2 free Points, giving 5 with allocSpeed 0.
        t.putInt("AllocSpeed", 3);
        t.putInt("Points", 2);
        t.putLong("BoundUntil", 50);
        t.put("Inventory", new CompoundTag());
        ShadowData d = ShadowData.load(t);
        assertNotNull(d.id);
        assertEquals(List.of(0, 1, -1, 1, 5, 0), List.of(d.behavior, d.aggroMode, d.slot, d.level, d.attributePoints, d.allocSpeed));
        // Without CurrentHealth, current health starts at MaxHealth.
        assertEquals(20f, d.currentHealth);
        // An end tick with no ward is dropped: boundWard stays null and boundUntil returns to 0.
        assertNull(d.boundWard);
        assertEquals(0, d.boundUntil);
        assertNotNull(d.legacyInventory);
        // The old Inventory tag is kept in legacyInventory and written back by save.
        assertTrue(d.save().contains("Inventory"));
    }

    /** E1/L1: groups keep order and duplicates; legacy Slot becomes the hotkey unless Hotkey is set. */
    @Test
    void groupRoundTripAndLegacySlot() throws Exception {
        ShadowGroup g = new ShadowGroup();
        UUID a = UUID.randomUUID(), b = UUID.randomUUID();
        // Members b, a, b check that order and the repeated id both survive.
        g.name = "Vanguard"; g.behavior = 2; g.aggroMode = 2; g.hotkey = 1; g.members.addAll(List.of(b, a, b));
        sameFields(g, ShadowGroup.load(g.save()));
        CompoundTag t = new CompoundTag();
        t.putInt("Slot", 2);
        ListTag members = new ListTag();
        // A member entry with no Id is skipped on load, leaving only a.
        members.add(new CompoundTag());
        CompoundTag m = new CompoundTag();
        m.putUUID("Id", a);
        members.add(m);
        t.put("Members", members);
        ShadowGroup old = ShadowGroup.load(t);
        assertEquals(List.of(2, ShadowData.FOLLOW, ShadowData.AGGRO_NEUTRAL), List.of(old.hotkey, old.behavior, old.aggroMode));
        assertEquals(List.of(a), old.members);
        // An explicit Hotkey overrides Slot even at 0; with neither key the hotkey is -1.
        t.putInt("Hotkey", 0);
        assertEquals(0, ShadowGroup.load(t).hotkey);
        assertEquals(-1, ShadowGroup.load(new CompoundTag()).hotkey);
    }

    /** L1: the player's data round-trips; a store saved at another size keeps its items; legacy per-shadow inventories merge into the shared store, what does not fit stays saved with the shadow. */
    @Test
    void playerShadowsRoundTripAndInventoryMigration() throws Exception {
        PlayerShadows p = new PlayerShadows();
        ShadowData d = new ShadowData();
        d.name = "Tank";
        p.add(d);
        p.groups().add(new ShadowGroup());
        p.getStorage().setStackInSlot(0, new ItemStack(Items.DIAMOND, 3));
        p.shadowEyesEnabled = p.attuned = p.attunementPrompted = true;
        p.teleportCooldownUntil = 99; p.playerLevel = 12; p.playerXp = 40;
        CompoundTag tag = p.serializeNBT(level().registryAccess());
        PlayerShadows q = new PlayerShadows();
        q.deserializeNBT(level().registryAccess(), tag);
        sameFields(p, q, "storageCastTick", "storagePickupBefore");
        // Saving the loaded copy must give an identical tag.
        assertEquals(tag, q.serializeNBT(level().registryAccess()));
        // byId must return the very record held in all().
        assertSame(q.all().get(0), q.byId(d.id));

        // The 5 diamonds in this legacy inventory join the 3 in storage slot 0, making 8.
        ItemStackHandler legacy = new ItemStackHandler(2);
        legacy.setStackInSlot(1, new ItemStack(Items.DIAMOND, 5));
        ((CompoundTag) tag.getList("Shadows", 10).get(0)).put("Inventory", legacy.serializeNBT(level().registryAccess()));
        // With PlayerLevel removed, the player level loads as 1.
        tag.remove("PlayerLevel");
        // A store saved as 27 slots keeps its items but loads at STORAGE_SIZE.
        tag.getCompound("Storage").putInt("Size", 27);
        q = new PlayerShadows();
        q.deserializeNBT(level().registryAccess(), tag);
        assertEquals(8, q.getStorage().getStackInSlot(0).getCount());
        assertEquals(PlayerShadows.STORAGE_SIZE, q.getStorage().getSlots());
        assertNull(q.all().get(0).legacyInventory);
        assertEquals(1, q.playerLevel);

        // 55 full stacks overflow the store; the empty slot 52 and the full slot 53 show where it
        // ran out, and the remainder stays with the shadow.
        legacy = new ItemStackHandler(55);
        for (int s = 0; s < 55; s++) legacy.setStackInSlot(s, new ItemStack(Items.COBBLESTONE, 64));
        ((CompoundTag) tag.getList("Shadows", 10).get(0)).put("Inventory", legacy.serializeNBT(level().registryAccess()));
        q = new PlayerShadows();
        q.deserializeNBT(level().registryAccess(), tag);
        // The leftover is read after another save and load, so it must survive saving.
        legacy.deserializeNBT(level().registryAccess(), ShadowData.load(q.all().get(0).save()).legacyInventory);
        assertTrue(legacy.getStackInSlot(52).isEmpty());
        assertEquals(64, legacy.getStackInSlot(53).getCount());
    }

    /** Asserts every public instance field but {@code skip} is equal. */
    static void sameFields(Object a, Object b, String... skip) throws IllegalAccessException {
        // getFields returns only public fields, inherited ones included, so private state is never
        // compared.
        for (Field f : a.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || List.of(skip).contains(f.getName())) continue;
            // assertEquals compares with equals, so tags and lists match by content; the field
            // name labels any failure.
            assertEquals(f.get(a), f.get(b), f.getName());
        }
    }
}
