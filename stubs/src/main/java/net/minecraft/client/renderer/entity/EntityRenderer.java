// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;

/** Draws one kind of entity. The base draws only the name tag; bodies come from subclasses. */
public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher entityRenderDispatcher;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.entityRenderDispatcher = context.getEntityRenderDispatcher();
    }

    public boolean shouldRender(T entity, Frustum frustum, double camX, double camY, double camZ) {
        return frustum.isVisible(entity.getBoundingBox());
    }

    /** Posts RenderNameTagEvent; a shown tag is recorded in the dispatcher's nameTags. */
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        RenderNameTagEvent event = new RenderNameTagEvent(entity, entity.getDisplayName());
        NeoForge.EVENT_BUS.post(event);
        if (event.canRender() == TriState.TRUE || event.canRender() == TriState.DEFAULT && shouldShowName(entity)) {
            entityRenderDispatcher.nameTags.add(event.getContent());
        }
    }

    /** A custom name shows when always visible, or on the entity under the crosshair. */
    protected boolean shouldShowName(T entity) {
        return entity.hasCustomName() && (entity.isCustomNameVisible() || entity == entityRenderDispatcher.crosshairPickEntity);
    }

    public abstract ResourceLocation getTextureLocation(T entity);
}
