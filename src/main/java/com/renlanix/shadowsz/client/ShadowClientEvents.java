package com.renlanix.shadowsz.client;

import com.renlanix.shadowsz.client.render.ShadowTint;
import com.renlanix.shadowsz.client.screen.PlayerProgressScreen;
import com.renlanix.shadowsz.client.screen.ShadowInventoryScreen;
import com.renlanix.shadowsz.config.ShadowConfig;
import com.renlanix.shadowsz.network.ModNetwork;
import com.renlanix.shadowsz.network.ShadowActionC2S;
import com.renlanix.shadowsz.network.ShadowGroupC2S;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Client-only subscriber: handles the mod's key bindings, hides shadow name tags, adds shadow
 * particles and clears client caches when entities leave or the player logs out.
 */
@EventBusSubscriber(modid = "shadowsz", value = Dist.CLIENT)
public class ShadowClientEvents {

    /**
     * True while ShadowRenderer is drawing a shadow's display entity.
     */
    public static boolean SUPPRESS = false;

    /**
     * Summoned shadows render as blackTexture says: redrawn through ShadowTint, in the Monarch tint
     * for a Monarch's shadows. SUPPRESS keeps the redraw and ShadowRenderer's display copy out.
     */
    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Pre<?, ?> event) {
        if (SUPPRESS || !ClientShadowCache.blackTexture()
                || !ClientShadowCache.isShadowEntity(event.getEntity().getId())) return;
        event.setCanceled(true);
        SUPPRESS = true;
        try {
            drawTinted(event);
        } finally {
            SUPPRESS = false;
        }
    }

    private static <T extends LivingEntity> void drawTinted(RenderLivingEvent.Pre<T, ?> event) {
        T entity = event.getEntity();
        event.getRenderer().render(entity, entity.getYRot(), event.getPartialTick(), event.getPoseStack(),
                ShadowTint.wrap(event.getMultiBufferSource(), ClientShadowCache.isMonarchShadow(entity.getId())),
                event.getPackedLight());
    }

    /**
     * Hide conjured shadows' floating name tags when the config asks for it.
     */
    @SubscribeEvent
    public static void onRenderNameTag(RenderNameTagEvent event) {
        // The config is checked first, so the shadow cache is only consulted while name hiding is
        // on.
        if (!ShadowConfig.HIDE_SHADOW_NAMES.get()) return;
        if (ClientShadowCache.isShadowEntity(event.getEntity().getId())) {
            event.setCanRender(TriState.FALSE);
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // With no player, no clicks are consumed, so presses made then stay queued until the first
        // tick that has a player.
        if (mc.player == null) return;

        // Player's Progress is always available — it works before the Shadow Monarch is unlocked.
        while (KeyBindings.PLAYER_PROGRESS.consumeClick()) {
            // A press made while another screen is open is still consumed, but it is dropped
            // rather than replacing that screen.
            if (mc.screen == null) {
                mc.setScreen(new PlayerProgressScreen());
            }
        }

        // Every other binding is inert until the Shadow Monarch is unlocked. Drain the presses so they
        // do nothing, rather than leaking extras that would fire the moment attunement is gained.
        if (!ClientShadowCache.attuned()) {
            drainAllShadowKeys();
            return;
        }

        while (KeyBindings.SHADOW_INVENTORY.consumeClick()) {
            if (mc.screen == null) {
                mc.setScreen(new ShadowInventoryScreen());
            }
        }
        while (KeyBindings.SHADOW_STORAGE.consumeClick()) {
            // `continue` shows the hint once for each queued press and consumes every press
            // without sending anything.
            if (ClientShadowCache.shadowStorageScroll()) { scrollOnly(mc, "Shadow Storage"); continue; }
            if (mc.screen == null) {
                // Like the inventory key, this only acts when no screen is open; otherwise the
                // press is consumed and dropped.
                ModNetwork.sendToServer(new ShadowActionC2S(ShadowActionC2S.OPEN_STORAGE, ShadowActionC2S.NONE, "", 0));
            }
        }
        while (KeyBindings.SHADOW_EYES.consumeClick()) {
            if (ClientShadowCache.shadowEyesScroll()) { scrollOnly(mc, "Shadow Eyes"); continue; }
            ModNetwork.sendToServer(new ShadowActionC2S(ShadowActionC2S.TOGGLE_EYES, ShadowActionC2S.NONE, "", 0));
        }
        while (KeyBindings.ATTACK_TARGET.consumeClick()) {
            sendAttackTarget(mc.player);
        }
        while (KeyBindings.SUMMON_ALL.consumeClick()) {
            ModNetwork.sendToServer(new ShadowActionC2S(ShadowActionC2S.SUMMON_ALL, ShadowActionC2S.NONE, "", 0));
        }
        while (KeyBindings.DISMISS_ALL_KEY.consumeClick()) {
            ModNetwork.sendToServer(new ShadowActionC2S(ShadowActionC2S.DISMISS_ALL, ShadowActionC2S.NONE, "", 0));
        }
        while (KeyBindings.DESPAWN_WILD_KEY.consumeClick()) {
            if (ClientShadowCache.wildShadowsScroll()) { scrollOnly(mc, "Dismiss Wild Shadows"); continue; }
            ModNetwork.sendToServer(new ShadowActionC2S(ShadowActionC2S.DESPAWN_WILD, ShadowActionC2S.NONE, "", 0));
        }
        // One server send per slot key press, carrying the slot index.
        for (int i = 0; i < KeyBindings.SHADOW_SLOTS.length; i++) {
            // The index is 0-based, so the first slot key sends 0.
            while (KeyBindings.SHADOW_SLOTS[i].consumeClick()) {
                ModNetwork.sendToServer(new ShadowActionC2S(ShadowActionC2S.TOGGLE_SLOT, ShadowActionC2S.NONE, "", i));
            }
        }
        for (int i = 0; i < KeyBindings.GROUP_SLOTS.length; i++) {
            while (KeyBindings.GROUP_SLOTS[i].consumeClick()) {
                // The group index `i` is 0-based and is the third constructor argument; the
                // remaining arguments stay empty or zero.
                ModNetwork.sendToServer(new ShadowGroupC2S(ShadowGroupC2S.TOGGLE, ShadowGroupC2S.NONE, i, "", 0, 0, List.of()));
            }
        }
    }

    /** Tells the player that this spell is cast from its scroll instead of its key. */
    private static void scrollOnly(Minecraft mc, String spellName) {
        if (mc.player == null) return;
        mc.player.displayClientMessage(
                Component
                        .literal(spellName + " is cast from its scroll here.")
                        .withStyle(ChatFormatting.DARK_PURPLE),
                true);
    }

    /**
     * Pressing an attunement key before the Shadow Monarch is unlocked does nothing, but without
     * consuming the count the presses would queue up and fire the moment attunement is granted.
     *
     * @return whether any press was drained
     */
    private static boolean drainAllShadowKeys() {
        // This must list every binding read below the attunement check, or an unlisted key would
        // keep its queued presses.
        boolean any = false;
        for (KeyMapping key : new KeyMapping[]{
                KeyBindings.SHADOW_INVENTORY, KeyBindings.SHADOW_STORAGE, KeyBindings.SHADOW_EYES,
                KeyBindings.ATTACK_TARGET, KeyBindings.SUMMON_ALL, KeyBindings.DISMISS_ALL_KEY,
                KeyBindings.DESPAWN_WILD_KEY}) {
            while (key.consumeClick()) any = true;
        }
        for (KeyMapping key : KeyBindings.SHADOW_SLOTS) {
            while (key.consumeClick()) any = true;
        }
        for (KeyMapping key : KeyBindings.GROUP_SLOTS) {
            while (key.consumeClick()) any = true;
        }
        return any;
    }

    /** Raycast from the player and send the id of whatever living entity is under the crosshair. */
    private static void sendAttackTarget(LocalPlayer player) {
        double range = ShadowConfig.ATTACK_TARGET_RANGE.get();
        Vec3 eye = player.getEyePosition();
        Vec3 view = player.getViewVector(1.0F);
        Vec3 end = eye.add(view.scale(range));

        // Clamp the entity search to the block we're pointing at, so a mob behind a wall isn't
        // targeted through solid ground.
        HitResult blockHit = player.level().clip(new ClipContext(
                eye, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player));
        // With a range of 32 and a wall 10 blocks away, entities are searched only out to 10
        // blocks; a miss means nothing solid is in range, so the full range is used.
        double dist = blockHit.getType() == HitResult.Type.MISS
                ? range : blockHit.getLocation().distanceTo(eye);
        end = eye.add(view.scale(dist));

        // The box is swept along the view to `dist` and grown by 1 block, so mobs whose hitbox
        // only grazes the ray are still candidates.
        AABB searchBox = player.getBoundingBox()
                .expandTowards(view.scale(dist)).inflate(1.0D);
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(
                player.level(), player, eye, end, searchBox,
                e -> e instanceof LivingEntity && e != player && e.isPickable() && !e.isSpectator());
        // -1 is sent when no matching entity was hit, so a press always produces one packet.
        int targetId = hit != null ? hit.getEntity().getId() : -1;
        ModNetwork.sendToServer(new ShadowActionC2S(ShadowActionC2S.ATTACK_TARGET, ShadowActionC2S.NONE, "", targetId));
    }

    /**
     * On the client, periodically clears Iron's Spellbooks boss effects on shadows and surrounds
     * visible shadows with portal particles.
     */
    @SubscribeEvent
    public static void onLivingTick(EntityTickEvent.Post event) {
        Entity entity = event.getEntity();
        // Entity tick events also fire on the logical server, which has no particles or client
        // cache.
        if (!entity.level().isClientSide) return;
        if (!ClientShadowCache.isShadowEntity(entity.getId())) return;

        // This runs every 5th tick, which is 4 times a second at 20 ticks per second.
        if (entity.tickCount % 5 == 0) {
            IronsSpellbooksClient.suppressBossEffects(entity);
        }

        // Our own portal-like effect
        if (entity.tickCount % 3 == 0 && !entity.isInvisible()) {
            entity.level().addParticle(ParticleTypes.PORTAL,
                    entity.getRandomX(0.5), entity.getRandomY() - 0.25, entity.getRandomZ(0.5),
                    (entity.getRandom().nextDouble() - 0.5) * 2.0, -entity.getRandom().nextDouble(),
                    (entity.getRandom().nextDouble() - 0.5) * 2.0);
        }
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        if (event.getLevel().isClientSide) {
            // Ids are removed from the cache when their entity leaves the client level, so the
            // cache doesn't keep ids of entities that are gone.
            ClientShadowCache.unmark(event.getEntity().getId());
        }
    }

    /**
     * Reset caches on disconnect so a joining player can't inherit the previous session's
     * attunement/party state.
     */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientShadowCache.clear();
        ClientPartyCache.clear();
    }
}
