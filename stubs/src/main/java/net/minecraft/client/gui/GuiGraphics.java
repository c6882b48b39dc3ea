// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Records every draw call in {@link #draws}, in order, with the coordinates given. */
public class GuiGraphics {
    /** kind: fill, gradient, text, item, scissor or unscissor; text is set for text, item for item. */
    public record Draw(String kind, int x0, int y0, int x1, int y1, int color, String text, ItemStack item) {}

    public final List<Draw> draws = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();

    public PoseStack pose() { return pose; }

    public MultiBufferSource.BufferSource bufferSource() { return buffers; }

    /** Nothing is batched, so there is nothing to flush. */
    public void flush() {}

    public void fill(int x0, int y0, int x1, int y1, int color) {
        draws.add(new Draw("fill", Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1), Math.max(y0, y1), color, null, null));
    }

    /** The colour recorded is the top one. */
    public void fillGradient(int x0, int y0, int x1, int y1, int top, int bottom) {
        draws.add(new Draw("gradient", x0, y0, x1, y1, top, null, null));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        draws.add(new Draw("text", x, y, x + font.width(text), y + font.lineHeight, color, text, null));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, String text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color, true);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        draws.add(new Draw("item", x, y, x + 16, y + 16, 0, null, stack));
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        draws.add(new Draw("scissor", x0, y0, x1, y1, 0, null, null));
    }

    public void disableScissor() {
        draws.add(new Draw("unscissor", 0, 0, 0, 0, 0, null, null));
    }
}
