package com.renlanix.shadowsz.spell;

import static org.junit.jupiter.api.Assertions.*;

import com.renlanix.shadowsz.HostTest;
import com.renlanix.shadowsz.effect.ModEffects;
import com.renlanix.shadowsz.entity.ModEntities;
import com.renlanix.shadowsz.entity.ShadowEntity;
import com.renlanix.shadowsz.inventory.ShadowStorageMenu;
import com.renlanix.shadowsz.shadow.PartyManager;
import com.renlanix.shadowsz.shadow.PlayerShadows;
import com.renlanix.shadowsz.shadow.ShadowData;
import com.renlanix.shadowsz.shadow.ShadowSummoner;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.nio.file.Files;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

/** Jobs run from an Iron's cast: C1, C5, D11 (scroll mode), H1-H3, I1, J1, J2. */
public class SpellsTest extends HostTest {
    static final String SCROLLS = "[shadows.scrolls]\nshadowEyesScroll=%1$s\nwildShadowsScroll=%1$s\nshadowStorageScroll=%1$s\n";

    @Override
    protected String config() {
        return SCROLLS.formatted(true);
    }

    boolean cast(Supplier<AbstractSpell> spell) {
        return spell.get().attemptCast(player, 1, CastSource.SPELLBOOK);
    }

    float mana() {
        return MagicData.getPlayerMagicData(player).getMana();
    }

    /** Kills a new {@code type} mob with eyes on and absorbs the shadow it leaves (shift + use): its record. */
    public static ShadowData pooled(ServerPlayer p, EntityType<?> type) {
        PlayerShadows cap = ShadowSummoner.shadows(p);
        if (!cap.shadowEyesEnabled) ShadowSummoner.toggleShadowEyes(p);
        Mob mob = (Mob) type.create(p.level());
        mob.moveTo(p.getX() - 4, p.getY(), p.getZ(), 0, 0);
        p.level().addFreshEntity(mob);
        mob.hurt(p.damageSources().playerAttack(p), 1e6f);
        ShadowEntity s = p.level().getEntitiesOfClass(ShadowEntity.class, null, Entity::isAlive).get(0);
        p.setShiftKeyDown(true);
        p.getRandom().setSeed(0);
        s.interact(p, InteractionHand.MAIN_HAND);
        p.setShiftKeyDown(false);
        return cap.all().get(cap.all().size() - 1);
    }

    Mob spawn(EntityType<? extends Mob> type, double dx, double dz) {
        Mob mob = type.create(level());
        mob.moveTo(player.getX() + dx, player.getY(), player.getZ() + dz, 0, 0);
        level().addFreshEntity(mob);
        return mob;
    }

    /** C1: the Shadow Eyes scroll toggles the eyes. */
    @Test
    void shadowEyesScroll() {
        attuned(player);
        assertTrue(cast(ModSpells.SHADOW_EYES));
        assertTrue(ShadowSummoner.hasShadowEyes(player));
        assertTrue(heard(player, "Shadow Eyes enabled."));
        assertEquals(90, mana());
    }

    /** C5: the Dismiss Wild Shadows scroll banishes every wild shadow in every level. */
    @Test
    void dismissWildScroll() {
        attuned(player);
        for (ServerLevel l : player.server.getAllLevels()) l.addFreshEntity(ModEntities.SHADOW.get().create(l));
        assertTrue(cast(ModSpells.DISMISS_WILD_SHADOWS));
        assertTrue(heard(player, "Banished 2 wild shadows."));
        for (ServerLevel l : player.server.getAllLevels())
            assertTrue(l.getEntitiesOfClass(ShadowEntity.class, null, Entity::isAlive).isEmpty());
    }

    /** D11: a Shadow Storage cast toggles collecting; a second one within 100 ticks opens the storage. */
    @Test
    void shadowStorageScroll() {
        ShadowData d = pooled(attuned(player), EntityType.ZOMBIE);
        host.tick(1);
        assertTrue(cast(ModSpells.SHADOW_STORAGE));
        assertTrue(d.pickupItems);
        host.tick(30);
        assertTrue(cast(ModSpells.SHADOW_STORAGE));
        assertFalse(d.pickupItems);
        assertInstanceOf(ShadowStorageMenu.class, player.containerMenu);
    }

    /** Binds a shadow to a cow 4 blocks ahead of the player (who looks at it); [free, bound] records. */
    ShadowData[] bind() {
        ShadowData free = pooled(attuned(player), EntityType.ZOMBIE), d = pooled(player, EntityType.ZOMBIE);
        ShadowSummoner.summon(player, d.id);
        ward = spawn(EntityType.COW, 0, 4);
        player.setYRot(0);
        player.setXRot(0);
        assertTrue(cast(ModSpells.UMBRAL_BOND));
        return new ShadowData[]{free, d};
    }

    Mob ward;

    /** H1: Umbral Bond binds the nearest summoned free shadow to the aimed mob for 12000 ticks. */
    @Test
    void umbralBond() {
        ShadowData[] d = bind();
        assertNull(d[0].boundWard);
        assertEquals(ward.getUUID(), d[1].boundWard);
        assertEquals(level().getGameTime() + 12000, d[1].boundUntil);
        assertNull(d[1].summonedUuid);
        assertEquals(player.getUUID(), ward.getPersistentData().getUUID(ShadowSummoner.TAG_WARDED_OWNER));
    }

    /** H2: a threat near the ward calls the guardian out; without one (a party member's shadow is none) it returns; at expiry the bond fades. */
    @Test
    void guardianDefends() {
        ShadowData d = bind()[1];
        Mob threat = spawn(EntityType.ZOMBIE, 5, 4);
        host.tick(10);
        assertSame(threat, ShadowSummoner.findSummoned(player, d).getTarget());
        threat.discard();
        ServerPlayer alex = host.login("Alex", false);
        PartyManager.invite(player, alex);
        PartyManager.accept(alex);
        assertTrue(ShadowSummoner.summon(alex, pooled(attuned(alex), EntityType.ZOMBIE).id, ward.position()));
        host.tick(10);
        assertNull(d.summonedUuid);
        host.tick(12000);
        assertNull(d.boundWard);
        assertTrue(heard(player, "has faded"));
    }

    /** H3: the ward's death ends the bond as failed. */
    @Test
    void wardDies() {
        ShadowData d = bind()[1];
        ward.hurt(player.damageSources().genericKill(), 1e6f);
        assertNull(d.boundWard);
        assertTrue(heard(player, "failed protecting"));
    }

    /** I1: kills within 20 blocks of an aura caster rise as temporary shadows; dead ones drop their record, the rest go with the aura. */
    @Test
    void auraOfTheMonarch() {
        attuned(player);
        assertTrue(cast(ModSpells.AURA_OF_THE_MONARCH));
        assertTrue(player.hasEffect(ModEffects.AURA_OF_THE_MONARCH));
        MagicData.getPlayerMagicData(player).setMana(1000);
        player.getRandom().setSeed(0);
        for (int dz : new int[]{5, 8, 25}) spawn(EntityType.ZOMBIE, 0, dz).hurt(player.damageSources().playerAttack(player), 1e6f);
        List<ShadowData> all = ShadowSummoner.shadows(player).all();
        assertEquals(2, all.size());
        assertTrue(all.get(1).auraTemp);
        ShadowSummoner.findSummoned(player, all.get(0)).hurt(player.damageSources().genericKill(), 1e6f);
        assertEquals(1, all.size());
        host.tick(1220);
        assertTrue(all.isEmpty());
        assertTrue(heard(player, "1 shadow returns to dust"));
    }

    /** J1: Miasma heals the caster's summoned shadows within 10 blocks by 0.15 a tick. */
    @Test
    void miasmaHeals() {
        ShadowData d = pooled(attuned(player), EntityType.ZOMBIE);
        ShadowSummoner.summon(player, d.id);
        LivingEntity m = ShadowSummoner.findSummoned(player, d);
        m.setHealth(10);
        assertTrue(cast(ModSpells.MIASMA));
        host.tick(10);
        assertEquals(11.5f, m.getHealth(), 1e-3);
    }

    /** J2: refusals: an unattuned caster, a scroll whose switch is off, too little mana; nothing is spent. */
    @Test
    void refusals() throws Exception {
        List<Supplier<AbstractSpell>> scrolls = List.of(ModSpells.SHADOW_EYES, ModSpells.DISMISS_WILD_SHADOWS, ModSpells.SHADOW_STORAGE);
        for (var s : List.of(ModSpells.MIASMA, ModSpells.UMBRAL_BOND, ModSpells.AURA_OF_THE_MONARCH, scrolls.get(0), scrolls.get(1), scrolls.get(2)))
            assertFalse(cast(s));
        assertEquals(6, messages(player).stream().filter(m -> m.contains("haven't bound")).count());
        attuned(player);
        Files.writeString(configDir.resolve("shadowsz-common.toml"), SCROLLS.formatted(false));
        host.reloadConfig();
        for (var s : scrolls) assertFalse(cast(s));
        assertEquals(3, messages(player).stream().filter(m -> m.contains("scroll is inert")).count());
        assertEquals(100, mana());
        MagicData.getPlayerMagicData(player).setMana(5);
        assertFalse(cast(ModSpells.MIASMA));
        assertTrue(heard(player, "Not enough mana."));
        assertEquals(5, mana());
    }
}
