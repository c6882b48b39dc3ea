/*
 * Shows a centered panel listing the client's cached groups six rows at a time, where each row is
 * a button that opens the group editor, plus footer buttons for a new group and for returning to
 * the inventory screen. init lays out the panel and builds row widgets only for the current scroll
 * window, so both scrolling and cache changes are handled by rebuilding the widgets. tick compares
 * the cache version recorded at init with the current one and rebuilds when they differ. render
 * draws the panel chrome, then the widgets through super.render, then either an empty-state
 * message or a scrollbar.
 */
package com.renlanix.shadowsz.client.screen;

import com.renlanix.shadowsz.client.ClientShadowCache;
import com.renlanix.shadowsz.client.ui.ShadowButton;
import com.renlanix.shadowsz.client.ui.ShadowUI;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/** Groups hub - squads listed compactly, opening one goes to the full {@link ShadowGroupEditScreen}. */
public class ShadowGroupsScreen extends Screen {

    private static final int PANEL_W = 268;
    private static final int HEADER_H = 32;
    private static final int PAD = 12;
    private static final int ROW_H = 24;
    private static final int ROW_GAP = 4;
    private static final int VISIBLE_ROWS = 6;
    /**
     * Six rows with gaps only between them: 6 * (24 + 4) - 4 = 164 px, with no trailing gap after
     * the last row.
     */
    private static final int LIST_H = VISIBLE_ROWS * (ROW_H + ROW_GAP) - ROW_GAP;
    /**
     * 32 header + 24 label band + 164 list + 12 + 18 footer button + 12 = 262 px.
     */
    private static final int PANEL_H = HEADER_H + 24 + LIST_H + PAD + 18 + PAD;

    private int px, py;
    private int scroll;
    /**
     * Cache version the current widgets were built from; tick rebuilds whenever the live version
     * moves past it.
     */
    private int lastVersion = -1;

    public ShadowGroupsScreen() {
        super(Component.literal("Shadow Groups"));
    }

    private int listTop() { return py + HEADER_H + 24; }
    private int listX() { return px + PAD; }
    private int listW() { return PANEL_W - PAD * 2; }

    @Override
    protected void init() {
        px = width / 2 - PANEL_W / 2;
        py = height / 2 - PANEL_H / 2;
        lastVersion = ClientShadowCache.version();
        List<ClientShadowCache.GroupEntry> groups = ClientShadowCache.groups();
        // Re-clamped on every build because the group list may have shrunk, e.g. scroll 4 with 10
        // groups, then 7 groups leaves maxScroll 1, so scroll becomes 1.
        scroll = Mth.clamp(scroll, 0, maxScroll());

        // Rows give up 8 px on the right when a scrollbar will be drawn, so they don't sit under
        // it at listX + listW - 3.
        int rowW = listW() - (maxScroll() > 0 ? 8 : 0);
        // Builds at most VISIBLE_ROWS rows starting at group index scroll, and stops early when
        // fewer groups remain.
        for (int i = 0; i < VISIBLE_ROWS && scroll + i < groups.size(); i++) {
            ClientShadowCache.GroupEntry grp = groups.get(scroll + i);
            int ry = listTop() + i * (ROW_H + ROW_GAP);
            addRenderableWidget(new GroupRow(listX(), ry, rowW, ROW_H, grp, font,
                    g -> Minecraft.getInstance().setScreen(new ShadowGroupEditScreen(g))));
        }

        int fy = listTop() + LIST_H + PAD;
        // Two equal footer buttons with an 8 px gap: (244 - 8) / 2 = 118 px each.
        int half = (listW() - 8) / 2;
        addRenderableWidget(ShadowButton.primary(listX(), fy, half, 18, "New Group",
                () -> Minecraft.getInstance().setScreen(new ShadowGroupEditScreen(null))));
        addRenderableWidget(ShadowButton.ghost(listX() + half + 8, fy, half, 18, "Back",
                () -> Minecraft.getInstance().setScreen(new ShadowInventoryScreen())));
    }

    @Override
    public void tick() {
        // rebuildWidgets re-runs init, which also refreshes lastVersion and re-clamps scroll.
        if (ClientShadowCache.version() != lastVersion) rebuildWidgets();
    }

    private int maxScroll() {
        return Math.max(0, ClientShadowCache.groups().size() - VISIBLE_ROWS);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // signum makes any wheel delta move exactly one row; a positive scrollY (wheel up) lowers
        // scroll toward the top.
        int next = Mth.clamp(scroll - (int) Math.signum(scrollY), 0, maxScroll());
        // The event is consumed only when the position actually changed; at either end it falls
        // through to the default handling.
        if (next != scroll) { scroll = next; rebuildWidgets(); return true; }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        renderTransparentBackground(g);
        int accent = ShadowUI.accent();
        ShadowUI.panel(g, px, py, PANEL_W, PANEL_H);

        ShadowUI.roundRect(g, px + 14, py + 14, 5, 5, 2, accent);
        g.drawString(font, "SHADOW GROUPS", px + 25, py + 13, 0xFFF1ECFB, false);

        List<ClientShadowCache.GroupEntry> groups = ClientShadowCache.groups();
        String count = groups.size() + (groups.size() == 1 ? " group" : " groups");
        g.drawString(font, count, px + PANEL_W - 14 - font.width(count), py + 13, 0xFFA294C0, false);
        g.fill(px + 1, py + HEADER_H - 1, px + PANEL_W - 1, py + HEADER_H, 0x24FFFFFF);
        ShadowUI.sectionLabel(g, font, "Squads", listX(), listTop() - 12, listX() + listW());

        // Widgets are drawn after the panel and header so the rows appear on top of them.
        super.render(g, mouseX, mouseY, partial);

        if (groups.isEmpty()) {
            int cy = listTop() + LIST_H / 2 - 12;
            g.drawCenteredString(font, "No groups yet", px + PANEL_W / 2, cy, 0xFFA294C0);
            g.drawCenteredString(font, "Squads let you summon several shadows", px + PANEL_W / 2, cy + 14, 0xFF6E6389);
            g.drawCenteredString(font, "with a single key.", px + PANEL_W / 2, cy + 25, 0xFF6E6389);
        } else if (maxScroll() > 0) {
            // Thumb position is scroll / maxScroll and thumb size is VISIBLE_ROWS / count, e.g. 12
            // groups give maxScroll 6 and half-height thumb; this branch runs only when maxScroll
            // > 0, so the division never hits zero.
            ShadowUI.scrollbar(g, listX() + listW() - 3, listTop(), LIST_H,
                    (float) scroll / maxScroll(), (float) VISIBLE_ROWS / groups.size(), false);
        }
    }

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) { }

    /** One squad row: hotkey badge, name, member count. */
    private static final class GroupRow extends AbstractButton {
        private final ClientShadowCache.GroupEntry group;
        private final Font font;
        private final Consumer<ClientShadowCache.GroupEntry> onOpen;
        /**
         * Animated hover amount in 0..1, moved toward its target each frame and eased before use
         * in colour blends.
         */
        private float hover;

        GroupRow(int x, int y, int w, int h, ClientShadowCache.GroupEntry group, Font font,
                 Consumer<ClientShadowCache.GroupEntry> onOpen) {
            super(x, y, w, h, Component.literal(groupName(group)));
            this.group = group;
            this.font = font;
            this.onOpen = onOpen;
        }

        @Override
        public void onPress() {
            onOpen.accept(group);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput out) {
            defaultButtonNarrationText(out);
        }

        @Override
        public void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partial) {
            hover = ShadowUI.approach(hover, isHoveredOrFocused() ? 1f : 0f, 0.35f, partial);
            float t = ShadowUI.ease(hover);
            int x = getX(), y = getY(), w = width, h = height;
            int accent = ShadowUI.accent();

            ShadowUI.roundRect(g, x, y, w, h, 4, ShadowUI.lerpColor(0x1AFFFFFF, 0x2EFFFFFF, t));
            ShadowUI.roundOutline(g, x, y, w, h, 4, ShadowUI.lerpColor(0x24FFFFFF, ShadowUI.alpha(accent, 0xAA), t));

            int textX = x + 10, textY = y + (h - 8) / 2;
            // A negative hotkey means no badge; otherwise the key is shown one-based, so hotkey 0
            // is drawn as "1".
            if (group.hotkey() >= 0) {
                String key = String.valueOf(group.hotkey() + 1);
                ShadowUI.roundRect(g, x + 6, y + 5, 14, h - 10, 3, ShadowUI.alpha(accent, 0x33));
                ShadowUI.roundOutline(g, x + 6, y + 5, 14, h - 10, 3, ShadowUI.alpha(accent, 0x99));
                g.drawString(font, key, x + 6 + (14 - font.width(key)) / 2, textY, accent, false);
                // Name moves right past the badge: 6 px inset + 14 px badge + 6 px gap.
                textX = x + 26;
            }

            int n = group.members().size();
            String members = n + (n == 1 ? " shadow" : " shadows");
            int membersX = x + w - 10 - font.width(members);
            // The name is clipped to the space left before the member count, less an 8 px gap, so
            // a long name never overlaps the count.
            g.drawString(font, ShadowUI.clip(font, groupName(group), membersX - textX - 8), textX, textY,
                    ShadowUI.lerpColor(0xFFA294C0, 0xFFF1ECFB, t), false);
            g.drawString(font, members, membersX, textY, 0xFF6E6389, false);
        }
    }

    static String groupName(ClientShadowCache.GroupEntry group) {
        // Shared by the row's narration label and its drawn text, so an empty name reads and shows
        // the same fallback.
        return group.name().isEmpty() ? "Unnamed Group" : group.name();
    }
}
