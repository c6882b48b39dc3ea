package com.renlanix.shadowsz.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;

/**
 * Buffer wrapper that draws a model as a shadow: every vertex colour is multiplied by the shadow
 * tint, near-black violet, or a deeper royal violet for a Shadow Monarch's shadows. Texture, overlay,
 * light and normal pass through unchanged.
 */
public final class ShadowTint {

    private ShadowTint() {}

    /** Plain shadows: near-black with a violet cast, slightly translucent. */
    public static final int SHADOW = 0xE6140C22;
    /** A Monarch's shadows, in their own brighter violet. */
    public static final int MONARCH = 0xE62A1248;

    /** The same buffers, with every vertex drawn in the shadow tint. */
    public static MultiBufferSource wrap(MultiBufferSource buffer, boolean monarch) {
        int tint = monarch ? MONARCH : SHADOW;
        return type -> new Tinted(buffer.getBuffer(type), tint);
    }

    private record Tinted(VertexConsumer inner, int tint) implements VertexConsumer {
        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            inner.addVertex(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer setColor(int r, int g, int b, int a) {
            inner.setColor(r * (tint >> 16 & 0xFF) / 255, g * (tint >> 8 & 0xFF) / 255,
                    b * (tint & 0xFF) / 255, a * (tint >>> 24) / 255);
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            inner.setUv(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            inner.setUv1(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            inner.setUv2(u, v);
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            inner.setNormal(x, y, z);
            return this;
        }
    }
}
