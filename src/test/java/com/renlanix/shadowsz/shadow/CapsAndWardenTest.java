/*
 * Checks how ShadowSummoner works out a player's army caps from the config and the player level,
 * and when a shadow Warden may pick a target. The cap tests use the HostTest player. They either
 * set playerLevel on its PlayerShadows record or rewrite the common config and reload it, then
 * read both caps. The Warden tests build a Warden tagged as that player's shadow. Between calls to
 * wardenCanTarget they change its persistent data or advance the host clock.
 */
package com.renlanix.shadowsz.shadow;

import static org.junit.jupiter.api.Assertions.*;

import com.renlanix.shadowsz.HostTest;
import com.renlanix.shadowsz.entity.ModEntities;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.warden.Warden;

import org.junit.jupiter.api.Test;

/** D1/D3/C3/F5: army caps from the config, and the shadow Warden's targeting rule. */
class CapsAndWardenTest extends HostTest {
    /** D1/C3: in Progress Mode the caps grow with the player level. */
    @Test
    void progressModeCapsScaleWithLevel() {
        PlayerShadows cap = ShadowSummoner.shadows(player);
        // The levels pair by index with the two expected arrays. For example, level 20 expects 6
        // simultaneous and 20 stored, and level 999 expects 54 and 509. The list is not in order
        // (40 comes before 30), so each row stands on its own.
        int[] lv = {1, 4, 5, 9, 10, 19, 20, 40, 30, 999};
        int[] simul = {3, 3, 4, 4, 5, 5, 6, 7, 6, 54};
        int[] stored = {10, 12, 12, 14, 15, 19, 20, 30, 25, 509};
        for (int i = 0; i < lv.length; i++) {
            cap.playerLevel = lv[i];
            assertEquals(simul[i], ShadowSummoner.maxSimultaneous(player), "simultaneous at " + lv[i]);
            assertEquals(stored[i], ShadowSummoner.maxStored(player), "stored at " + lv[i]);
        }
    }

    /** D1/C3: with Progress Mode off the fixed config caps apply at any level. */
    @Test
    void fixedCapsWithoutProgressMode() throws Exception {
        // The file is written before reloadConfig because the caps come from the reloaded values.
        // With progressMode false, the level of 400 set below must have no effect.
        Files.writeString(configDir.resolve("shadowsz-common.toml"),
                "[shadows.progression]\nprogressMode = false\n[shadows.army]\nmaxShadows = 9\nmaxStoredShadows = 42\n");
        host.reloadConfig();
        ShadowSummoner.shadows(player).playerLevel = 400;
        // Both caps are compared as one list, so a failure shows both values together.
        assertEquals(List.of(9, 42), List.of(ShadowSummoner.maxSimultaneous(player), ShadowSummoner.maxStored(player)));
    }

    /** F5: allies, the dead and Passive mode are never targets; a commanded target always is. */
    @Test
    void wardenNeverTargetsAlliesOrInPassive() {
        Warden w = shadowWarden();
        // Neither zombie is added to the level, so wardenCanTarget is tested on bare entities.
        Zombie z = EntityType.ZOMBIE.create(level()), dead = EntityType.ZOMBIE.create(level());
        dead.setHealth(0);
        var golem = EntityType.IRON_GOLEM.create(level());
        CompoundTag pd = w.getPersistentData();
        // With no command, no retaliation mark and no aggro tag set, the Warden refuses everything
        // here: its owner, an iron golem, a zero-health zombie and a healthy zombie.
        assertFalse(ShadowSummoner.wardenCanTarget(w, player));
        assertFalse(ShadowSummoner.wardenCanTarget(w, golem));
        assertFalse(ShadowSummoner.wardenCanTarget(w, dead));
        assertFalse(ShadowSummoner.wardenCanTarget(w, z));
        // Storing the zombie's UUID under TAG_COMMANDED makes it a valid target. The golem stays
        // refused even when commanded, so the ally rule wins over a command.
        pd.putUUID(ShadowSummoner.TAG_COMMANDED, z.getUUID());
        assertTrue(ShadowSummoner.wardenCanTarget(w, z));
        pd.putUUID(ShadowSummoner.TAG_COMMANDED, golem.getUUID());
        assertFalse(ShadowSummoner.wardenCanTarget(w, golem));
        pd.putUUID(ShadowSummoner.TAG_COMMANDED, z.getUUID());
        // Aggro 0 overrides the command, and the same commanded zombie is refused again.
        pd.putInt(ShadowSummoner.TAG_AGGRO, 0);
        assertFalse(ShadowSummoner.wardenCanTarget(w, z));
    }

    /** F5: Defensive targets only the attacker for 600 ticks; Aggressive takes any valid target. */
    @Test
    void wardenRetaliationWindowAndAggressive() {
        Warden w = shadowWarden();
        Zombie z = EntityType.ZOMBIE.create(level()), other = EntityType.ZOMBIE.create(level());
        // After the mark, only the marked attacker passes and the second zombie does not.
        ShadowSummoner.markWardenRetaliation(w, z.getUUID());
        assertTrue(ShadowSummoner.wardenCanTarget(w, z));
        assertFalse(ShadowSummoner.wardenCanTarget(w, other));
        // After 599 ticks the mark still holds, and one more tick ends it. This pins the window at
        // exactly 600 ticks.
        host.tick(599);
        assertTrue(ShadowSummoner.wardenCanTarget(w, z));
        host.tick(1);
        assertFalse(ShadowSummoner.wardenCanTarget(w, z));
        // Aggro 2 accepts the unmarked zombie but still refuses a fresh entity of the mod's SHADOW
        // type.
        w.getPersistentData().putInt(ShadowSummoner.TAG_AGGRO, 2);
        assertTrue(ShadowSummoner.wardenCanTarget(w, other));
        assertFalse(ShadowSummoner.wardenCanTarget(w, ModEntities.SHADOW.get().create(level())));
    }

    /**
     * Creates a Warden in the test level and tags it with TAG_SHADOW and TAG_OWNER as the player's
     * shadow. It is never added to the world.
     */
    private Warden shadowWarden() {
        Warden w = EntityType.WARDEN.create(level());
        w.getPersistentData().putBoolean(ShadowSummoner.TAG_SHADOW, true);
        w.getPersistentData().putUUID(ShadowSummoner.TAG_OWNER, player.getUUID());
        return w;
    }
}
