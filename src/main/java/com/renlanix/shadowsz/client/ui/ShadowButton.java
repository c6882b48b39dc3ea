package com.renlanix.shadowsz.client.ui;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** The screens' flat button, drawn with {@link ShadowUI}. Pressing an enabled one runs its action. */
public class ShadowButton extends AbstractButton {

    /** PRIMARY is accent-filled, GHOST outlined, DANGER red, SUBTLE bare text, TAB a rail tab with a caption. */
    public enum Style { PRIMARY, GHOST, DANGER, SUBTLE, TAB }

    private static final int DANGER = 0xFFFF5C5C;

    private final Style style;
    private final Consumer<ShadowButton> action;
    /** 0 means the current {@link ShadowUI#accent()}. */
    private int accent;
    private boolean selected;
    private String caption = "";
    private float hover;

    public ShadowButton(int x, int y, int w, int h, Component label, Style style, Consumer<ShadowButton> action) {
        super(x, y, w, h, label);
        this.style = style;
        this.action = action;
    }

    public static ShadowButton primary(int x, int y, int w, int h, String label, Runnable action) {
        return of(x, y, w, h, label, Style.PRIMARY, action);
    }

    public static ShadowButton ghost(int x, int y, int w, int h, String label, Runnable action) {
        return of(x, y, w, h, label, Style.GHOST, action);
    }

    public static ShadowButton danger(int x, int y, int w, int h, String label, Runnable action) {
        return of(x, y, w, h, label, Style.DANGER, action);
    }

    public static ShadowButton subtle(int x, int y, int w, int h, String label, Runnable action) {
        return of(x, y, w, h, label, Style.SUBTLE, action);
    }

    private static ShadowButton of(int x, int y, int w, int h, String label, Style style, Runnable action) {
        return new ShadowButton(x, y, w, h, Component.literal(label), style, b -> action.run());
    }

    /** Draw in this accent instead of the screen's. */
    public ShadowButton accent(int color) {
        this.accent = color;
        return this;
    }

    /** A disabled button is greyed and ignores presses. */
    public ShadowButton enabled(boolean enabled) {
        this.active = enabled;
        return this;
    }

    /** Marks the current tab. */
    public ShadowButton selected(boolean selected) {
        this.selected = selected;
        return this;
    }

    /** The small second line of a tab. */
    public ShadowButton caption(String caption) {
        this.caption = caption;
        return this;
    }

    @Override
    public void onPress() {
        if (active) action.accept(this);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput out) {
        defaultButtonNarrationText(out);
    }

    @Override
    public void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partial) {
        Font font = Minecraft.getInstance().font;
        hover = ShadowUI.approach(hover, active && isHoveredOrFocused() ? 1f : 0f, 0.35f, partial);
        float t = ShadowUI.ease(hover);
        int ac = accent != 0 ? accent : ShadowUI.accent();
        int x = getX(), y = getY(), w = width, h = height;
        int fill, frame, text;
        switch (style) {
            case PRIMARY -> {
                fill = ShadowUI.alpha(ac, (int) (0x55 + 0x30 * t));
                frame = ShadowUI.alpha(ac, 0xCC);
                text = 0xFFF1ECFB;
            }
            case DANGER -> {
                fill = ShadowUI.alpha(DANGER, (int) (0x33 + 0x30 * t));
                frame = ShadowUI.alpha(DANGER, 0xAA);
                text = 0xFFFFD6D6;
            }
            case SUBTLE -> {
                fill = ShadowUI.alpha(0xFFFFFF, (int) (0x14 * t));
                frame = 0;
                text = ShadowUI.lerpColor(0xFFA294C0, 0xFFF1ECFB, t);
            }
            case TAB -> {
                fill = selected ? ShadowUI.alpha(ac, 0x30) : ShadowUI.lerpColor(0x0AFFFFFF, 0x1AFFFFFF, t);
                frame = selected ? ShadowUI.alpha(ac, 0xAA) : 0;
                text = selected ? 0xFFF1ECFB : 0xFFA294C0;
            }
            default -> {
                fill = ShadowUI.lerpColor(0x1AFFFFFF, 0x2EFFFFFF, t);
                frame = ShadowUI.lerpColor(0x24FFFFFF, ShadowUI.alpha(ac, 0xAA), t);
                text = ShadowUI.lerpColor(0xFFA294C0, 0xFFF1ECFB, t);
            }
        }
        if (!active) {
            fill = 0x0DFFFFFF;
            frame = 0x14FFFFFF;
            text = 0xFF4A4360;
        }
        ShadowUI.roundRect(g, x, y, w, h, 4, fill);
        if (frame != 0) ShadowUI.roundOutline(g, x, y, w, h, 4, frame);
        String label = ShadowUI.clip(font, getMessage().getString(), w - 8);
        if (style == Style.TAB) {
            // Left-aligned label over its caption, with an accent rail on the selected tab.
            if (selected) ShadowUI.roundRect(g, x, y + 6, 2, h - 12, 1, ac);
            g.drawString(font, label, x + 10, y + 5, text, false);
            g.drawString(font, ShadowUI.clip(font, caption, w - 14), x + 10, y + 16, 0xFF6E6389, false);
        } else {
            g.drawString(font, label, x + (w - font.width(label)) / 2, y + (h - 8) / 2, text, false);
        }
    }
}
