/*
 * Tests how summoned shadows behave in the world: following the owner and the teleport and leash
 * distances, wandering, target choice, and the allies they must never target. It also covers type
 * behaviours of witches, piglins and wardens, and upkeep: chunk tickets, temporary expiry and
 * hidden boss bars. Shadows are pooled and summoned through the GroupsTest helpers pool, summon
 * and spawn. The config protects cows, which neverTargetsAllies relies on. Each test advances time
 * with host ticks, then reads targets, positions, tags and tickets.
 */
package com.renlanix.shadowsz.shadow;

import static com.renlanix.shadowsz.shadow.GroupsTest.pool;
import static com.renlanix.shadowsz.shadow.GroupsTest.spawn;
import static com.renlanix.shadowsz.shadow.GroupsTest.summon;
import static org.junit.jupiter.api.Assertions.*;

import com.renlanix.shadowsz.HostTest;
import com.renlanix.shadowsz.entity.ShadowEntity;
import com.renlanix.shadowsz.entity.ai.ShadowMeleeAttackGoal;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;

import org.junit.jupiter.api.Test;

import standin.ExtraMobs;

class BehaviourTest extends HostTest {
    @Override
    protected String config() { return "[shadows.entities]\nprotectedEntities = [\"minecraft:cow\"]\n"; }

    /** F1: a following shadow walks to its owner, teleports past 24 blocks, and past the 40-block leash drops target and order. */
    @Test
    void followsOwner() {
        Mob sh = summon(player, pool(player, EntityType.ZOMBIE).get(0));
        // A 10-block move is within teleport distance, so after one tick the shadow is still more
        // than 7 blocks off and only walking brings it under 3.
        player.moveTo(10, 0, 0);
        host.tick(1);
        assertTrue(sh.distanceTo(player) > 7);
        host.tick(60);
        assertTrue(sh.distanceTo(player) < 3);
        // x=40 puts the owner about 30 blocks from the shadow, past the 24-block teleport
        // distance, so within 11 ticks the shadow is beside them.
        player.moveTo(40, 0, 0);
        host.tick(11);
        assertTrue(sh.distanceTo(player) < 5);
        Zombie z = spawn(player, EntityType.ZOMBIE, 3);
        sh.setTarget(z);
        // The commanded tag is written by hand to mark the target as an order, which keeps it
        // through the next 5 ticks.
        sh.getPersistentData().putUUID(ShadowSummoner.TAG_COMMANDED, z.getUUID());
        host.tick(5);
        assertSame(z, sh.getTarget());
        // x=100 is 60 blocks away, past the 40-block leash, so one tick drops both the target and
        // the order.
        player.moveTo(100, 0, 0);
        host.tick(1);
        assertNull(sh.getTarget());
        assertFalse(ShadowSummoner.isCommanded(sh));
    }

    /** F3: a wandering shadow does not follow its owner. */
    @Test
    void wanders() {
        ShadowData d = pool(player, EntityType.ZOMBIE).get(0);
        Mob sh = summon(player, d);
        // With WANDER set, the shadow stays at exactly the same position while the owner moves 30
        // blocks off for 40 ticks.
        ShadowSummoner.setBehavior(player, d.id, ShadowData.WANDER);
        var at = sh.position();
        player.moveTo(30, 0, 0);
        host.tick(40);
        assertEquals(at, sh.position());
    }

    /** F4: a shadow defends its owner, retaliates, and only when aggressive takes the nearest target. */
    @Test
    void picksTargets() {
        ShadowData d = pool(player, EntityType.ZOMBIE).get(0);
        Mob sh = summon(player, d);
        Zombie z = spawn(player, EntityType.ZOMBIE, 6);
        // The zombie's attack on the owner makes the shadow defend within two ticks.
        player.hurt(z.damageSources().mobAttack(z), 1);
        host.tick(2);
        assertSame(z, sh.getTarget());
        // A fresh zombie that hurt no one is ignored in the default mode.
        z.discard();
        z = spawn(player, EntityType.ZOMBIE, 6);
        host.tick(2);
        assertNull(sh.getTarget());
        // Hurting the shadow itself makes it retaliate.
        sh.hurt(z.damageSources().mobAttack(z), 1);
        host.tick(2);
        assertSame(z, sh.getTarget());
        z.discard();
        z = spawn(player, EntityType.ZOMBIE, 6);
        // 40 ticks with an idle zombie show the default mode takes no target of its own.
        host.tick(40);
        assertNull(sh.getTarget());
        ShadowSummoner.setAggroMode(player, d.id, ShadowData.AGGRO_AGGRESSIVE);
        // Up to 200 ticks are allowed for the aggressive search, stopping as soon as a target is
        // set.
        for (int i = 0; i < 200 && sh.getTarget() == null; i++) host.tick(1);
        assertSame(z, sh.getTarget());
    }

    /** F4: never the owner, party, golems, own or party shadows and pets, its ward, protected types, wild shadows; allies never target it. */
    @Test
    void neverTargetsAllies() {
        ServerPlayer alex = host.login("Alex", false);
        // Alex joins the player's party by command, so Alex, Alex's pets and Alex's shadows count
        // as allies.
        host.command(player, "shparty invite Alex");
        host.command(alex, "shparty accept");
        List<ShadowData> pool = pool(player, EntityType.ZOMBIE, EntityType.ZOMBIE, EntityType.ZOMBIE);
        ShadowData d = pool.get(0);
        Mob sh = summon(player, d), mate = summon(player, pool.get(1));
        Zombie ward = spawn(player, EntityType.ZOMBIE, 4);
        sh.getPersistentData().putUUID(ShadowSummoner.TAG_GUARDIAN_WARD, ward.getUUID());
        ShadowSummoner.setAggroMode(player, d.id, ShadowData.AGGRO_AGGRESSIVE);
        // A zombie killed with huge damage leaves the wild ShadowEntity fetched next.
        spawn(player, EntityType.ZOMBIE, 5).hurt(player.damageSources().generic(), 1e5f);
        ShadowEntity wild = level().getEntitiesOfClass(ShadowEntity.class, null, e -> true).get(0);
        // Order matters: index 5 is the iron golem, and 8 and 9 are the horses given owners below.
        List<LivingEntity> never = new java.util.ArrayList<>(List.of(player, alex, mate, ward, wild,
                spawn(player, EntityType.IRON_GOLEM, 6), spawn(player, EntityType.SNOW_GOLEM, 7),
                spawn(player, EntityType.COW, 8), spawn(player, EntityType.HORSE, 9), spawn(player, EntityType.HORSE, 10)));
        ((AbstractHorse) never.get(8)).setOwnerUUID(player.getUUID());
        ((AbstractHorse) never.get(9)).setOwnerUUID(alex.getUUID());
        // Alex's own summoned shadow is the last entry.
        never.add(summon(alex, pool(alex, EntityType.ZOMBIE).get(0)));
        host.tick(40);
        assertNull(sh.getTarget());
        // Each candidate is set as the target directly, and the shadow must refuse it, so the rule
        // covers explicit setTarget as well as the search.
        for (LivingEntity e : never) {
            sh.setTarget(e);
            assertNull(sh.getTarget(), e.toString());
        }
        // In reverse, the iron golem refuses to target the shadow, but the ward, a plain zombie,
        // still can.
        Mob golem = (Mob) never.get(5);
        golem.setTarget(sh);
        assertNull(golem.getTarget());
        ward.setTarget(sh);
        assertSame(sh, ward.getTarget());
    }

    /** F5: a witch shadow throws healing at its hurt owner; piglins fight in melee and never convert; a shadow Warden never digs and keeps its aggro rules. */
    @Test
    void typeBehaviours() {
        List<ShadowData> pool = pool(player, EntityType.WITCH, EntityType.PIGLIN, EntityType.WARDEN);
        Mob witch = summon(player, pool.get(0));
        Piglin piglin = (Piglin) summon(player, pool.get(1));
        Warden w = (Warden) summon(player, pool.get(2));
        // The owner is hurt down to 5 health so that the witch has someone to heal.
        player.setHealth(5);
        assertTrue(piglin.isImmuneToZombification());
        assertTrue(piglin.goalSelector.getAvailableGoals().stream().anyMatch(g -> g.getGoal() instanceof ShadowMeleeAttackGoal));
        // Immunity is turned back off by hand, so the later check shows the piglin still does not
        // convert without it.
        piglin.setImmuneToZombification(false);
        Zombie z = spawn(player, EntityType.ZOMBIE, 20);
        // The zombie 20 blocks away can't be targeted by the warden until it hurts the warden.
        assertFalse(ShadowSummoner.wardenCanTarget(w, z));
        w.hurt(z.damageSources().mobAttack(z), 1);
        assertTrue(ShadowSummoner.wardenCanTarget(w, z));
        ShadowSummoner.setAggroMode(player, pool.get(2).id, ShadowData.AGGRO_AGGRESSIVE);
        host.tick(10);
        assertSame(z, w.getTarget());
        List<ThrownPotion> thrown = List.of();
        // Ticks one at a time, for up to 150 ticks, until a thrown potion exists.
        for (int i = 0; i < 150 && thrown.isEmpty(); i++) {
            host.tick(1);
            thrown = level().getEntitiesOfClass(ThrownPotion.class, null, p -> true);
        }
        assertSame(witch, thrown.get(0).getOwner());
        // The potion must be strong regeneration.
        assertEquals(new PotionContents(Potions.STRONG_REGENERATION), thrown.get(0).getItem().get(DataComponents.POTION_CONTENTS));
        // Vanilla piglins convert after 300 ticks in the Overworld, so 310 ticks with no zombified
        // piglin shows this piglin did not.
        host.tick(310);
        assertTrue(piglin.isAlive());
        assertTrue(level().getAllEntities().stream().noneMatch(e -> e.getType() == EntityType.ZOMBIFIED_PIGLIN));
        // The warden's dig cooldown memory is still set, and vanilla checks it before a warden
        // digs.
        assertTrue(w.getBrain().getMemory(MemoryModuleType.DIG_COOLDOWN).isPresent());
    }

    /** F6: a summoned shadow forces its chunk, frees it on dismiss and forces it again when re-summoned there; temporary shadows expire; boss bars stay hidden. */
    @Test
    void upkeep() {
        host.tick(100);
        List<ShadowData> pool = pool(player, EntityType.ZOMBIE, ExtraMobs.YETI);
        ShadowData d = pool.get(0);
        // (8, 0, 8) lies inside chunk (0, 0), where the shadow is summoned.
        player.moveTo(8, 0, 8);
        // The ticket map, keyed by shadow UUID, is fetched once and read again after later
        // changes.
        Map<UUID, Set<Long>> tickets = ModChunkLoading.CONTROLLER.getTickets(level());
        Mob sh = summon(player, d);
        ExtraMobs.Boss yeti = (ExtraMobs.Boss) summon(player, pool.get(1));
        host.tick(10);
        assertTrue(tickets.containsKey(sh.getUUID()));
        ShadowSummoner.dismiss(player, d.id);
        assertFalse(tickets.containsKey(sh.getUUID()));
        sh = summon(player, d);
        host.tick(10);
        assertTrue(tickets.containsKey(sh.getUUID()));
        // markTemporary with 5 removes the shadow and frees its ticket after 5 ticks.
        ShadowSummoner.markTemporary(sh, 5);
        host.tick(5);
        assertTrue(sh.isRemoved());
        assertFalse(tickets.containsKey(sh.getUUID()));
        // The yeti's boss bar is hidden, has no players, and plays no boss music.
        assertFalse(yeti.bossEvent.isVisible());
        assertTrue(yeti.bossEvent.getPlayers().isEmpty());
        assertFalse(yeti.bossEvent.shouldPlayBossMusic());
    }
}
