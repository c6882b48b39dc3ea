/*
 * Tests what happens when shadows hit, score kills and die, using real damage calls on mobs made
 * by the GroupsTest helpers. The config override sets player XP to a base of 20 with a step of 0
 * and lists cows as protected. The expected levels and the cow's full health follow from these
 * settings. Each test builds a pool by killing and absorbing mobs, summons members, then applies
 * damage. It checks health, the credited attacker, packets sent, chat heard and the pool records.
 */
package com.renlanix.shadowsz.shadow;

import static com.renlanix.shadowsz.shadow.GroupsTest.pool;
import static com.renlanix.shadowsz.shadow.GroupsTest.spawn;
import static com.renlanix.shadowsz.shadow.GroupsTest.summon;
import static org.junit.jupiter.api.Assertions.*;

import com.renlanix.shadowsz.HostTest;
import com.renlanix.shadowsz.network.MarkShadowS2C;
import com.renlanix.shadowsz.spell.ModSchools;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class CombatTest extends HostTest {
    @Override
    protected String config() {
        // These settings feed the player level and XP figures asserted in killCredit. The cow
        // entry is what leaves the cow unhurt in hitsAsOwner.
        return "[shadows.progression]\nplayerXpBase = 20\nplayerXpStep = 0\n[shadows.entities]\nprotectedEntities = [\"minecraft:cow\"]\n";
    }

    /** G1: a shadow's hit is dealt again as its owner's, (hit + weapon bonus) x multiplier; allies, wards, protected types, fire on shadows and party hits do nothing. */
    @Test
    void hitsAsOwner() {
        // Alex joins Steve's party through the shparty commands, so the party-hit rules cover both
        // players.
        ServerPlayer alex = host.login("Alex", false);
        host.command(player, "shparty invite Alex");
        host.command(alex, "shparty accept");
        List<ShadowData> pool = pool(player, EntityType.ZOMBIE, EntityType.ZOMBIE);
        Mob sh = summon(player, pool.get(0)), mate = summon(player, pool.get(1));
        // Adds 5 to the shadow's attack damage through a transient modifier with id t:sword. This
        // is the weapon bonus in the expected damage below.
        sh.getAttribute(Attributes.ATTACK_DAMAGE).addTransientModifier(new AttributeModifier(
                ResourceLocation.parse("t:sword"), 5, AttributeModifier.Operation.ADD_VALUE));
        Zombie z = spawn(player, EntityType.ZOMBIE, 4), ward = spawn(player, EntityType.ZOMBIE, 5);
        z.hurt(sh.damageSources().mobAttack(sh), 3);
        // A hit of 3 plus the bonus of 5 is 8, and 8 times 0.75 is 6, so the zombie falls from 20
        // to 14. The hit is credited to the player, but the zombie turns on the shadow itself.
        assertEquals(20 - (3 + 5) * 0.75f, z.getHealth(), 1e-4);
        assertSame(player, z.getLastHurtByMob());
        assertSame(sh, z.getTarget());
        // Marking the second zombie as this shadow's guardian ward puts it among the entities that
        // must stay unhurt.
        sh.getPersistentData().putUUID(ShadowSummoner.TAG_GUARDIAN_WARD, ward.getUUID());
        // The owner, the party member, a fellow shadow, the ward and the protected cow each take
        // the same hit and must keep full health.
        for (LivingEntity e : List.of(player, alex, mate, ward, spawn(player, EntityType.COW, 6))) {
            e.hurt(sh.damageSources().mobAttack(sh), 3);
            assertEquals(e.getMaxHealth(), e.getHealth(), e.toString());
        }
        // Fire damage on a shadow and each party member hitting the other must also leave every
        // health value full.
        sh.hurt(sh.damageSources().onFire(), 3);
        alex.hurt(player.damageSources().playerAttack(player), 3);
        player.hurt(alex.damageSources().playerAttack(alex), 3);
        for (LivingEntity e : List.of(sh, alex, player)) assertEquals(e.getMaxHealth(), e.getHealth(), e.toString());
    }

    /** G2: a shadow's kill gives it XP (2L+3 a level), points, rank and message, and its owner Progress Mode levels, title bonuses and the unlock message. */
    @Test
    void killCredit() {
        ShadowData d = pool(player, EntityType.ZOMBIE).get(0);
        Mob sh = summon(player, d);
        // One hit of 1000 kills a Warden, giving the shadow all its kill credit at once.
        spawn(player, EntityType.WARDEN, 4).hurt(sh.damageSources().mobAttack(sh), 1000);
        // The shadow ends at level 21 with 20 XP and 20 attribute points, which triggers the Elite
        // rank message.
        assertEquals(List.of(21, 20, 20), List.of(d.level, d.xp, d.attributePoints));
        assertTrue(heard(player, "A shadow reached level 21 — Elite!"));
        PlayerShadows cap = ShadowSummoner.shadows(player);
        // The owner ends at level 26 with no XP left over. The title bonus shows as a modifier of
        // 0.15 on umbral spell power.
        assertEquals(List.of(26, 0), List.of(cap.playerLevel, cap.playerXp));
        assertTrue(heard(player, "You reached level 26 — Shadow Overlord!"));
        assertTrue(heard(player, "Shadow Fusion unlocked"));
        assertEquals(0.15, player.getAttribute(ModSchools.UMBRAL_SPELL_POWER)
                .getModifier(ResourceLocation.parse("shadowsz:title_umbral_power")).amount(), 1e-9);
    }

    /** G3: near its level-75 owner a shadow gets the Monarch buff and tracking players get its Monarch mark; far away the buff ends. */
    @Test
    void monarchBuff() {
        ShadowData d = pool(player, EntityType.ZOMBIE).get(0);
        Mob sh = summon(player, d);
        ServerPlayer alex = host.login("Alex", false);
        float max = sh.getMaxHealth();
        // After the levels command with 74, ten ticks are enough for the shadow's max health to
        // rise to 1.15 times its earlier value.
        host.command(player, "shadowsz levels Steve 74");
        host.tick(10);
        assertEquals(max * 1.15f, sh.getMaxHealth(), 1e-3);
        // Alex is a tracking player but not the owner, and he must have been sent a MarkShadowS2C
        // for this entity id with the monarch flag set.
        assertTrue(PacketDistributor.LOG.stream().anyMatch(s -> s.player() == alex
                && s.payload() instanceof MarkShadowS2C m && m.entityId() == sh.getId() && m.monarch()));
        // With the shadow set to WANDER and the owner moved 100 blocks away, ten ticks bring max
        // health back to its original value.
        ShadowSummoner.setBehavior(player, d.id, ShadowData.WANDER);
        player.moveTo(100, 0, 0);
        host.tick(10);
        assertEquals(max, sh.getMaxHealth(), 1e-3);
    }

    /** G4: a dead shadow drops nothing and rises where it fell (beside an owner in another level) while its owner has mana, else rejoins the pool with a message; a big slime keeps its max health; the owner's death dismisses all. */
    @Test
    void shadowDeath() {
        List<ShadowData> pool = pool(player, EntityType.ZOMBIE, EntityType.ZOMBIE, EntityType.SLIME);
        // The max health of a size-4 slime is captured before it dies. The risen copy that
        // findSummoned returns must have the same value.
        Slime slime = (Slime) summon(player, pool.get(2));
        slime.setSize(4, true);
        float slimeMax = slime.getMaxHealth();
        slime.hurt(player.damageSources().generic(), 1000);
        assertEquals(slimeMax, ShadowSummoner.findSummoned(player, pool.get(2)).getMaxHealth());
        ShadowData d = pool.get(0);
        Mob sh = summon(player, d);
        summon(player, pool.get(1));
        // After death the risen mob is a new entity at the same position. After 25 ticks no item
        // entity exists, so the sword was not dropped.
        sh.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        sh.moveTo(3, 0, 3);
        sh.hurt(sh.damageSources().generic(), 1000);
        Mob back = (Mob) level().getEntity(d.summonedUuid);
        assertNotSame(sh, back);
        assertEquals(sh.position(), back.position());
        host.tick(25);
        assertTrue(level().getAllEntities().stream().noneMatch(e -> e instanceof ItemEntity));
        // Once the owner is in the Nether, the next death raises the shadow in the owner's level
        // rather than where it fell.
        player.teleportTo(player.server.getLevel(Level.NETHER), 0, 0, 0, 0, 0);
        back.hurt(sh.damageSources().generic(), 1000);
        back = ShadowSummoner.findSummoned(player, d);
        assertSame(player.level(), back.level());
        // With zero mana the next death clears summonedUuid and sends the fallen message, so the
        // record goes back to the pool.
        MagicData.getPlayerMagicData(player).setMana(0);
        back.hurt(sh.damageSources().generic(), 1000);
        assertNull(d.summonedUuid);
        assertTrue(heard(player, "Your shadow has fallen."));
        // The owner's death clears the other summoned record and leaves no living shadow mob in
        // the level.
        player.hurt(sh.damageSources().generic(), 1000);
        assertNull(pool.get(1).summonedUuid);
        assertTrue(level().getAllEntities().stream().noneMatch(e -> e instanceof Mob m && ShadowSummoner.isShadow(m) && m.isAlive()));
    }
}
