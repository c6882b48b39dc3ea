// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.client.gui.screens;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.network.chat.Component;

/** Asks a yes/no question; "Yes" and "No" hand true or false to the callback. */
public class ConfirmScreen extends Screen {
    private final Consumer<Boolean> callback;
    private final Component message;

    public ConfirmScreen(Consumer<Boolean> callback, Component title, Component message) {
        super(title);
        this.callback = callback;
        this.message = message;
    }

    /**
     * Escape closes through Screen here without calling back; Minecraft's ConfirmScreen hands
     * false to the callback on Escape.
     */
    @Override
    protected void init() {
        addRenderableWidget(new Choice(width / 2 - 155, height / 6 + 96, "Yes", true));
        addRenderableWidget(new Choice(width / 2 + 5, height / 6 + 96, "No", false));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(font, title.getString(), width / 2, 70, 0xFFFFFFFF);
        // Drawn as one line here; Minecraft wraps the message over several lines.
        g.drawCenteredString(font, message.getString(), width / 2, 90, 0xFFFFFFFF);
    }

    private final class Choice extends AbstractButton {
        private final boolean answer;

        Choice(int x, int y, String label, boolean answer) {
            super(x, y, 150, 20, Component.literal(label));
            this.answer = answer;
        }

        @Override
        public void onPress() { callback.accept(answer); }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            g.fill(getX(), getY(), getX() + width, getY() + height, isHoveredOrFocused() ? 0xFF808080 : 0xFF404040);
            g.drawCenteredString(font, getMessage().getString(), getX() + width / 2, getY() + 6, 0xFFFFFFFF);
        }
    }
}
