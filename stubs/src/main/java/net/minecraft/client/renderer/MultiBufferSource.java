// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

/** Hands out a vertex consumer per render type. */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Records the ARGB colour of every vertex drawn into it, in order. */
    class BufferSource implements MultiBufferSource {
        public final List<Integer> colours = new ArrayList<>();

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
            };
        }
    }
}
