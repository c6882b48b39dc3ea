/*
 * Lists shadows that share the target's type as clickable cards, at most six of them. Picking a
 * card sends a FUSE action naming the target and the sacrifice, then returns to the target's
 * detail screen. `init` centres the panel and builds the rows from `ClientShadowCache`. `tick`
 * rebuilds them whenever the cache version changes, so the list follows cache updates while the
 * screen is open. Each row gets the XP the sacrifice would contribute and the level the target
 * would reach. If the target disappears from the cache, the next rebuild closes back to the detail
 * screen.
 */
package com.renlanix.shadowsz.client.screen;

import com.renlanix.shadowsz.client.ClientShadowCache;
import com.renlanix.shadowsz.client.ui.ShadowButton;
import com.renlanix.shadowsz.client.ui.ShadowUI;
import com.renlanix.shadowsz.network.ShadowActionC2S;
import com.renlanix.shadowsz.shadow.ShadowData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Pick a same-type shadow to sacrifice into the target. Styling lives in
 * {@link ShadowUI}. */
public class ShadowFuseScreen extends Screen {

    // Panel geometry; at most MAX_ROWS candidates are listed.
    private static final int PANEL_W = 280;
    private static final int PANEL_H = 230;
    private static final int HEADER_H = 32;
    private static final int PAD = 12;
    private static final int ROW_H = 22;
    private static final int ROW_GAP = 4;
    private static final int MAX_ROWS = 6;

    private final UUID originalId;

    private int px, py;
    /**
     * Cache version seen at the last rebuild; `tick` compares against it to detect changes.
     */
    private int lastVersion = -1;

    public ShadowFuseScreen(UUID originalId) {
        super(Component.literal("Fuse"));
        this.originalId = originalId;
    }

    @Nullable
    private ClientShadowCache.Entry entry(UUID id) {
        // Linear scan of the cache; returns null when no cached entry has this id.
        for (ClientShadowCache.Entry e : ClientShadowCache.entries()) if (e.id().equals(id)) return e;
        return null;
    }

    private int innerX() { return px + PAD; }
    private int innerW() { return PANEL_W - PAD * 2; }
    /**
     * The list starts 34px below the header, leaving room for the "Into" sub-line and the
     * "Sacrifice" label drawn 13px above it.
     */
    private int listTop() { return py + HEADER_H + 34; }

    @Override
    protected void init() {
        px = width / 2 - PANEL_W / 2;
        py = height / 2 - PANEL_H / 2;
        lastVersion = ClientShadowCache.version();
        rebuild();
    }

    private void rebuild() {
        // Clearing first keeps repeated rebuilds from `tick` from stacking duplicate rows and back
        // buttons.
        clearWidgets();
        ClientShadowCache.Entry original = entry(originalId);
        // The target is gone from the cache, so no rows are built and `onClose` switches to the
        // target's detail screen.
        if (original == null) { onClose(); return; }

        addRenderableWidget(ShadowButton.subtle(px + 8, py + 9, 46, 16, "‹ Back",
                this::onClose));

        int rows = 0;
        for (ClientShadowCache.Entry e : candidates(original)) {
            // Candidates past the sixth are simply not shown; there is no scrolling, and order
            // follows the cache's entry order.
            if (rows >= MAX_ROWS) break;
            int gainXp = ShadowData.totalXp(e.level(), e.xp());
            // Simulates adding the sacrifice's total XP to the target; when the level does not
            // change, the row shows "+N XP" instead of a level jump.
            int resultLevel = ShadowData.levelAfterAddingXp(original.level(), original.xp(), gainXp);
            // Copied into a local so each row's lambda captures its own sacrifice id.
            UUID sacrificeId = e.id();
            // Rows stack every ROW_H + ROW_GAP = 26px, so the sixth row sits at listTop + 130.
            addRenderableWidget(new FuseRow(innerX(), listTop() + rows * (ROW_H + ROW_GAP),
                    innerW(), ROW_H, e, gainXp, resultLevel, original.level(), font,
                    () -> fuse(sacrificeId)));
            rows++;
        }
    }

    /** Other shadows of the same type as the target. */
    private List<ClientShadowCache.Entry> candidates(ClientShadowCache.Entry original) {
        List<ClientShadowCache.Entry> out = new ArrayList<>();
        for (ClientShadowCache.Entry e : ClientShadowCache.entries()) {
            // Excludes the target itself by id and keeps only entries whose `typeId` matches the
            // target's.
            if (!e.id().equals(original.id()) && e.typeId().equals(original.typeId())) out.add(e);
        }
        return out;
    }

    private void fuse(UUID sacrificeId) {
        ShadowInventoryScreen.send(ShadowActionC2S.FUSE, originalId, sacrificeId.toString(), 0);
        // The detail screen opens at once, without waiting for any reply to the FUSE action.
        Minecraft.getInstance().setScreen(new ShadowDetailScreen(originalId));
    }

    @Override
    public void tick() {
        // Version polling once per tick is what refreshes the rows after the cache changes.
        if (ClientShadowCache.version() != lastVersion) {
            lastVersion = ClientShadowCache.version();
            rebuild();
        }
    }

    /**
     * Left empty so the `super.render` call below does not paint a background over the panel;
     * `render` draws its own dim layer first.
     */
    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        renderTransparentBackground(g);
        // May be null for a frame before `tick` closes the screen, so the header details are
        // skipped then.
        ClientShadowCache.Entry original = entry(originalId);
        int accent = ShadowUI.accent();

        ShadowUI.panel(g, px, py, PANEL_W, PANEL_H);

        // Header: accent chip + title, hairline divider.
        ShadowUI.roundRect(g, px + 62, py + 14, 5, 5, 2, accent);
        g.drawString(font, "FUSE", px + 73, py + 13, 0xFFF1ECFB, false);
        g.fill(px + 1, py + HEADER_H - 1, px + PANEL_W - 1, py + HEADER_H, 0x24FFFFFF);

        if (original != null) {
            // Faint sub-line identifying what the fusion folds into.
            String into = "Into " + ShadowInventoryScreen.displayName(original);
            g.drawString(font, ShadowUI.clip(font, into, innerW() - 60),
                    innerX(), py + HEADER_H + 10, 0xFFA294C0, false);
            String lvl = "Lv " + original.level();
            // Right-aligned against the inner edge by subtracting the string's pixel width.
            g.drawString(font, lvl, innerX() + innerW() - font.width(lvl),
                    py + HEADER_H + 10, ShadowInventoryScreen.rankColor(original.level()), false);

            ShadowUI.sectionLabel(g, font, "Sacrifice", innerX(), listTop() - 13, innerX() + innerW());
        }

        // Draws the row and back-button widgets on top of the panel just painted.
        super.render(g, mouseX, mouseY, partial);

        // Candidates are recomputed every frame, so the empty message appears whenever no
        // same-type shadow remains.
        if (original != null && candidates(original).isEmpty()) {
            int cy = listTop() + 30;
            g.drawCenteredString(font, "Nothing to fuse", px + PANEL_W / 2, cy, 0xFFA294C0);
            g.drawCenteredString(font, "You need another shadow of the", px + PANEL_W / 2, cy + 14, 0xFF6E6389);
            g.drawCenteredString(font, "same type to sacrifice.", px + PANEL_W / 2, cy + 25, 0xFF6E6389);
        }
    }

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public void onClose() {
        // Closing returns to the target's detail screen rather than to the game; the Back button
        // and a vanished target both route through here.
        Minecraft.getInstance().setScreen(new ShadowDetailScreen(originalId));
    }

    /** One fuse candidate: tinted card, name left, gain right.
     * The whole card is the target — hover tints it; click fuses the shadow. */
    private static final class FuseRow extends AbstractButton {
        private final ClientShadowCache.Entry entry;
        private final int gainXp;
        private final int resultLevel;
        private final int currentLevel;
        private final Font font;
        private final Runnable onPick;
        /**
         * Hover animation progress from 0 to 1, eased before it is used for colour blending.
         */
        private float hover;

        FuseRow(int x, int y, int w, int h, ClientShadowCache.Entry entry, int gainXp,
                int resultLevel, int currentLevel, Font font, Runnable onPick) {
            super(x, y, w, h, Component.literal(ShadowInventoryScreen.displayName(entry)));
            this.entry = entry;
            this.gainXp = gainXp;
            this.resultLevel = resultLevel;
            this.currentLevel = currentLevel;
            this.font = font;
            this.onPick = onPick;
        }

        @Override
        public void onPress() { onPick.run(); }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput out) { defaultButtonNarrationText(out); }

        @Override
        public void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partial) {
            // Moves `hover` toward 1 while hovered or focused and toward 0 otherwise, so the tint
            // fades instead of snapping.
            hover = ShadowUI.approach(hover, isHoveredOrFocused() ? 1f : 0f, 0.35f, partial);
            float t = ShadowUI.ease(hover);
            int x = getX(), y = getY(), w = width, h = height;

            ShadowUI.roundRect(g, x, y, w, h, 4, ShadowUI.lerpColor(0x1AFFFFFF, ShadowUI.alpha(0xFFFF5C5C, 46), t));
            ShadowUI.roundOutline(g, x, y, w, h, 4, ShadowUI.lerpColor(0x24FFFFFF, ShadowUI.alpha(0xFFFF5C5C, 170), t));

            int textY = y + (h - 8) / 2;
            // For example, current 4 and result 4 gives "+120 XP" in muted grey; current 4 and
            // result 6 gives "Lv 4 → 6" in green.
            String gain = currentLevel == resultLevel
                    ? "+" + gainXp + " XP"
                    : "Lv " + currentLevel + " → " + resultLevel;
            // The gain text is right-aligned 8px from the card edge, and the name is clipped to
            // end 8px before it; with w = 256 and a 40px gain, gainX = x + 208 and the name gets
            // 192px.
            int gainX = x + w - 8 - font.width(gain);
            g.drawString(font, ShadowUI.clip(font, ShadowInventoryScreen.displayName(entry), gainX - x - 16),
                    x + 8, textY, ShadowUI.lerpColor(0xFFA294C0, 0xFFF1ECFB, t), false);
            g.drawString(font, gain, gainX, textY,
                    currentLevel == resultLevel ? 0xFF6E6389 : 0xFF4ADE80, false);
        }
    }
}
