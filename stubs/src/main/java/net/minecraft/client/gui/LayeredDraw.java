// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.client.gui;

/** HUD layers drawn each frame. */
public class LayeredDraw {
    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics graphics, float partialTick);
    }
}
