/*
 * Registers client-only pieces on the mod bus: screens for the two shadow menus, the shadow entity
 * renderer, every key mapping declared in KeyBindings, and a HUD layer. The layer runs each frame
 * but returns at once unless ClientShadowCache reports Shadow Eyes on, so it depends on that flag
 * having been synced.
 */
package com.renlanix.shadowsz.client;

import com.renlanix.shadowsz.Shadowsz;
import com.renlanix.shadowsz.client.render.ShadowRenderer;
import com.renlanix.shadowsz.client.screen.ShadowEquipmentScreen;
import com.renlanix.shadowsz.client.screen.ShadowStorageScreen;
import com.renlanix.shadowsz.config.ShadowConfig;
import com.renlanix.shadowsz.entity.ModEntities;
import com.renlanix.shadowsz.inventory.ModMenus;
import com.renlanix.shadowsz.inventory.ShadowEquipmentMenu;
import com.renlanix.shadowsz.inventory.ShadowStorageMenu;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = Shadowsz.MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {

    @SubscribeEvent
    public static void onRegisterMenuScreens(RegisterMenuScreensEvent event) {
        // Each factory turns an opened menu of that type, the player's inventory and the title
        // into its screen, and the explicit lambda parameter types fix which menu class each
        // screen expects.
        event.register(ModMenus.SHADOW_STORAGE.get(),
                (ShadowStorageMenu menu, net.minecraft.world.entity.player.Inventory inventory,
                        net.minecraft.network.chat.Component title) -> new ShadowStorageScreen(menu, inventory, title));
        event.register(ModMenus.SHADOW_EQUIPMENT.get(),
                (ShadowEquipmentMenu menu, net.minecraft.world.entity.player.Inventory inventory,
                        net.minecraft.network.chat.Component title) -> new ShadowEquipmentScreen(menu, inventory, title));
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.SHADOW.get(), ShadowRenderer::new);
    }

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(KeyBindings.SHADOW_INVENTORY);
        event.register(KeyBindings.SHADOW_STORAGE);
        event.register(KeyBindings.SHADOW_EYES);
        event.register(KeyBindings.PLAYER_PROGRESS);
        event.register(KeyBindings.ATTACK_TARGET);
        event.register(KeyBindings.SUMMON_ALL);
        event.register(KeyBindings.DISMISS_ALL_KEY);
        event.register(KeyBindings.DESPAWN_WILD_KEY);
        // The slot arrays are filled in the static initializer of KeyBindings, so every element is
        // a mapping by the time this loop runs.
        for (KeyMapping key : KeyBindings.SHADOW_SLOTS) {
            event.register(key);
        }
        for (KeyMapping key : KeyBindings.GROUP_SLOTS) {
            event.register(key);
        }
    }

    /** Eye icon drawn on the watermark plate. */
    private static final ItemStack EYE_ICON = new ItemStack(Items.ENDER_EYE);

    /** While Shadow Eyes is on, draw a small purple watermark + active indicator. */
    @SubscribeEvent
    public static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
        event.registerAboveAll(
                ResourceLocation.fromNamespaceAndPath(Shadowsz.MODID, "shadow_eyes"),
                (graphics, delta) -> {
                    if (!ClientShadowCache.shadowEyes()) return;
                    // The offsets come from the config and are read on every frame, not cached.
                    int ox = ShadowConfig.EYES_OVERLAY_X.get();
                    int oy = ShadowConfig.EYES_OVERLAY_Y.get();
                    // Gentle "breathing" tint on a dark plate so it reads like a watermark.
                    long t = System.currentTimeMillis() % 2000L;
                    // The sine completes one cycle every 2000 ms, so alpha swings between 0x30 -
                    // 0x28 = 8 and 0x30 + 0x28 = 88. At t = 500 it peaks at 88, and at t = 1500 it
                    // bottoms out at 8.
                    int alpha = 0x30 + (int) (0x28 * Math.sin(t * Math.PI / 1000.0));
                    // Alpha goes in the top byte of the ARGB color, over a fixed RGB, and the
                    // plate is 22 pixels square starting at the offset.
                    graphics.fill(ox, oy, ox + 22, oy + 22, (alpha << 24) | 0x00AA00FF);
                    // The 16-pixel item drawn 3 pixels in leaves a 3-pixel border on each side of
                    // the 22-pixel plate.
                    graphics.renderItem(EYE_ICON, ox + 3, oy + 3);
                });
    }

}
