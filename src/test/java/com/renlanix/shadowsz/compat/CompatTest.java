/*
 * Tests how shadows interact with optional mods' mobs and systems: shadows inherited from
 * minion-raising summoners, spell mana and boss music and bars, allied magic effects,
 * large-monster stances and threat, pinned spawn anchors, refused effects, boss states and real
 * hits. A @BeforeEach hook attunes the player before every test, and the config turns progression
 * mode off. summoned pools a record the game's way through SpellsTest.pooled, then summons it. add
 * places a newly created entity next to the player before the checks.
 */
package com.renlanix.shadowsz.compat;

import static org.junit.jupiter.api.Assertions.*;

import com.renlanix.shadowsz.HostTest;
import com.renlanix.shadowsz.network.ModNetwork;
import com.renlanix.shadowsz.network.ShadowActionC2S;
import com.renlanix.shadowsz.shadow.ShadowData;
import com.renlanix.shadowsz.shadow.ShadowSummoner;
import com.renlanix.shadowsz.spell.SpellsTest;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.util.BossbarManager;
import io.redspace.ironsspellbooks.api.util.MusicManager;
import io.redspace.ironsspellbooks.entity.mobs.SummonedZombie;
import io.redspace.ironsspellbooks.entity.mobs.keeper.KeeperEntity;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Vex;
import net.saksolm.monsterexpansion.entity.custom.AbstractLargeMonster;
import net.saksolm.monsterexpansion.entity.custom.AbstractLargeMonster.TamedStance;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.ExtraMobs;

/** Jobs through the optional mods' stand-ins: G5, N1-N7. */
class CompatTest extends HostTest {
    @Override
    protected String config() {
        return "[shadows.progression]\nprogressMode=false\n";
    }

    @Override
    protected boolean client() {
        return true;
    }

    /**
     * Runs before each test, so every shadow here belongs to an attuned player.
     */
    @BeforeEach
    void attune() {
        attuned(player);
    }

    /** A summoned shadow of {@code type}, pooled the game's way. */
    Mob summoned(EntityType<?> type) {
        // Pools a record, requires the summon to succeed, then returns the live mob looked up from
        // the record.
        ShadowData d = SpellsTest.pooled(player, type);
        assertTrue(ShadowSummoner.summon(player, d.id));
        return ShadowSummoner.findSummoned(player, d);
    }

    <T extends Entity> T add(T e, double dx) {
        // Puts e dx blocks along X and 3 along Z from the player, with zero yaw and pitch; minions
        // use dx 0, and foes are set further apart.
        e.moveTo(player.getX() + dx, player.getY(), player.getZ() + 3, 0, 0);
        level().addFreshEntity(e);
        return e;
    }

    /** G5: minions raised by shadowed summoners become the owner's shadows; conjured ones expire. */
    @Test
    void minionsOfShadowSummoners() {
        // Enough mana is set for the four summons that follow.
        MagicData.getPlayerMagicData(player).setMana(1000);
        Mob zombie = summoned(EntityType.ZOMBIE);
        summoned(ExtraMobs.FIRE_BOSS);
        summoned(ExtraMobs.UMVUTHI);
        summoned(ExtraMobs.BONESCALLER);
        // Each minion is linked to the zombie shadow in its own type's way: an owner, a summoner,
        // or a summoned flag. The Umvuthana minion and bone imp get no link here.
        Vex vex = EntityType.VEX.create(level());
        vex.setOwner(zombie);
        SummonedZombie raised = ExtraMobs.SUMMONED_ZOMBIE.create(level());
        raised.setSummoner(zombie);
        KeeperEntity keeper = ExtraMobs.KEEPER.create(level());
        keeper.setSummoned(true);
        Mob umvuthana = ExtraMobs.UMVUTHANA_MINION.create(level()), imp = ExtraMobs.BONE_IMP.create(level());
        // Game time is read before the minions are added, for the expiry check below.
        long now = level().getGameTime();
        for (Mob m : List.of(vex, raised, keeper, umvuthana, imp)) {
            add(m, 0);
            assertTrue(ShadowSummoner.isShadow(m));
            assertEquals(player.getUUID(), ShadowSummoner.getOwnerId(m));
        }
        // The bone imp is marked temporary until 2400 ticks after now.
        assertEquals(now + 2400, imp.getPersistentData().getLong(ShadowSummoner.TAG_TEMP_UNTIL));
        // After 1200 ticks the Umvuthana minion is gone while the vex and keeper are alive, so
        // only some minions expire.
        host.tick(1200);
        assertTrue(umvuthana.isRemoved());
        assertTrue(vex.isAlive() && keeper.isAlive());
    }

    /** N1: a summon spends Iron's mana, an absorb without mana mostly fails; the client stops a shadow's boss music and bar. */
    @Test
    void ironsManaAndBossEffects() {
        summoned(ExtraMobs.FIRE_BOSS);
        // The fire-boss summon is paid from mana, leaving 75.
        assertEquals(75, MagicData.getPlayerMagicData(player).getMana());
        // A wild fire boss 4 blocks along X is the contrast. After six ticks only its UUID is in
        // the playing-music and tracked-bar sets, so the summoned boss's were stopped.
        UUID wild = add(ExtraMobs.FIRE_BOSS.create(level()), 4).getUUID();
        host.tick(6);
        assertEquals(List.of(wild), List.copyOf(MusicManager.PLAYING));
        assertEquals(List.of(wild), List.copyOf(BossbarManager.TRACKED));
        // Both sets are static, so they are emptied before the test goes on.
        MusicManager.PLAYING.clear();
        BossbarManager.TRACKED.clear();
        // With no mana, pooling a zombie is expected to fail with the resist message.
        MagicData.getPlayerMagicData(player).setMana(0);
        SpellsTest.pooled(player, EntityType.ZOMBIE);
        assertTrue(heard(player, "resists your will"));
    }

    /** N2: an allied shadow's Mowzie's magic effect and sun attack neither freeze nor burn its allies. */
    @Test
    void mowziesAlliedEffects() {
        // A summoned zombie is the caster; the foe is a wild zombie 8 blocks along X.
        Mob caster = summoned(EntityType.ZOMBIE), foe = add(EntityType.ZOMBIE.create(level()), 8);
        // With the shadow as caster of the ice breath, freeze damage to the owner is refused, yet
        // it still lands on the foe; the sun strike does the same with fire.
        add(ExtraMobs.ICE_BREATH.create(level()), 0).caster = caster;
        assertFalse(player.hurt(player.damageSources().freeze(), 2));
        assertTrue(foe.hurt(player.damageSources().freeze(), 2));
        add(ExtraMobs.SUNSTRIKE.create(level()), 0).caster = caster;
        assertFalse(player.hurt(player.damageSources().onFire(), 2));
        assertTrue(foe.hurt(player.damageSources().onFire(), 2));
        // Neither freeze nor fire took any of the owner's 20 health.
        assertEquals(20, player.getHealth());
    }

    /** N3: a large-monster shadow's stance and threat follow its orders. */
    @Test
    void largeMonsterOrders() {
        AbstractLargeMonster rakoth = (AbstractLargeMonster) summoned(ExtraMobs.RAKOTH);
        assertEquals(TamedStance.FOLLOWING, rakoth.getTamedStance());
        assertEquals(AbstractLargeMonster.TamedBehavior.AGGRESSIVE, rakoth.getTamedBehavior());
        Mob foe = add(EntityType.ZOMBIE.create(level()), 8);
        // Action 9 sent with the foe's entity id makes the monster wander with at least 400 threat
        // on the foe after 11 ticks; the same action with -1 brings it back to following.
        ModNetwork.sendToServer(new ShadowActionC2S(9, ShadowActionC2S.NONE, "", foe.getId()));
        host.tick(11);
        assertEquals(TamedStance.WANDERING, rakoth.getTamedStance());
        assertTrue(rakoth.threat.get(foe.getUUID()) >= 400);
        ModNetwork.sendToServer(new ShadowActionC2S(9, ShadowActionC2S.NONE, "", -1));
        host.tick(11);
        assertEquals(TamedStance.FOLLOWING, rakoth.getTamedStance());
    }

    /** N4: a Legendary Monsters shadow's spawn anchor is pinned where it stands. */
    @Test
    void legendarySpawnPinned() {
        ExtraMobs.LegendaryMob golem = (ExtraMobs.LegendaryMob) summoned(ExtraMobs.CLOUD_GOLEM);
        host.tick(10);
        // After ten ticks the golem's spawn anchor equals its current block position.
        assertEquals(golem.blockPosition(), golem.getSpawnBlockPos());
    }

    /** N5: a just-dead shadow summoner still claims its minion; Obsession never takes a shadow. */
    @Test
    void bornInChaos() {
        Mob caller = summoned(ExtraMobs.BONESCALLER);
        MagicData.getPlayerMagicData(player).setMana(0);
        // The summoner shadow is killed outright and 20 ticks pass; an imp added afterwards is
        // still claimed as the player's shadow.
        caller.hurt(player.damageSources().genericKill(), 1e6f);
        host.tick(20);
        Mob imp = add(ExtraMobs.BONE_IMP.create(level()), 0);
        assertTrue(ShadowSummoner.isShadow(imp));
        // addEffect returns false on the shadow imp, while a wild zombie accepts the same
        // Obsession effect.
        assertFalse(imp.addEffect(new MobEffectInstance(ExtraMobs.OBSESSION, 100)));
        assertTrue(add(EntityType.ZOMBIE.create(level()), 4).addEffect(new MobEffectInstance(ExtraMobs.OBSESSION, 100)));
    }

    /** N6: a captured yeti comes back enraged and out of its cinematic; a shadow dragon lands hits in reach. */
    @Test
    void bossesRise() {
        ExtraMobs.Boss yeti = (ExtraMobs.Boss) summoned(ExtraMobs.YETI);
        host.tick(1);
        // One tick after the summon, the yeti is at enraged value 2 and out of its cinematic.
        assertEquals(2, yeti.enraged);
        assertFalse(yeti.isCinematic());
        Mob dragon = summoned(ExtraMobs.INFERNAL_DRAGON), foe = EntityType.ZOMBIE.create(level());
        foe.moveTo(dragon.getX() + 4, dragon.getY(), dragon.getZ());
        level().addFreshEntity(foe);
        // Removing every MeleeAttackGoal leaves the dragon its other attacks, so damage to the foe
        // 4 blocks away shows those hits reach.
        dragon.goalSelector.removeAllGoals(g -> g instanceof MeleeAttackGoal);
        dragon.setTarget(foe);
        host.tick(20);
        assertTrue(foe.getHealth() < 20);
    }

    /** N7: a Cataclysm shadow's hit really lands, with the shadow multiplier; the kill credits the shadow and drops the owner's XP. */
    @Test
    void cataclysmRealHit() {
        Mob ignis = summoned(ExtraMobs.IGNIS), foe = add(EntityType.ZOMBIE.create(level()), 4);
        assertTrue(foe.hurt(ignis.damageSources().mobAttack(ignis), 4));
        // The 4-point shadow hit takes the zombie from 20 to 17 health.
        assertEquals(17, foe.getHealth());
        // A killing hit then credits XP to the shadow's record and leaves experience orbs in the
        // level.
        foe.hurt(ignis.damageSources().mobAttack(ignis), 100);
        host.tick(20);
        assertTrue(ShadowSummoner.dataFor(ignis).xp > 0);
        assertFalse(level().getEntitiesOfClass(ExperienceOrb.class, null, e -> true).isEmpty());
    }
}
