/*
 * Form for creating or editing a shadow group. The name, movement behaviour, aggro mode, hotkey
 * and member set stay in fields until Save/Create sends them all in one SAVE packet. Scrolling the
 * member list or toggling a member calls `rebuildWidgets`, which re-runs `init`, so `init` reads
 * these fields and must not reset them. Panel height is derived from a chain of y-offset helpers,
 * so sections shift together. Existing groups also get Summon, Dismiss and Delete, which send
 * packets carrying only an op and the group id; Save, Create, Delete and Back switch to
 * `ShadowGroupsScreen`.
 */
package com.renlanix.shadowsz.client.screen;

import com.renlanix.shadowsz.client.ClientShadowCache;
import com.renlanix.shadowsz.client.ui.ShadowButton;
import com.renlanix.shadowsz.client.ui.ShadowUI;
import com.renlanix.shadowsz.network.ModNetwork;
import com.renlanix.shadowsz.network.ShadowGroupC2S;
import com.renlanix.shadowsz.shadow.ShadowData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Create or edit a shadow group: name, combat profile, optional hotkey, and a
 * scrollable toggle list of all your shadows. Summon/Dismiss are offered for
 * existing groups. Styling lives in {@link ShadowUI}.
 */
public class ShadowGroupEditScreen extends Screen {

    private static final int PANEL_W = 284;
    private static final int HEADER_H = 32;
    private static final int PAD = 12;
    private static final int ROW_H = 20;
    private static final int ROW_GAP = 4;
    private static final int VISIBLE_ROWS = 5;
    /**
     * 5 × 24 − 4 = 116px, so the last row carries no trailing gap.
     */
    private static final int LIST_H = VISIBLE_ROWS * (ROW_H + ROW_GAP) - ROW_GAP;

    private final UUID groupId;
    /**
     * Chooses between create and edit mode for labels, the extra action row and the footer
     * buttons.
     */
    private final boolean existing;
    private String name;
    private int behavior;
    private int aggroMode;
    private int hotkey;
    /**
     * Insertion-ordered set: toggling cannot create duplicates, and members are sent in the order
     * they were added.
     */
    private final Set<UUID> selected = new LinkedHashSet<>();

    private int px, py, scroll;
    /**
     * Null until the first `init`; `render` checks for that before reading focus.
     */
    @Nullable private EditBox nameBox;

    /** {@code null} group = create mode. */
    public ShadowGroupEditScreen(@Nullable ClientShadowCache.GroupEntry group) {
        super(Component.literal(group == null ? "New Group" : "Edit Group"));
        if (group != null) {
            this.existing = true;
            this.groupId = group.id();
            this.name = group.name();
            this.behavior = group.behavior();
            this.aggroMode = group.aggroMode();
            this.hotkey = group.hotkey();
            this.selected.addAll(group.members());
        } else {
            this.existing = false;
            // Create mode saves under the `NONE` id.
            this.groupId = ShadowGroupC2S.NONE;
            this.name = "";
            this.behavior = ShadowData.FOLLOW;
            this.aggroMode = ShadowData.AGGRO_NEUTRAL;
            // -1 means no hotkey and is labelled "None".
            this.hotkey = -1;
        }
    }

    private int innerX() { return px + PAD; }
    private int innerW() { return PANEL_W - PAD * 2; }
    private int nameY() { return py + HEADER_H + 10; }
    private int presetY() { return nameY() + 26; }
    private int hotkeyY() { return presetY() + 26; }
    private int listTop() { return hotkeyY() + 40; }
    private int actionY() { return listTop() + LIST_H + 12; }
    private int footerY() { return existing ? actionY() + 26 : actionY(); }
    /**
     * Relative to py, nameY = 42, presetY = 68, hotkeyY = 94, listTop = 134 and actionY = 262;
     * footerY is 288 when editing and 262 when creating, giving panel heights of 318 and 292.
     */
    private int panelH() { return footerY() + 18 + 12 - py; }

    private List<ClientShadowCache.Entry> roster() {
        List<ClientShadowCache.Entry> out = new ArrayList<>(ClientShadowCache.entries());
        // Sorts a fresh copy case-insensitively by display name, leaving the cache's own list
        // untouched.
        out.sort(Comparator.comparing(ShadowInventoryScreen::displayName, String.CASE_INSENSITIVE_ORDER));
        return out;
    }

    @Override
    protected void init() {
        px = width / 2 - PANEL_W / 2;
        py = 0;
        // panelH() is measured relative to py, so zero it before centering.
        py = height / 2 - panelH() / 2;

        int cx = innerX();
        int innerW = innerW();

        // Section: name.
        nameBox = new EditBox(font, cx + 8, nameY() + 5, innerW - 16, 10, Component.literal("Name"));
        // Names are limited to 24 characters.
        nameBox.setMaxLength(24);
        nameBox.setHint(Component.literal("Group name…"));
        nameBox.setBordered(false);
        nameBox.setTextColor(0xFFF1ECFB);
        nameBox.setValue(name);
        // Keeps `name` in step with typing, so a rebuild restores the text through `setValue` and
        // Save sends the latest value.
        nameBox.setResponder(s -> name = s);
        addRenderableWidget(nameBox);

        // Section: combat profile — two cycle presets side by side.
        int half = (innerW - 8) / 2;
        addRenderableWidget(new ShadowButton(cx, presetY(), half, 18, behaviorLabel(),
                ShadowButton.Style.GHOST, b -> {
                    // Cycles through 0, 1, 2; floorMod also pulls any out-of-range stored value
                    // back into that range.
                    behavior = Math.floorMod(behavior + 1, 3);
                    b.setMessage(behaviorLabel());
                }));
        addRenderableWidget(new ShadowButton(cx + half + 8, presetY(), half, 18, aggroLabel(),
                ShadowButton.Style.GHOST, b -> {
                    aggroMode = Math.floorMod(aggroMode + 1, 3);
                    b.setMessage(aggroLabel());
                }));

        // Section: hotkey.
        addRenderableWidget(new ShadowButton(cx, hotkeyY(), innerW, 18, hotkeyLabel(),
                ShadowButton.Style.GHOST, b -> {
                    // Cycles −1 → 0 → 1 → 2 → −1, shown as None, Key 1, Key 2, Key 3.
                    hotkey = hotkey >= 2 ? -1 : hotkey + 1;
                    b.setMessage(hotkeyLabel());
                }));

        // Section: members — stay-open toggles over a fixed 5-row viewport.
        List<ClientShadowCache.Entry> roster = roster();
        // Clamped again here in case the cache shrank since the last scroll.
        scroll = Mth.clamp(scroll, 0, maxScroll());
        // Reserve the scrollbar gutter only when it will show.
        int rowW = innerW - (maxScroll() > 0 ? 8 : 0);
        for (int i = 0; i < VISIBLE_ROWS; i++) {
            // Only up to five row widgets exist at once; `scroll` offsets them into the sorted
            // roster.
            int idx = scroll + i;
            if (idx >= roster.size()) break;
            ClientShadowCache.Entry e = roster.get(idx);
            int ry = listTop() + i * (ROW_H + ROW_GAP);
            addRenderableWidget(new MemberRow(cx, ry, rowW, ROW_H, e, font,
                    () -> selected.contains(e.id()),
                    () -> { toggle(e.id()); rebuildWidgets(); }));
        }

        // Summon / Dismiss are only offered for a group that already exists.
        if (existing) {
            addRenderableWidget(ShadowButton.ghost(cx, actionY(), half, 18,
                    "Summon", () -> send(ShadowGroupC2S.SUMMON)));
            addRenderableWidget(ShadowButton.ghost(cx + half + 8, actionY(), half, 18,
                    "Dismiss", () -> send(ShadowGroupC2S.DISMISS)));
        }

        // Section: footer actions.
        int fy = footerY();
        if (existing) {
            // (232 − 16) / 3 = 72; Save sits at cx, Delete at cx + 80 and Back at cx + 160, with
            // 8px gaps.
            int third = (innerW - 16) / 3;
            addRenderableWidget(ShadowButton.primary(cx, fy, third, 18, "Save", this::save));
            addRenderableWidget(ShadowButton.danger(cx + third + 8, fy, third, 18, "Delete", () -> {
                send(ShadowGroupC2S.DELETE);
                // Leaves right after sending, without waiting for the deletion to show up in the
                // cache.
                back();
            }));
            addRenderableWidget(ShadowButton.ghost(cx + innerW - third, fy, third, 18, "Back", this::back));
        } else {
            addRenderableWidget(ShadowButton.primary(cx, fy, half, 18, "Create", this::save));
            addRenderableWidget(ShadowButton.ghost(cx + half + 8, fy, half, 18, "Back", this::back));
        }
    }

    private Component behaviorLabel() {
        return Component.literal("Move · " + ShadowData.behaviorName(behavior));
    }

    private Component aggroLabel() {
        return Component.literal("Aggro · " + ShadowData.aggroModeName(aggroMode));
    }

    private Component hotkeyLabel() {
        return Component.literal("Hotkey · " + (hotkey < 0 ? "None" : "Key " + (hotkey + 1)));
    }

    private void toggle(UUID id) {
        // `remove` returns false when the id was absent, in which case it is added; each click
        // therefore flips membership.
        if (!selected.remove(id)) selected.add(id);
    }

    private void back() {
        Minecraft.getInstance().setScreen(new ShadowGroupsScreen());
    }

    private void save() {
        ModNetwork.sendToServer(new ShadowGroupC2S(ShadowGroupC2S.SAVE, groupId, hotkey,
                name, behavior, aggroMode, new ArrayList<>(selected)));
        back();
    }

    private void send(int op) {
        // Only the op and group id matter here; the remaining fields are sent as zeros and
        // empties.
        ModNetwork.sendToServer(new ShadowGroupC2S(op, groupId, 0, "", 0, 0, List.of()));
    }

    private int maxScroll() {
        // For 8 cached shadows this is 3; with 5 or fewer it is 0 and no scrollbar is shown.
        return Math.max(0, ClientShadowCache.entries().size() - VISIBLE_ROWS);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // `signum` turns any wheel delta into one row, and positive scrollY moves toward the top;
        // the result is kept within 0..maxScroll.
        int next = Mth.clamp(scroll - (int) Math.signum(scrollY), 0, maxScroll());
        if (next != scroll) {
            scroll = next;
            // Rebuilds so the five row widgets show the new slice of the roster.
            rebuildWidgets();
            return true;
        }
        // At either end the event is passed on instead of being consumed.
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        renderTransparentBackground(g);
        int accent = ShadowUI.accent();
        int panelH = panelH();

        ShadowUI.panel(g, px, py, PANEL_W, panelH);

        // Header: accent chip + title + live selection count.
        ShadowUI.roundRect(g, px + PAD + 2, py + PAD + 2, 5, 5, 2, accent);
        g.drawString(font, existing ? "EDIT GROUP" : "NEW GROUP", px + PAD + 13, py + PAD + 1, 0xFFF1ECFB, false);
        String sub = selected.size() + " selected";
        g.drawString(font, sub, px + PANEL_W - 14 - font.width(sub), py + PAD + 1,
                selected.isEmpty() ? 0xFF6E6389 : accent, false);
        g.fill(px + 1, py + HEADER_H - 1, px + PANEL_W - 1, py + HEADER_H, 0x24FFFFFF);

        // Name field shell — accent edge when focused.
        boolean focused = nameBox != null && nameBox.isFocused();
        ShadowUI.roundRect(g, innerX(), nameY(), innerW(), 18, 5, 0x4D000000);
        ShadowUI.roundOutline(g, innerX(), nameY(), innerW(), 18, 5,
                focused ? ShadowUI.alpha(accent, 204) : 0x24FFFFFF);

        // Member section caption.
        ShadowUI.sectionLabel(g, font, "Members", innerX(), listTop() - 13, innerX() + innerW());

        super.render(g, mouseX, mouseY, partial);

        // The empty message is centred vertically in the list area.
        if (ClientShadowCache.entries().isEmpty()) {
            g.drawCenteredString(font, "No shadows to add yet",
                    px + PANEL_W / 2, listTop() + LIST_H / 2 - 4, 0xFF6E6389);
        } else if (maxScroll() > 0) {
            float pos = (float) scroll / maxScroll();
            // With 8 entries at scroll 3, pos = 1.0 and span = 5 / 8 = 0.625.
            float span = (float) VISIBLE_ROWS / ClientShadowCache.entries().size();
            ShadowUI.scrollbar(g, innerX() + innerW() - 3, listTop(), LIST_H, pos, span, false);
        }
    }

    @Override
    public boolean isPauseScreen() { return false; }

    /** One shadow as a stay-open tinted toggle. */
    private static final class MemberRow extends AbstractButton {
        private final ClientShadowCache.Entry entry;
        private final Font font;
        private final BooleanSupplier isOn;
        private final Runnable onToggle;
        private float hover;

        MemberRow(int x, int y, int w, int h, ClientShadowCache.Entry entry, Font font,
                  BooleanSupplier isOn, Runnable onToggle) {
            super(x, y, w, h, Component.literal(ShadowInventoryScreen.displayName(entry)));
            this.entry = entry;
            this.font = font;
            this.isOn = isOn;
            this.onToggle = onToggle;
        }

        @Override
        public void onPress() { onToggle.run(); }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput out) { defaultButtonNarrationText(out); }

        @Override
        public void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partial) {
            hover = ShadowUI.approach(hover, isHoveredOrFocused() ? 1f : 0f, 0.35f, partial);
            float t = ShadowUI.ease(hover);
            // Read every frame, so the row reflects `selected` without needing its own state.
            boolean on = isOn.getAsBoolean();
            int x = getX(), y = getY(), w = width, h = height;
            int accent = ShadowUI.accent();

            // On rows carry the accent; off rows brighten on hover and edge toward the accent.
            int fill = on ? ShadowUI.alpha(accent, (int) (38 + 20 * t))
                    : ShadowUI.lerpColor(0x1AFFFFFF, 0x2EFFFFFF, t);
            int frame = on ? ShadowUI.alpha(accent, 170)
                    : ShadowUI.lerpColor(0x24FFFFFF, ShadowUI.alpha(accent, 136), t);
            ShadowUI.roundRect(g, x, y, w, h, 4, fill);
            ShadowUI.roundOutline(g, x, y, w, h, 4, frame);

            // Toggle box: filled accent chip carrying a check when on.
            int bx = x + 6, by = y + (h - 10) / 2;
            if (on) {
                ShadowUI.roundRect(g, bx, by, 10, 10, 3, accent);
                checkMark(g, bx, by, 0xFF120A1E);
            } else {
                ShadowUI.roundOutline(g, bx, by, 10, 10, 3, 0xFF6E6389);
            }

            // The level is hidden when leveling is disabled; the name can then run to 8px from the
            // right edge.
            String lvl = ClientShadowCache.levelingEnabled() ? "Lv " + entry.level() : "";
            int lvlX = x + w - 8 - font.width(lvl);
            // The name starts at x + 22, past the 10px toggle box at x + 6 plus a 6px gap, and is
            // clipped to end 6px before the level text.
            g.drawString(font, ShadowUI.clip(font, ShadowInventoryScreen.displayName(entry),
                            (lvl.isEmpty() ? x + w - 8 : lvlX - 6) - (x + 22)),
                    x + 22, y + (h - 8) / 2, on ? 0xFFF1ECFB : 0xFFA294C0, false);
            if (!lvl.isEmpty()) {
                g.drawString(font, lvl, lvlX, y + (h - 8) / 2, ShadowInventoryScreen.rankColor(entry.level()), false);
            }
        }

        /** A tiny check drawn in dark ink on the filled toggle box. */
        private static void checkMark(GuiGraphics g, int x, int y, int color) {
            // Four small overlapping fills that form a check inside the 10×10 toggle box.
            g.fill(x + 2, y + 5, x + 4, y + 7, color);
            g.fill(x + 3, y + 6, x + 5, y + 8, color);
            g.fill(x + 4, y + 4, x + 6, y + 7, color);
            g.fill(x + 5, y + 2, x + 8, y + 5, color);
        }
    }
}
