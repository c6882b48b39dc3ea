// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Finds each entity's renderer (registered, else a plain white-quad one). */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new HashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final EntityRenderer<Entity> plain = new Plain(new EntityRendererProvider.Context(this));
    /** Name tags drawn, in order. */
    public final List<Component> nameTags = new ArrayList<>();
    public Entity crosshairPickEntity;

    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        providers.put(type, provider);
        renderers.remove(type);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        EntityRendererProvider<?> provider = providers.get(entity.getType());
        if (provider == null) return plain;
        return (EntityRenderer<? super T>) renderers.computeIfAbsent(entity.getType(),
                t -> provider.create(new EntityRendererProvider.Context(this)));
    }

    public <E extends Entity> boolean shouldRender(E entity, Frustum frustum, double camX, double camY, double camZ) {
        return getRenderer(entity).shouldRender(entity, frustum, camX, camY, camZ);
    }

    /**
     * Only the renderer runs here; Minecraft's dispatcher also draws the shadow, fire and debug
     * hitboxes around it.
     */
    public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        try {
            getRenderer(entity).render(entity, yaw, partialTick, poseStack, buffer, packedLight);
        } finally {
            poseStack.popPose();
        }
    }

    /**
     * Both are ignored here; Minecraft's dispatcher keeps the orientation for name tags and
     * sprites and uses the flag to skip shadows.
     */
    public void overrideCameraOrientation(Quaternionf orientation) {}

    public void setRenderShadow(boolean renderShadow) {}

    private static final class Plain extends EntityRenderer<Entity> {
        Plain(EntityRendererProvider.Context context) { super(context); }

        @Override
        public void render(Entity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int light) {
            // Only Pre is posted here; NeoForge's living renderers also post
            // RenderLivingEvent.Post after drawing.
            if (entity instanceof LivingEntity living && NeoForge.EVENT_BUS.post(
                    new RenderLivingEvent.Pre<>(living, this, partialTick, poseStack, buffer, light)).isCanceled()) return;
            VertexConsumer quad = buffer.getBuffer(RenderType.entityCutoutNoCull(getTextureLocation(entity)));
            Matrix4f m = poseStack.last().pose();
            float w = entity.getBbWidth() / 2, h = entity.getBbHeight();
            for (float[] c : new float[][] {{-w, 0}, {w, 0}, {w, h}, {-w, h}}) {
                Vector3f p = m.transformPosition(c[0], c[1], 0, new Vector3f());
                quad.addVertex(p.x, p.y, p.z).setColor(255, 255, 255, 255).setUv(c[0] < 0 ? 0 : 1, c[1] == 0 ? 1 : 0)
                        .setUv1(0, 10).setUv2(light & 0xFFFF, light >> 16).setNormal(0, 0, 1);
            }
            super.render(entity, yaw, partialTick, poseStack, buffer, light);
        }

        @Override
        public ResourceLocation getTextureLocation(Entity entity) {
            return ResourceLocation.withDefaultNamespace("textures/entity/plain.png");
        }
    }
}
