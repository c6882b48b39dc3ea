/*
 * Tests saving, deleting, summoning and dismissing shadow groups, and also defines the static
 * spawn, pool and summon helpers that the other shadow tests import. Group actions are
 * ShadowGroupC2S packets sent through PacketDistributor. In these tests op 0 saves, 1 deletes, 2
 * summons and 3 dismisses. Running the host with a client lets the tests read ClientShadowCache
 * and click the GROUP_SLOTS keys, then tick once so the server acts.
 */
package com.renlanix.shadowsz.shadow;

import static org.junit.jupiter.api.Assertions.*;

import com.renlanix.shadowsz.HostTest;
import com.renlanix.shadowsz.client.ClientShadowCache;
import com.renlanix.shadowsz.client.KeyBindings;
import com.renlanix.shadowsz.entity.ShadowEntity;
import com.renlanix.shadowsz.network.ShadowGroupC2S;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.neoforged.fml.loading.Host;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class GroupsTest extends HostTest {
    @Override
    protected boolean client() { return true; }

    /**
     * Puts the mob dz blocks along z from the player, at the player's x and y, and adds it to the
     * player's server level so that it ticks and can take damage.
     */
    static <T extends Mob> T spawn(ServerPlayer p, EntityType<T> type, double dz) {
        T mob = type.create(p.serverLevel());
        mob.moveTo(p.getX(), p.getY(), p.getZ() + dz, 0, 0);
        p.serverLevel().addFreshEntity(mob);
        return mob;
    }

    /** Attunes p with eyes on and mana, kills a mob per type and absorbs its shadow as the game does: the pool. */
    @SafeVarargs
    static List<ShadowData> pool(ServerPlayer p, EntityType<? extends Mob>... types) {
        ShadowSummoner.grantPowers(p);
        // toggleShadowEyes is called only while the eyes are off, so calling pool again leaves
        // them on.
        if (!ShadowSummoner.hasShadowEyes(p)) ShadowSummoner.toggleShadowEyes(p);
        MagicData.getPlayerMagicData(p).setMana(1e6f);
        for (EntityType<? extends Mob> t : types) {
            spawn(p, t, 3).hurt(p.damageSources().generic(), 1e5f);
            // Takes the last ShadowEntity in the level's entity list as the one this kill left;
            // reduce keeps the final element. orElseThrow fails the test if none appeared.
            ShadowEntity s = (ShadowEntity) p.serverLevel().getAllEntities().stream()
                    .filter(e -> e instanceof ShadowEntity).reduce((a, b) -> b).orElseThrow();
            // Seeding the player's random to 1 before each sneak-interact makes the absorb come
            // out the same on every run.
            p.getRandom().setSeed(1);
            p.setShiftKeyDown(true);
            s.interact(p, InteractionHand.MAIN_HAND);
            p.setShiftKeyDown(false);
        }
        // One host tick runs before the count check. The pool must then hold exactly one record
        // for each type passed in.
        Host.current().tick(1);
        assertEquals(types.length, ShadowSummoner.shadows(p).all().size());
        return ShadowSummoner.shadows(p).all();
    }

    /** Summons through the server entry ShadowActionC2S calls: the live mob. */
    static Mob summon(ServerPlayer p, ShadowData d) {
        assertTrue(ShadowSummoner.summon(p, d.id));
        // Looks up the live mob by the summonedUuid that the summon wrote on the record.
        return (Mob) p.serverLevel().getEntity(d.summonedUuid);
    }

    private PlayerShadows cap() { return ShadowSummoner.shadows(player); }

    private ShadowGroup save(UUID id, String name, int behavior, int aggro, int hotkey, UUID... members) {
        PacketDistributor.sendToServer(new ShadowGroupC2S(0, id, hotkey, name, behavior, aggro, List.of(members)));
        // A new group (id NONE) is taken as the last one in the list; otherwise the group is
        // looked up by id. A reference check is enough because callers pass the NONE constant
        // itself.
        return id == ShadowGroupC2S.NONE ? cap().groups().get(cap().groups().size() - 1) : cap().groupById(id);
    }

    private void send(int op, UUID id, int hotkey) {
        PacketDistributor.sendToServer(new ShadowGroupC2S(op, id, hotkey, "", 0, 0, List.of()));
    }

    /** E1: name cut to 24, modes mod 3, hotkey taken from the other group, unknown/duplicate members dropped, 64 groups at most. */
    @Test
    void saveGroup() {
        List<ShadowData> pool = pool(player, EntityType.ZOMBIE, EntityType.SKELETON);
        UUID a = pool.get(0).id, b = pool.get(1).id;
        ShadowGroup old = save(ShadowGroupC2S.NONE, "Old", 0, 0, 1, a);
        // Expected results: the 30-character name is cut to 24. Behavior 4 becomes 1 and aggro -1
        // becomes 2. The random UUID and the second b are dropped. Hotkey 1 moves here from Old,
        // leaving Old at -1.
        ShadowGroup g = save(ShadowGroupC2S.NONE, "A".repeat(30), 4, -1, 1, b, UUID.randomUUID(), a, b);
        assertEquals("A".repeat(24), g.name);
        assertEquals(1, g.behavior);
        assertEquals(2, g.aggroMode);
        assertEquals(List.of(b, a), g.members);
        assertEquals(1, g.hotkey);
        assertEquals(-1, old.hotkey);
        // Saving Old again with hotkey 1 returns the same object and takes the key back.
        assertSame(old, save(old.id, "Old", 0, 0, 1, a));
        assertEquals(1, old.hotkey);
        assertEquals(-1, g.hotkey);
        // The two existing groups plus 63 new saves make 65 attempts, so a count of 64 shows the
        // limit at work. Hotkey 7 is kept on none of the new groups.
        for (int i = 0; i < 63; i++) save(ShadowGroupC2S.NONE, "g", 1, 1, 7);
        assertEquals(64, cap().groups().size());
        assertEquals(64, ClientShadowCache.groups().size());
        assertTrue(cap().groups().stream().allMatch(x -> x.hotkey <= 1));
    }

    /** E2: Delete removes the group; an unknown id does nothing. */
    @Test
    void deleteGroup() {
        UUID id = save(ShadowGroupC2S.NONE, "G", 1, 1, 0, pool(player, EntityType.ZOMBIE).get(0).id).id;
        // Deleting with a random id leaves the single group in place.
        send(1, UUID.randomUUID(), 0);
        assertEquals(1, cap().groups().size());
        send(1, id, 0);
        assertTrue(cap().groups().isEmpty());
        assertTrue(ClientShadowCache.groups().isEmpty());
    }

    /** E3: Summon brings the members out with the group's modes on record and mob; Dismiss banks them. */
    @Test
    void summonAndDismissGroup() {
        List<ShadowData> pool = pool(player, EntityType.ZOMBIE, EntityType.SKELETON);
        // The group has behavior 2, aggro 0 and hotkey -1.
        UUID id = save(ShadowGroupC2S.NONE, "Guard", 2, 0, -1, pool.get(0).id, pool.get(1).id).id;
        // Op 2 summons the group, and each member's record and live mob must carry the group's
        // behavior 2 and aggro 0.
        send(2, id, 0);
        for (ShadowData d : pool) {
            Mob mob = (Mob) level().getEntity(d.summonedUuid);
            assertEquals(2, d.behavior);
            assertEquals(2, ShadowSummoner.getBehavior(mob));
            assertEquals(0, ShadowSummoner.getAggroMode(mob));
        }
        assertTrue(heard(player, "Summoned 2 shadows from Guard."));
        // Op 3 dismisses the group, clearing every record's summonedUuid and leaving no shadow mob
        // in the level.
        send(3, id, 0);
        assertTrue(pool.stream().allMatch(d -> d.summonedUuid == null));
        assertTrue(level().getAllEntities().stream().noneMatch(e -> e instanceof Mob m && ShadowSummoner.isShadow(m)));
    }

    /** E4: the group key summons its group, a second press dismisses it; a free key does nothing. */
    @Test
    void groupKeyToggles() {
        ShadowData d = pool(player, EntityType.ZOMBIE).get(0);
        // The group takes hotkey 2, so slot 0 is free and clicking it summons nothing.
        save(ShadowGroupC2S.NONE, "K", 1, 1, 2, d.id);
        KeyBindings.GROUP_SLOTS[0].click();
        host.tick(1);
        assertNull(d.summonedUuid);
        // Each click needs one tick before the server state changes. The second click on slot 2
        // dismisses the group.
        KeyBindings.GROUP_SLOTS[2].click();
        host.tick(1);
        assertNotNull(level().getEntity(d.summonedUuid));
        KeyBindings.GROUP_SLOTS[2].click();
        host.tick(1);
        assertNull(d.summonedUuid);
    }
}
