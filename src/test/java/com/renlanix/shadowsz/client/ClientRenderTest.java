/*
 * Checks how shadows are drawn on the client: the summon's particles, name tags, the reset of the
 * client caches at logout, and the ShadowTint colour on wild and summoned shadows under
 * blackTexture. Each test builds its state through the ClientKeysTest helpers. It then reads what
 * renderLevel records: name tags, colours and the other draw values.
 */
package com.renlanix.shadowsz.client;

import static com.renlanix.shadowsz.client.ClientKeysTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.renlanix.shadowsz.HostTest;
import com.renlanix.shadowsz.client.render.ShadowTint;
import com.renlanix.shadowsz.shadow.ShadowData;
import com.renlanix.shadowsz.shadow.ShadowSummoner;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;

class ClientRenderTest extends HostTest {
    private final Minecraft mc = Minecraft.getInstance();

    @Override
    protected boolean client() { return true; }

    /**
     * Absorbs a zombie and clears the recorded client effects, so only the summon's particles
     * count. It then summons all, waits five ticks and returns the client copy by the record's
     * UUID.
     */
    private Entity summoned() {
        ShadowData d = absorb(player, EntityType.ZOMBIE);
        mc.level.effects.clear();
        KeyBindings.SUMMON_ALL.click();
        host.tick(5);
        return mc.level.getEntity(d.summonedUuid);
    }

    /**
     * Each call replaces the whole file, so settings written by an earlier call are not kept.
     */
    private void setConfig(String toml) throws Exception {
        Files.writeString(configDir.resolve("shadowsz-common.toml"), toml);
        host.reloadConfig();
    }

    /** M10: portal particles, name tags hidden under hideShadowNames, caches cleared at logout. */
    @Test
    void clientEffects() throws Exception {
        Entity copy = summoned();
        assertTrue(mc.level.effects.contains(ParticleTypes.PORTAL));
        var tags = mc.getEntityRenderDispatcher().nameTags;
        // The crosshair is put on the copy so that its name tag is expected; the first render must
        // record exactly that one tag.
        mc.getEntityRenderDispatcher().crosshairPickEntity = copy;
        tags.clear();
        mc.renderLevel();
        assertEquals(1, tags.size());
        setConfig("[shadows.interface]\nhideShadowNames = true\n");
        tags.clear();
        mc.renderLevel();
        assertTrue(tags.isEmpty());
        mc.logout();
        // Logout must clear the attuned flag and the per-entity shadow marks as well as the entry
        // list.
        assertFalse(ClientShadowCache.attuned() || ClientShadowCache.isShadowEntity(copy.getId()));
        assertTrue(ClientShadowCache.entries().isEmpty());
    }

    /** M11: a wild shadow renders as its stored mob through ShadowTint, only for an attuned client. */
    @Test
    void wildShadow() {
        ShadowSummoner.grantPowers(player);
        ClientKeysTest.wildShadow(player, EntityType.ZOMBIE);
        // Every colour recorded for the wild zombie is ShadowTint.SHADOW.
        assertEquals(List.of(ShadowTint.SHADOW, ShadowTint.SHADOW, ShadowTint.SHADOW, ShadowTint.SHADOW),
                mc.renderLevel().colours);
        // Revoking the powers by command leaves the client unattuned, so the wild shadow records
        // no colours.
        host.command(player, "shadowsz revoke Steve");
        assertTrue(mc.renderLevel().colours.isEmpty());
    }

    /** M11: blackTexture on draws summoned shadows tinted, off draws them plain; only the colour differs. */
    @Test
    void blackTexture() throws Exception {
        summoned();
        var tinted = mc.renderLevel();
        assertEquals(List.of(ShadowTint.SHADOW, ShadowTint.SHADOW, ShadowTint.SHADOW, ShadowTint.SHADOW), tinted.colours);
        setConfig("[shadows.mechanics]\nblackTexture = false\n");
        // sync pushes the changed config to the client before the second render.
        ShadowSummoner.sync(player);
        var plain = mc.renderLevel();
        // -1 packs to opaque white in ARGB, the plain untinted colour.
        assertEquals(List.of(-1, -1, -1, -1), plain.colours);
        // The 16 other recorded values must equal the tinted render's, so only the colour changed.
        assertEquals(16, plain.others.size());
        assertEquals(plain.others, tinted.others);
    }
}
