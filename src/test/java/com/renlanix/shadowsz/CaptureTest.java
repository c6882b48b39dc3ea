package com.renlanix.shadowsz;

import static org.junit.jupiter.api.Assertions.*;

import com.renlanix.shadowsz.entity.ModEntities;
import com.renlanix.shadowsz.entity.ShadowEntity;
import com.renlanix.shadowsz.network.ShadowActionC2S;
import com.renlanix.shadowsz.shadow.PlayerShadows;
import com.renlanix.shadowsz.shadow.ShadowData;
import com.renlanix.shadowsz.shadow.ShadowSummoner;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.ExtraMobs;

/** Shared setup: client on, Steve attuned with Shadow Eyes on; shadows enter the pool by kill + absorb. */
abstract class ShadowTest extends HostTest {
    @Override
    protected boolean client() {
        return true;
    }

    @BeforeEach
    void eyesOn() {
        attuned(player);
        send(ShadowActionC2S.TOGGLE_EYES, null, "", 0);
    }

    static void send(int action, UUID id, String arg, int value) {
        PacketDistributor.sendToServer(new ShadowActionC2S(action, id == null ? ShadowActionC2S.NONE : id, arg, value));
    }

    PlayerShadows cap() {
        return ShadowSummoner.shadows(player);
    }

    void mana(float m) {
        MagicData.getPlayerMagicData(player).setMana(m);
    }

    <T extends Mob> T spawn(EntityType<T> type, Level level, double x) {
        T m = type.create(level);
        m.moveTo(x, 0, 0);
        level.addFreshEntity(m);
        return m;
    }

    static List<ShadowEntity> wild(Level level) {
        return level.getEntitiesOfClass(ShadowEntity.class, null, s -> true);
    }

    /** The player kills the mob; returns the wild shadow it left, or null. */
    ShadowEntity kill(Mob m) {
        int before = wild(m.level()).size();
        m.hurt(player.damageSources().playerAttack(player), 1000);
        List<ShadowEntity> after = wild(m.level());
        return after.size() > before ? after.get(after.size() - 1) : null;
    }

    /** Shift + right-click (main hand) by {@code p} with the given mana and random seed. */
    void absorb(ServerPlayer p, ShadowEntity s, float mana, long seed) {
        MagicData.getPlayerMagicData(p).setMana(mana);
        p.getRandom().setSeed(seed);
        p.setShiftKeyDown(true);
        s.interact(p, InteractionHand.MAIN_HAND);
        p.setShiftKeyDown(false);
    }

    float mana() {
        return MagicData.getPlayerMagicData(player).getMana();
    }

    Mob live(ShadowData d) {
        return ShadowSummoner.findSummoned(player, d);
    }

    /** Summons the shadow through the action payload, with mana to spare. */
    Mob summon(ShadowData d) {
        mana(1e6f);
        send(ShadowActionC2S.SUMMON, d.id, "", 0);
        return live(d);
    }

    /** A shadow of the type brought into the pool through kill and absorb. */
    ShadowData pooled(EntityType<? extends Mob> type) {
        absorb(player, kill(spawn(type, level(), 2)), 1e6f, 0);
        return cap().all().get(cap().all().size() - 1);
    }
}

class CaptureTest extends ShadowTest {
    @Override
    protected String config() {
        return "[shadows.progression]\nprogressMode = false\n[shadows.army]\nmaxStoredShadows = 1\n"
                + "[shadows.entities]\nentityBlacklist = [\"minecraft:cow\"]\n";
    }

    /** C2: a kill with eyes on leaves a shadow with type, sanitized NBT and max health. */
    @Test
    void killLeavesShadow() {
        Mob z = spawn(EntityType.ZOMBIE, level(), 3);
        z.addTag("kept");
        ShadowEntity s = kill(z);
        assertEquals("minecraft:zombie", s.getStoredTypeId());
        assertEquals(20f, s.getStoredMaxHealth());
        CompoundTag nbt = s.getStoredNbt();
        assertTrue(nbt.getCompound("Tags").contains("kept"));
        assertFalse(nbt.contains("Health") || nbt.contains("HurtTime") || nbt.contains("Fire"));
        assertEquals(3, s.getX());
    }

    /** C2: eyes of the killer or within 64 blocks; none without eyes, blacklisted or ignored; clean-listed from a fresh instance, one per 100 ticks. */
    @Test
    void captureRules() {
        assertNull(kill(spawn(EntityType.COW, level(), 2)));
        Mob far = spawn(EntityType.ZOMBIE, level(), 100);
        far.hurt(player.damageSources().generic(), 1000);
        assertTrue(wild(level()).isEmpty());
        spawn(EntityType.ZOMBIE, level(), 60).hurt(player.damageSources().generic(), 1000);
        assertEquals(1, wild(level()).size());
        Mob golem = spawn(ExtraMobs.CLOUD_GOLEM, level(), 2);
        golem.getAttribute(Attributes.MAX_HEALTH).setBaseValue(50);
        golem.addTag("fought");
        ShadowEntity s = kill(golem);
        assertEquals(20f, s.getStoredMaxHealth());
        assertFalse(s.getStoredNbt().contains("Tags"));
        assertNull(kill(spawn(ExtraMobs.CLOUD_GOLEM, level(), 2)));
        host.tick(100);
        assertNotNull(kill(spawn(ExtraMobs.CLOUD_GOLEM, level(), 2)));
        assertNull(kill(spawn(ExtraMobs.OBLITERATOR_CLONE, level(), 2)));
        send(ShadowActionC2S.TOGGLE_EYES, null, "", 0);
        assertNull(kill(spawn(EntityType.ZOMBIE, level(), 2)));
    }

    /** C3: shift + right-click with enough mana for the rolled chance absorbs the shadow into the pool. */
    @Test
    void absorbJoinsPool() {
        ShadowEntity s = kill(spawn(EntityType.ZOMBIE, level(), 2));
        absorb(player, s, 60, 0); // chance 60 / (20 * 2 * 2) = 0.75 > roll 0.731
        assertEquals(1, cap().all().size());
        ShadowData d = cap().all().get(0);
        assertEquals("minecraft:zombie", d.typeId);
        assertEquals(20f, d.maxHealth);
        assertTrue(s.isRemoved());
        assertTrue(heard(player, "You absorbed the shadow."));
    }

    /** C3: failures (formula and clamps) count to 3 and dissolve; refusals when not attuned or pool full; no shift, no absorb. */
    @Test
    void absorbRules() {
        ShadowEntity s = kill(spawn(EntityType.ZOMBIE, level(), 2));
        ServerPlayer alex = host.login("Alex", false);
        absorb(alex, s, 1e6f, 0);
        assertTrue(heard(alex, "You haven't bound the shadows to you yet."));
        s.interact(player, InteractionHand.MAIN_HAND);
        absorb(player, s, 56, 0); // chance 0.7 < roll 0.731
        assertTrue(heard(player, "(1/3)"));
        absorb(player, s, 1e6f, 5982); // clamped to 0.95 < roll 0.978
        assertTrue(heard(player, "(2/3)"));
        assertFalse(s.isRemoved());
        absorb(player, s, 0, 0);
        assertTrue(s.isRemoved());
        assertTrue(heard(player, "Its soul slips away..."));
        assertTrue(cap().all().isEmpty());
        s = kill(spawn(EntityType.ZOMBIE, level(), 2));
        absorb(player, s, 0, 76769); // clamped to 0.05 > roll 0.031
        assertEquals(1, cap().all().size());
        s = kill(spawn(EntityType.ZOMBIE, level(), 2));
        absorb(player, s, 1e6f, 0);
        assertTrue(heard(player, "You can't absorb more than 1 shadows."));
        assertEquals(0, s.getFailedAttempts(player.getUUID()));
        assertFalse(s.isRemoved());
    }

    /** C4: a wild shadow keeps type, attempts and spawn time through save/load, expires at 6000 ticks, is never targeted, only bypass damage hurts. */
    @Test
    void wildShadowLifecycle() {
        ShadowEntity s = kill(spawn(EntityType.ZOMBIE, level(), 2));
        Mob z = spawn(EntityType.ZOMBIE, level(), 5);
        z.setTarget(s);
        assertNull(z.getTarget());
        assertFalse(s.hurt(player.damageSources().playerAttack(player), 5));
        assertTrue(s.hurt(player.damageSources().genericKill(), 5));
        absorb(player, s, 0, 0);
        host.tick(100);
        CompoundTag tag = s.saveWithoutId(new CompoundTag());
        s.discard();
        ShadowEntity copy = ModEntities.SHADOW.get().create(level());
        copy.load(tag);
        level().addFreshEntity(copy);
        assertEquals("minecraft:zombie", copy.getStoredTypeId());
        assertEquals(20f, copy.getStoredMaxHealth());
        assertEquals(1, copy.getFailedAttempts(player.getUUID()));
        host.tick(5900);
        assertFalse(copy.isRemoved());
        host.tick(1);
        assertTrue(copy.isRemoved());
    }

    /** C5: the despawn action banishes every wild shadow in every level, with a count. */
    @Test
    void despawnWild() {
        kill(spawn(EntityType.ZOMBIE, level(), 2));
        kill(spawn(EntityType.ZOMBIE, host.server.getLevel(Level.NETHER), 2));
        send(ShadowActionC2S.DESPAWN_WILD, null, "", 0);
        assertTrue(heard(player, "Banished 2 wild shadows."));
        host.server.getAllLevels().forEach(l -> assertTrue(wild(l).isEmpty()));
    }
}
