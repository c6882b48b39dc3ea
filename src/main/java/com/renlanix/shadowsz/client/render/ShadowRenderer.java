package com.renlanix.shadowsz.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;
import com.renlanix.shadowsz.client.ClientShadowCache;
import com.renlanix.shadowsz.client.ShadowClientEvents;
import com.renlanix.shadowsz.entity.ShadowEntity;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;

/** Renders a shadow as the model of its display entity, drawn through ShadowTint. */
public class ShadowRenderer extends EntityRenderer<ShadowEntity> {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Display-entity types whose renderer has thrown once. Re-trying one every frame spams the log. */
    private static final Set<EntityType<?>> BROKEN_DISPLAY =
            ConcurrentHashMap.newKeySet();

    public ShadowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Returning false here skips `render` entirely, including the plain silhouette drawn by
     * `super.render`.
     */
    @Override
    public boolean shouldRender(ShadowEntity entity, Frustum frustum,
                                double camX, double camY, double camZ) {
        // Shadows are not drawn at all for a client that isn't attuned.
        if (!ClientShadowCache.attuned()) return false;
        return super.shouldRender(entity, frustum, camX, camY, camZ);
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void render(ShadowEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // With no proxy, or one whose type has failed before, only the base render below runs.
        Entity proxy = entity.getOrCreateDisplayEntity();
        if (proxy != null && !BROKEN_DISPLAY.contains(proxy.getType())) {
            // Keep the proxy's animation clock locked to the mimic.
            proxy.tickCount = entity.tickCount;

            // Mirror the mimic's facing onto the proxy so the model doesn't snap around.
            proxy.setYRot(entityYaw);
            // The previous-frame angles are set to the same values, so interpolation by
            // `partialTick` cannot blend from a stale angle.
            proxy.yRotO = entityYaw;
            // Pitch is pinned to 0, so the proxy model never tilts up or down, whatever the
            // proxy's own state.
            proxy.setXRot(0f);
            proxy.xRotO = 0f;
            if (proxy instanceof LivingEntity proxyLiving) {
                proxyLiving.yBodyRot = entityYaw;
                proxyLiving.yBodyRotO = entityYaw;
                proxyLiving.yHeadRot = entityYaw;
                proxyLiving.yHeadRotO = entityYaw;
            }

            @SuppressWarnings("unchecked")
            EntityRenderer<Entity> mobRenderer =
                    (EntityRenderer<Entity>) Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(proxy);
            // Isolate the pose into a scratch stack and swallow renderer failures — the mimic
            // still draws, plainly, if they do.
            PoseStack isolated = new PoseStack();
            // Only the top pose and normal are copied into a fresh stack. Pushes left unbalanced
            // by a renderer that throws midway then cannot corrupt the caller's stack.
            isolated.last().pose().set(poseStack.last().pose());
            isolated.last().normal().set(poseStack.last().normal());
            // The flag is raised only around the proxy draw. `finally` lowers it even when the
            // renderer throws, so other rendering is not left suppressed.
            ShadowClientEvents.SUPPRESS = true;
            try {
                // Draw through ShadowTint, tinted according to whether the local player is the monarch.
                mobRenderer.render(proxy, entityYaw, partialTick, isolated,
                        ShadowTint.wrap(buffer, ClientShadowCache.isLocalMonarch()), 0);
            } catch (Throwable t) {
                // Log once per type, then stop trying.
                BROKEN_DISPLAY.add(proxy.getType());
                // The throwable is passed last, so the log keeps its stack trace.
                LOGGER.error("Shadowsz: {} could not be drawn as a dormant shadow — its renderer "
                        + "threw. Shadows of that mob will show as a plain silhouette for the rest "
                        + "of the session.", proxy.getType(), t);
            } finally {
                ShadowClientEvents.SUPPRESS = false;
            }
        }
        // This always runs, whether or not the proxy draw happened or failed.
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(ShadowEntity entity) {
        return ResourceLocation.withDefaultNamespace("textures/entity/enderman/enderman.png");
    }
}
