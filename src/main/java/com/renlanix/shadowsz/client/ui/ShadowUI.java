package com.renlanix.shadowsz.client.ui;

import com.renlanix.shadowsz.client.ClientShadowCache;

import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/**
 * Drawing helpers shared by the shadow screens: dark rounded panels with a hairline rim, the accent
 * colour, bars, chips, labels and a thin scrollbar. Everything is drawn with plain fills.
 */
public final class ShadowUI {

    private ShadowUI() {}

    private static final int PANEL_FILL = 0xF0120C1C;
    private static final int RIM = 0x24FFFFFF;
    private static final int MUTED = 0xFF6E6389;

    /** The screens' accent: violet, or gold once the local player is the Shadow Monarch. */
    public static int accent() {
        return ClientShadowCache.isLocalMonarch() ? 0xFFFFD24A : 0xFFB070FF;
    }

    /** The colour with its alpha byte replaced by {@code a} (0..255). */
    public static int alpha(int color, int a) {
        return Mth.clamp(a, 0, 255) << 24 | color & 0xFFFFFF;
    }

    /** Per-channel ARGB blend: {@code t} 0 gives {@code a}, 1 gives {@code b}. */
    public static int lerpColor(int a, int b, float t) {
        float k = Mth.clamp(t, 0f, 1f);
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int ca = a >>> shift & 0xFF;
            int cb = b >>> shift & 0xFF;
            out |= Math.round(ca + (cb - ca) * k) << shift;
        }
        return out;
    }

    /**
     * One animation step per frame: {@code value} moves the fraction {@code speed} of the way to
     * {@code target}, snapping once within 0.01. The frame's partial tick does not change the step.
     */
    public static float approach(float value, float target, float speed, float partial) {
        float next = value + (target - value) * Mth.clamp(speed, 0f, 1f);
        return Math.abs(target - next) < 0.01f ? target : next;
    }

    /** Smoothstep easing of 0..1. */
    public static float ease(float t) {
        float k = Mth.clamp(t, 0f, 1f);
        return k * k * (3f - 2f * k);
    }

    /** The standard screen panel in the current accent. */
    public static void panel(GuiGraphics g, int x, int y, int w, int h) {
        panel(g, x, y, w, h, accent());
    }

    /** Dark rounded body, a faint accent wash at the top, a hairline rim and an accent top edge. */
    public static void panel(GuiGraphics g, int x, int y, int w, int h, int accent) {
        roundRect(g, x, y, w, h, 6, PANEL_FILL);
        g.fillGradient(x + 1, y + 1, x + w - 1, y + h / 3, alpha(accent, 0x14), 0);
        roundOutline(g, x, y, w, h, 6, RIM);
        g.fill(x + 6, y, x + w - 6, y + 1, alpha(accent, 0x66));
    }

    /** Columns cut from row {@code row} of a corner of radius {@code r}. */
    private static int inset(int r, int row) {
        double d = r - row - 0.5;
        return r - (int) Math.round(Math.sqrt(r * r - d * d));
    }

    /** A filled rectangle with rounded corners of radius {@code r}. */
    public static void roundRect(GuiGraphics g, int x, int y, int w, int h, int r, int color) {
        r = Math.max(0, Math.min(r, Math.min(w, h) / 2));
        for (int i = 0; i < r; i++) {
            int in = inset(r, i);
            g.fill(x + in, y + i, x + w - in, y + i + 1, color);
            g.fill(x + in, y + h - i - 1, x + w - in, y + h - i, color);
        }
        g.fill(x, y + r, x + w, y + h - r, color);
    }

    /** A one-pixel outline of {@link #roundRect}. */
    public static void roundOutline(GuiGraphics g, int x, int y, int w, int h, int r, int color) {
        r = Math.max(0, Math.min(r, Math.min(w, h) / 2));
        g.fill(x + r, y, x + w - r, y + 1, color);
        g.fill(x + r, y + h - 1, x + w - r, y + h, color);
        g.fill(x, y + r, x + 1, y + h - r, color);
        g.fill(x + w - 1, y + r, x + w, y + h - r, color);
        for (int i = 0; i < r; i++) {
            // The arc on this row runs from where the next row starts to this row's inset.
            int in = inset(r, i);
            int lo = Math.min(in, i + 1 < r ? inset(r, i + 1) : 0);
            for (int row : new int[] {y + i, y + h - i - 1}) {
                g.fill(x + lo, row, x + in + 1, row + 1, color);
                g.fill(x + w - in - 1, row, x + w - lo, row + 1, color);
            }
        }
    }

    /** Six-pixel L brackets in the four corners. */
    public static void corners(GuiGraphics g, int x, int y, int w, int h, int color) {
        int l = 6;
        g.fill(x, y, x + l, y + 1, color);
        g.fill(x, y, x + 1, y + l, color);
        g.fill(x + w - l, y, x + w, y + 1, color);
        g.fill(x + w - 1, y, x + w, y + l, color);
        g.fill(x, y + h - 1, x + l, y + h, color);
        g.fill(x, y + h - l, x + 1, y + h, color);
        g.fill(x + w - l, y + h - 1, x + w, y + h, color);
        g.fill(x + w - 1, y + h - l, x + w, y + h, color);
    }

    /** A soft halo: {@code spread} rings outside the box, from {@code alpha} fading outwards. */
    public static void glow(GuiGraphics g, int x, int y, int w, int h, int r, int color, int spread, int alpha) {
        for (int i = 1; i <= spread; i++) {
            int a = alpha * (spread - i + 1) / spread;
            if (a > 0) roundOutline(g, x - i, y - i, w + 2 * i, h + 2 * i, r + i, alpha(color, a));
        }
    }

    /** A rounded track with the {@code ratio} (0..1) part filled in {@code color}. */
    public static void bar(GuiGraphics g, int x, int y, int w, int h, float ratio, int color) {
        roundRect(g, x, y, w, h, h / 2, 0x33FFFFFF);
        int fill = Math.round(w * Mth.clamp(ratio, 0f, 1f));
        if (fill > 0) roundRect(g, x, y, fill, h, h / 2, color);
    }

    /** Width of {@link #chip} for this text. */
    public static int chipWidth(Font font, String text) {
        return font.width(text) + 10;
    }

    /** A small tinted pill holding {@code text}, 12 pixels high. */
    public static void chip(GuiGraphics g, Font font, String text, int x, int y, int color) {
        int w = chipWidth(font, text);
        roundRect(g, x, y, w, 12, 4, alpha(color, 0x26));
        roundOutline(g, x, y, w, 12, 4, alpha(color, 0x80));
        g.drawString(font, text, x + 5, y + 2, color, false);
    }

    /** The text cut to {@code maxWidth} pixels, ending in an ellipsis when cut. */
    public static String clip(Font font, String text, int maxWidth) {
        if (font.width(text) <= maxWidth) return text;
        String s = text;
        while (!s.isEmpty() && font.width(s + "…") > maxWidth) s = s.substring(0, s.length() - 1);
        return s.isEmpty() ? "" : s + "…";
    }

    /** A 3-pixel track with a thumb {@code span} (0..1) of its height, placed at {@code pos} (0..1). */
    public static void scrollbar(GuiGraphics g, int x, int y, int h, float pos, float span, boolean active) {
        g.fill(x, y, x + 3, y + h, 0x1AFFFFFF);
        int thumb = Math.max(12, Math.round(h * Mth.clamp(span, 0f, 1f)));
        int ty = y + Math.round((h - thumb) * Mth.clamp(pos, 0f, 1f));
        roundRect(g, x, ty, 3, thumb, 1, active ? accent() : alpha(accent(), 0x99));
    }

    /** An upper-case muted label followed by a hairline running to {@code right}. */
    public static void sectionLabel(GuiGraphics g, Font font, String text, int x, int y, int right) {
        String label = text.toUpperCase(Locale.ROOT);
        g.drawString(font, label, x, y, MUTED, false);
        int lx = x + font.width(label) + 6;
        if (lx < right) g.fill(lx, y + 4, right, y + 5, RIM);
    }
}
