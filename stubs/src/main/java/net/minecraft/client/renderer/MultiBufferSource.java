// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

/** Hands out a vertex consumer per render type. */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Records the ARGB colour of every vertex drawn into it, in order, and its other values apart. */
    class BufferSource implements MultiBufferSource {
        public final List<Integer> colours = new ArrayList<>();
        public final List<String> others = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(float x, float y, float z) { return this; }

                @Override
                public VertexConsumer setColor(int r, int g, int b, int a) {
                    colours.add(a << 24 | r << 16 | g << 8 | b);
                    return this;
                }

                @Override
                public VertexConsumer setUv(float u, float v) { return add("uv", u, v); }

                @Override
                public VertexConsumer setUv1(int u, int v) { return add("overlay", u, v); }

                @Override
                public VertexConsumer setUv2(int u, int v) { return add("light", u, v); }

                @Override
                public VertexConsumer setNormal(float x, float y, float z) { return add("normal", x, y, z); }

                private VertexConsumer add(String what, Object... values) {
                    others.add(what + List.of(values));
                    return this;
                }
            };
        }
    }
}
