/*
 * Shows a centered panel offering the shadow power, with a title, four lines of body text and two
 * buttons, and sends the player's answer to the server as an AttunementChoiceC2S. init lays out
 * the panel and buttons from the screen size, tick advances a counter that drives the panel's
 * pulsing glow, and render draws everything around the widgets. The answered flag lets only the
 * first button press send a packet and close the screen.
 */
package com.renlanix.shadowsz.client.screen;

import com.renlanix.shadowsz.client.ui.ShadowButton;
import com.renlanix.shadowsz.client.ui.ShadowUI;
import com.renlanix.shadowsz.network.AttunementChoiceC2S;
import com.renlanix.shadowsz.network.ModNetwork;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Prompt offering the shadow power; the player accepts or refuses, and the answer is sent once.
 */
public class AttunementPromptScreen extends Screen {
    private static final int PANEL_W = 324;
    private static final int PANEL_H = 196;
    private static final int HEADER_H = 34;

    private static final String[] BODY = {
            "Something ancient stirs within your shadow.",
            "It offers you dominion over the shades of",
            "the fallen — to raise them, bind them,",
            "and march them to war."
    };

    /**
     * Set by the first choice; any later press on this instance returns before sending.
     */
    private boolean answered;
    private int px, py;
    private int ticks;

    public AttunementPromptScreen() {
        super(Component.literal("The Shadows Reach Out"));
    }

    @Override
    protected void init() {
        px = width / 2 - PANEL_W / 2;
        py = height / 2 - PANEL_H / 2;
        // (324 - 28) / 2 = 148, so the buttons span px+14 to px+162 and px+162 to px+310, meeting
        // in the middle with 14 pixels of margin at each edge.
        int half = (PANEL_W - 28) / 2;
        // 32 above the panel's bottom, which leaves 10 pixels below the 22-pixel-tall buttons.
        int by = py + PANEL_H - 32;
        addRenderableWidget(ShadowButton
                .primary(px + 14, by, half, 22, "Accept the Power", () -> choose(true))
                .accent(0xFF9D5CFF));
        addRenderableWidget(ShadowButton
                .ghost(px + PANEL_W - 14 - half, by, half, 22, "Refuse", () -> choose(false))
                .accent(0xFF9D5CFF));
    }

    private void choose(boolean accept) {
        if (answered) return;
        answered = true;
        ModNetwork.sendToServer(new AttunementChoiceC2S(accept));
        // Closing right after sending means the prompt cannot be answered again from this
        // instance.
        onClose();
    }

    @Override
    public void tick() {
        // Counts client ticks while the screen is open; render adds the partial tick for smooth
        // animation.
        ticks++;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // no dirt-box background — this prompt should feel like panels over the world
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        renderTransparentBackground(g);
        int accent = 0xFF9D5CFF;
        // Swings between 0 and 1 with a period of about 2π × 22 ≈ 138 ticks, so the glow argument
        // ranges from 10 to 26.
        float breath = 0.5F + 0.5F * (float) Math.sin((ticks + partial) / 22.0);
        ShadowUI.glow(g, px, py, PANEL_W, PANEL_H, 6, accent, 10, (int) (10 + 16 * breath));
        ShadowUI.panel(g, px, py, PANEL_W, PANEL_H, accent);

        String title = this.title.getString().toUpperCase(Locale.ROOT);
        int tw = font.width(title);
        int cx = px + PANEL_W / 2;
        // Subtracting half the text width centers the uppercased title on cx.
        g.drawString(font, title, cx - tw / 2, py + 13, 0xFFF1ECFB, false);
        // rune ticks bracketing the heading
        ShadowUI.roundRect(g, cx - tw / 2 - 12, py + 14, 5, 5, 2, accent);
        ShadowUI.roundRect(g, cx + tw / 2 + 7, py + 14, 5, 5, 2, accent);

        g.fill(px + 1, py + HEADER_H - 1, px + PANEL_W - 1, py + HEADER_H, 0x24FFFFFF);

        // Body lines start 16 pixels below the header and step 13 apart; after the four lines ty
        // is py + 102, so the question lands at py + 112.
        int ty = py + HEADER_H + 16;
        for (String line : BODY) {
            g.drawCenteredString(font, line, cx, ty, 0xFFA294C0);
            ty += 13;
        }
        g.drawCenteredString(font, "Do you accept this power?", cx, ty + 10, 0xFFF1ECFB);
        // At py + 150, just above the buttons at py + 164.
        g.drawCenteredString(font, "This choice is made only once.", cx, py + PANEL_H - 46, 0xFF6E6389);

        super.render(g, mouseX, mouseY, partial);
    }
}
