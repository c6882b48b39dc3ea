/*
 * Drives the client key bindings end to end: simulated key presses and binding clicks are each
 * followed by host ticks. Each test then checks the open screen, chat messages, rendered draws,
 * sent packets or server entities that result. Three static helpers build on each other, and the
 * other client tests reuse them. spawn places a mob; wildShadow kills one with the eyes on so a
 * ShadowEntity is left; absorb grants powers, takes that wild shadow by shift + right-click and
 * returns the newest stored record.
 */
package com.renlanix.shadowsz.client;

import static org.junit.jupiter.api.Assertions.*;

import com.renlanix.shadowsz.HostTest;
import com.renlanix.shadowsz.client.screen.PlayerProgressScreen;
import com.renlanix.shadowsz.client.screen.ShadowInventoryScreen;
import com.renlanix.shadowsz.entity.ShadowEntity;
import com.renlanix.shadowsz.shadow.ShadowData;
import com.renlanix.shadowsz.shadow.ShadowSummoner;

import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.Host;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClientKeysTest extends HostTest {
    @Override
    protected boolean client() { return true; }

    /** Spawns a mob of this type 3 blocks in front of the player. */
    static <T extends Mob> T spawn(ServerPlayer p, EntityType<T> type) {
        T mob = type.create(p.serverLevel());
        // Only Z is offset, by 3, with zero yaw and pitch, so the mob stands 3 blocks along +Z
        // whatever way the player faces.
        mob.moveTo(p.getX(), p.getY(), p.getZ() + 3, 0, 0);
        p.serverLevel().addFreshEntity(mob);
        return mob;
    }

    /** Kills a mob of this type with eyes on (key N): the wild shadow it leaves. */
    static ShadowEntity wildShadow(ServerPlayer p, EntityType<? extends Mob> type) {
        // N flips the eyes, so it is pressed only when they are off; pressing it when they are
        // already on would turn them off.
        if (!ClientShadowCache.shadowEyes()) Minecraft.getInstance().pressKey(GLFW.GLFW_KEY_N);
        // One tick lets the key press be handled before the kill.
        Host.current().tick(1);
        Mob z = spawn(p, type);
        // 1000 generic damage is far above a normal mob's health, so it dies at once.
        z.hurt(p.damageSources().generic(), 1000);
        Host.current().tick(20);
        // Reducing to b keeps the last ShadowEntity in iteration order, so an older wild shadow is
        // not picked; orElseThrow fails the test if none appeared.
        return p.serverLevel().getAllEntities().stream().filter(e -> e instanceof ShadowEntity)
                .map(e -> (ShadowEntity) e).reduce((a, b) -> b).orElseThrow();
    }

    /** Attunes the player and absorbs the shadow of a mob of this type by shift + right-click: the new record. */
    static ShadowData absorb(ServerPlayer p, EntityType<? extends Mob> type) {
        ShadowSummoner.grantPowers(p);
        ShadowEntity s = wildShadow(p, type);
        // Seeding the player's random with 1 makes the absorb's random outcome repeat from run to
        // run.
        p.getRandom().setSeed(1);
        // Shift is held only around interact, because the shift + right-click is what absorbs.
        p.setShiftKeyDown(true);
        s.interact(p, InteractionHand.MAIN_HAND);
        p.setShiftKeyDown(false);
        assertTrue(s.isRemoved());
        Host.current().tick(1);
        // The new record is taken as the last entry of the player's shadow list.
        return ShadowSummoner.shadows(p).all().get(ShadowSummoner.shadows(p).all().size() - 1);
    }

    /** M1: P opens progress unattuned, other keys drained; once attuned B opens the inventory. */
    @Test
    void keysWaitForAttunement() {
        Minecraft mc = Minecraft.getInstance();
        // N and B are pressed while unattuned, before P; only P's progress screen is expected.
        mc.pressKey(GLFW.GLFW_KEY_N);
        mc.pressKey(GLFW.GLFW_KEY_B);
        mc.pressKey(GLFW.GLFW_KEY_P);
        host.tick(1);
        assertInstanceOf(PlayerProgressScreen.class, mc.screen);
        // 256 is GLFW's escape key code, which closes the progress screen.
        mc.pressKey(256);
        attuned(player);
        host.tick(1);
        // No screen and no Shadow Eyes message after attunement show that the earlier N and B
        // presses were drained, not replayed.
        assertNull(mc.screen);
        assertFalse(heard(player, "Shadow Eyes"));
        mc.pressKey(GLFW.GLFW_KEY_B);
        host.tick(1);
        assertInstanceOf(ShadowInventoryScreen.class, mc.screen);
    }

    /** C1: N toggles the eyes with message and HUD plate; with shadowEyesScroll it only hints. */
    @Test
    void eyesKey() throws Exception {
        Minecraft mc = Minecraft.getInstance();
        attuned(player);
        mc.pressKey(GLFW.GLFW_KEY_N);
        host.tick(1);
        assertTrue(heard(player, "Shadow Eyes enabled."));
        // An ender eye item among the HUD draws is the eyes plate; after the second N, no item is
        // drawn at all.
        assertTrue(mc.render(0, 0).draws.stream().anyMatch(d -> d.item() != null && d.item().getItem() == Items.ENDER_EYE));
        mc.pressKey(GLFW.GLFW_KEY_N);
        host.tick(1);
        assertTrue(mc.render(0, 0).draws.stream().noneMatch(d -> d.item() != null));
        // The common config file is rewritten and reloaded to turn on shadowEyesScroll; sync
        // pushes the setting to the client.
        Files.writeString(configDir.resolve("shadowsz-common.toml"), "[shadows.scrolls]\nshadowEyesScroll = true\n");
        host.reloadConfig();
        ShadowSummoner.sync(player);
        // The packet log size is a baseline: with the scroll setting, N must send nothing and only
        // show a hint in the client player's first message.
        int sent = PacketDistributor.LOG.size();
        mc.pressKey(GLFW.GLFW_KEY_N);
        host.tick(1);
        assertEquals(sent, PacketDistributor.LOG.size());
        assertTrue(mc.player.messages.get(0).getString().contains("cast from its scroll"));
    }

    /** C5, D3, D9: the despawn-wild, Summon All and V keys. */
    @Test
    void actionKeys() {
        Minecraft mc = Minecraft.getInstance();
        ShadowData d = absorb(player, EntityType.ZOMBIE);
        // One extra wild shadow besides the absorbed record gives the despawn key exactly one to
        // banish, matching the singular message.
        wildShadow(player, EntityType.ZOMBIE);
        KeyBindings.DESPAWN_WILD_KEY.click();
        host.tick(1);
        assertTrue(level().getAllEntities().stream().noneMatch(e -> e instanceof ShadowEntity));
        assertTrue(heard(player, "Banished 1 wild shadow."));
        KeyBindings.SUMMON_ALL.click();
        host.tick(1);
        // The summoned copy is looked up by the UUID stored on the record.
        Mob shadow = (Mob) level().getEntity(d.summonedUuid);
        assertNotNull(shadow);
        Zombie target = spawn(player, EntityType.ZOMBIE);
        // V must set the summoned shadow's target to the newly spawned zombie.
        mc.pressKey(GLFW.GLFW_KEY_V);
        host.tick(1);
        assertSame(target, shadow.getTarget());
    }
}
