/*
 * Lays out a fixed-size panel centered on screen, then builds widgets from the synced cache:
 * filter tabs and a groups button in the left rail, a search box and sort button, one card per
 * visible grid cell, and two bulk-action buttons. Filtering and sorting are recomputed from
 * ClientShadowCache on each build, and scroll picks the first visible row, so any change to
 * filter, query, sort or scroll means rebuilding the widgets. Widget callbacks only set a dirty
 * flag, and tick does the single rebuild, also when the cache version changes; wheel and scrollbar
 * input rebuild at once. Render draws the panel chrome, then the widgets, then the empty-state
 * text and the scrollbar on top.
 */
package com.renlanix.shadowsz.client.screen;

import com.renlanix.shadowsz.client.ClientShadowCache;
import com.renlanix.shadowsz.client.ui.ShadowButton;
import com.renlanix.shadowsz.client.ui.ShadowUI;
import com.renlanix.shadowsz.network.ModNetwork;
import com.renlanix.shadowsz.network.ShadowActionC2S;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;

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
 * The Shadow Army screen: a two-column grid of every absorbed shadow (rank badge, name, status pulse, health bar),
 * with a left filter rail, a search box and a sort toggle, a wheel- and drag-driven scrollbar, a bulk action
 * footer, and a header carrying the player's level and XP bar. Clicking a card opens its detail screen.
 *
 * <p>Filtering, sorting and paging are applied client-side to the synced {@link ClientShadowCache}.
 */
public class ShadowInventoryScreen extends Screen {

    /**
     * Panel size; init centers it by setting px and py, and every layout helper below offsets from
     * those two fields, so they are only valid after init has run.
     */
    private static final int PANEL_W = 448;
    private static final int PANEL_H = 326;
    private static final int HEADER_H = 36;
    private static final int RAIL_W = 96;
    private static final int FOOTER_H = 42;
    private static final int PAD = 12;
    // Grid sizing. ROWS is fixed so the panel size and every layout edge stay constant.
    private static final int COLS = 2;
    private static final int CARD_H = 34;
    private static final int CARD_GAP = 6;
    private static final int ROWS = 5;
    private static final int BAR_RESERVE = 8; // grid width given up to the scrollbar gutter

    private int px;
    private int py;
    /**
     * Index of the first visible row, not of the first card; the card in row r and column c is
     * entry (scroll + r) * COLS + c, and buildCards clamps it to 0..maxScroll().
     */
    private int scroll;
    /** Cache version seen at the last build; a change triggers a rebuild. */
    private int lastVersion = -1;
    /**
     * Set by a left click inside the scrollbar hit zone and cleared on any mouse release; while
     * set, drags move the list and the scrollbar draws in its dragged style.
     */
    private boolean draggingBar;

    /** Set when the list needs rebuilding; applied once in {@link #tick}. */
    private boolean listDirty;

    /**
     * Kept on the screen rather than read from the box, so a rebuild that recreates the EditBox
     * can restore the text through setValue.
     */
    private String query = "";
    private Filter filter = Filter.ALL;
    @Nullable
    private EditBox searchBox;

    public ShadowInventoryScreen() {
        super(Component.literal("Shadow Army"));
    }

    private enum Filter {
        ALL("All"),
        DEPLOYED("Deployed"),
        RESTING("Resting");

        final String label;

        Filter(String label) {
            this.label = label;
        }
    }

    /**
     * Wraps one action in a packet and sends it to the server; the bulk footer actions pass NONE
     * as the id, an empty param and a zero value.
     */
    static void send(int action, UUID id, String param, int value) {
        ModNetwork.sendToServer(new ShadowActionC2S(action, id, param, value));
    }

    // ── Layout helpers ──────────────────────────────────────────────────────────

    private int bodyTop() {
        return py + HEADER_H;
    }

    private int footerTop() {
        return py + PANEL_H - FOOTER_H;
    }

    private int contentX() {
        return px + RAIL_W;
    }

    private int contentW() {
        return PANEL_W - RAIL_W;
    }

    private int toolbarY() {
        return bodyTop() + PAD;
    }

    /**
     * 18 is the toolbar height used by the search frame and the sort button, followed by a 12 px
     * gap before the grid.
     */
    private int listTop() {
        return toolbarY() + 18 + 12;
    }

    /**
     * Fixed grid height: 5 * 34 + 4 * 6 = 194 px, whatever the number of entries.
     */
    private int listH() {
        return ROWS * CARD_H + (ROWS - 1) * CARD_GAP;
    }

    private int listX() {
        return contentX() + PAD;
    }

    private int listW() {
        return contentW() - PAD * 2;
    }

    /**
     * With the current constants listW() is 352 - 24 = 328, so each card is (328 - 8 - 6) / 2 =
     * 157 px wide.
     */
    private int cardWidth() {
        return (listW() - BAR_RESERVE - (COLS - 1) * CARD_GAP) / COLS;
    }

    // ── Data ────────────────────────────────────────────────────────────────────

    private List<ClientShadowCache.Entry> filtered() {
        // Applies the rail filter first, then a case-insensitive substring match on the display
        // name, then sorts; every call re-scans the whole cache, and render, paging and card
        // building each call it.
        List<ClientShadowCache.Entry> out = new ArrayList<>();
        String q = query.toLowerCase(Locale.ROOT);
        for (ClientShadowCache.Entry e : ClientShadowCache.entries()) {
            if (filter == Filter.DEPLOYED && !e.summoned()) {
                continue;
            }
            if (filter == Filter.RESTING && e.summoned()) {
                continue;
            }
            // An empty query skips the name test, so only the rail filter applies.
            if (!q.isEmpty() && !displayName(e).toLowerCase(Locale.ROOT).contains(q)) {
                continue;
            }
            out.add(e);
        }
        sortEntries(out);
        return out;
    }

    private static void sortEntries(List<ClientShadowCache.Entry> list) {
        // Name order, ignoring case, is the tiebreak for every mode, so entries with equal level,
        // health or status keep a predictable order.
        Comparator<ClientShadowCache.Entry> byName = Comparator.comparing(ShadowInventoryScreen::displayName,
                String.CASE_INSENSITIVE_ORDER);
        switch (ClientShadowCache.sortMode()) {
            // Level and max health sort highest first; the SUMMONED mode sorts on !summoned, and
            // since false orders before true, deployed shadows come first.
            case LEVEL -> list.sort(Comparator.comparingInt(ClientShadowCache.Entry::level).reversed().thenComparing(byName));
            case HEALTH -> list.sort(Comparator.comparingDouble(ClientShadowCache.Entry::maxHealth).reversed().thenComparing(byName));
            case SUMMONED -> list.sort(Comparator.comparing((ClientShadowCache.Entry e) -> !e.summoned()).thenComparing(byName));
            // Any other sort mode falls back to plain name order.
            default -> list.sort(byName);
        }
    }

    private static int countDeployed() {
        return ClientShadowCache.summonedCount();
    }

    // ── Init ────────────────────────────────────────────────────────────────────

    @Override
    protected void init() {
        px = this.width / 2 - PANEL_W / 2;
        py = this.height / 2 - PANEL_H / 2;
        // Recording the version here stops tick from treating the data it was just built from as
        // changed; rebuildWidgets runs init again, so each rebuild resets it.
        lastVersion = ClientShadowCache.version();
        buildRail();
        buildToolbar();
        buildCards();
        buildFooter();
    }

    private void buildRail() {
        int railX = px + 10;
        int railW = RAIL_W - 20;
        // Tabs start 14 px below the "View" label that drawRail places at bodyTop() + 12.
        int y = bodyTop() + 12 + 14;
        int total = ClientShadowCache.entries().size();
        int deployed = countDeployed();
        for (Filter f : Filter.values()) {
            int n = switch (f) {
                case DEPLOYED -> deployed;
                // The resting count is derived as total minus deployed instead of counted
                // separately.
                case RESTING -> total - deployed;
                default -> total;
            };
            // A per-iteration copy of the loop variable for the click lambda.
            final Filter target = f;
            ShadowButton tab = new ShadowButton(railX, y, railW, 28, Component.literal(f.label),
                    ShadowButton.Style.TAB, b -> {
                        // Clicking the tab that is already active does nothing; otherwise the list
                        // jumps to the top and the rebuild is left to tick, so the widget list is
                        // not rebuilt from inside this button's own callback.
                        if (filter != target) {
                            filter = target;
                            scroll = 0;
                            listDirty = true;
                        }
                    });
            // Caption reads "1 shadow" for exactly one, "shadows" for any other count, including
            // zero.
            tab.selected(filter == target).caption(n + (n == 1 ? " shadow" : " shadows"));
            addRenderableWidget(tab);
            y += 28 + 4;
        }
        // Quick-nav into the groups screen.
        int manageY = bodyTop() + 12 + 14 + 3 * 32 + 14 + 8;
        addRenderableWidget(ShadowButton.ghost(railX, manageY, railW, 20, "Groups",
            () -> Minecraft.getInstance().setScreen(new ShadowGroupsScreen())));
    }

    private void buildToolbar() {
        int sortW = 92;
        int searchW = listW() - sortW - 8;
        int ty = toolbarY();
        // Inset 20 px to clear the magnifier glyph drawn by drawToolbar; the box is borderless
        // because drawToolbar paints its frame. With listW() 328, searchW is 328 - 92 - 8 = 228.
        searchBox = new EditBox(this.font, listX() + 20, ty + 5, searchW - 28, 10,
                Component.literal("Search"));
        searchBox.setMaxLength(32);
        searchBox.setHint(Component.literal("Search the army…"));
        searchBox.setBordered(false);
        searchBox.setTextColor(0xFFF1ECFB);
        // The text is restored before the responder is attached, so restoring it after a rebuild
        // does not reset scroll or mark the list dirty again.
        searchBox.setValue(query);
        searchBox.setResponder(s -> {
            query = s;
            scroll = 0;
            listDirty = true;
        });
        addRenderableWidget(searchBox);
        addRenderableWidget(ShadowButton.ghost(listX() + searchW + 8, ty, sortW, 18,
                "Sort · " + ClientShadowCache.sortMode().label, () -> {
                    ClientShadowCache.cycleSort();
                    listDirty = true;
                }));
    }

    private void buildCards() {
        List<ClientShadowCache.Entry> list = filtered();
        // Clamped here because a narrower filter or query can leave fewer rows than the old scroll
        // position assumed.
        scroll = Mth.clamp(scroll, 0, maxScroll());
        int cardW = cardWidth();
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < COLS; c++) {
                // Example: with scroll 2, row 0 and column 1 show entry (2 + 0) * 2 + 1 = 5.
                int idx = (scroll + r) * COLS + c;
                if (idx >= list.size()) {
                    // Only leaves the column loop, but later rows have larger indices and break
                    // straight away too, so no card is built past the list end.
                    break;
                }
                ClientShadowCache.Entry entry = list.get(idx);
                int cx = listX() + c * (cardW + CARD_GAP);
                int cy = listTop() + r * (CARD_H + CARD_GAP);
                addRenderableWidget(new ShadowCard(cx, cy, cardW, CARD_H, entry, this.font,
                    e -> Minecraft.getInstance().setScreen(new ShadowDetailScreen(e.id()))));
            }
        }
    }

    private void buildFooter() {
        // Bulk buttons depend on the whole army, not on the current filter or search.
        boolean any = !ClientShadowCache.entries().isEmpty();
        int w = listW();
        // Two equal buttons with an 8 px gap: (328 - 8) / 2 = 160 px each.
        int half = (w - 8) / 2;
        int fy = footerTop() + (FOOTER_H - 20) / 2;
        addRenderableWidget(ShadowButton.primary(listX(), fy, half, 20, "Summon All",
            () -> send(ShadowActionC2S.SUMMON_ALL, ShadowActionC2S.NONE, "", 0)).enabled(any));
        addRenderableWidget(ShadowButton.ghost(listX() + half + 8, fy, half, 20, "Dismiss All",
            () -> send(ShadowActionC2S.DISMISS_ALL, ShadowActionC2S.NONE, "", 0)).enabled(any));
    }

    // ── Refresh on data change ──────────────────────────────────────────────────

    @Override
    public void tick() {
        // A version change means new synced data, so the visible cards and counts are stale.
        if (ClientShadowCache.version() != lastVersion) {
            listDirty = true;
        }
        if (listDirty) {
            listDirty = false;
            // Focus is read before rebuilding because the rebuild replaces the EditBox that holds
            // it.
            boolean refocus = searchBox != null && searchBox.isFocused();
            rebuildWidgets();
            // Rebuilding recreates the EditBox, so give focus back to the new one.
            if (refocus && searchBox != null) {
                setFocused(searchBox);
                searchBox.setFocused(true);
            }
        }
    }

    // ── Paging + scrollbar + drag ───────────────────────────────────────────────

    private static int totalRows(int count) {
        // Ceiling division: 5 entries need 3 rows.
        return (count + COLS - 1) / COLS;
    }

    private int maxScroll() {
        // Example: 13 matching entries make 7 rows, so scroll can go from 0 to 7 - 5 = 2; 10 or
        // fewer entries give 0 and no scrollbar.
        return Math.max(0, totalRows(filtered().size()) - ROWS);
    }

    private boolean hasBar() {
        return maxScroll() > 0;
    }

    private int barX() {
        // Sits inside the BAR_RESERVE gutter that cardWidth leaves at the right of the grid.
        return listX() + listW() - 3;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double deltaX, double deltaY) {
        // Moves one row per wheel event whatever the delta size, up for positive deltaY;
        // rebuilding at once rather than in tick keeps the cards in step with the wheel.
        int next = Mth.clamp(scroll - (int) Math.signum(deltaY), 0, maxScroll());
        if (next != scroll) {
            scroll = next;
            rebuildWidgets();
            return true;
        }
        return super.mouseScrolled(mx, my, deltaX, deltaY);
    }

    private void scrollToMouse(double my) {
        int ms = maxScroll();
        if (ms == 0) {
            return;
        }
        // Maps the pointer's height within the grid to a row; example: maxScroll 4 and the pointer
        // halfway down give round(0.5 * 4) = 2. Positions above or below the grid clamp to the
        // first or last row.
        float t = Mth.clamp((float) (my - listTop()) / listH(), 0f, 1f);
        int next = Math.round(t * ms);
        if (next != scroll) {
            scroll = next;
            rebuildWidgets();
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Hit zone runs from 3 px left to 6 px right of the bar line over the full grid height,
        // left button only, and only while a scrollbar is shown.
        if (hasBar() && button == 0
            && mx >= barX() - 3 && mx <= barX() + 6
            && my >= listTop() && my <= listTop() + listH()) {
            draggingBar = true;
            scrollToMouse(my);
            return true;
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        if (draggingBar) {
            scrollToMouse(my);
            return true;
        }
        return super.mouseDragged(mx, my, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        // Cleared for any button, so a drag cannot outlive the press.
        draggingBar = false;
        return super.mouseReleased(mx, my, button);
    }

    // ── Rendering ───────────────────────────────────────────────────────────────

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(g);
        ShadowUI.panel(g, px, py, PANEL_W, PANEL_H);
        drawHeader(g);
        drawRail(g);
        drawToolbar(g);
        drawFooter(g);
        // Widgets draw after the chrome so cards sit on the panel; the empty-state text and
        // scrollbar draw after them, on top.
        super.render(g, mouseX, mouseY, partialTick);
        drawEmptyState(g);
        if (hasBar()) {
            int ms = maxScroll();
            // hasBar() guarantees ms > 0, so the position fraction never divides by zero; the
            // thumb fraction is visible rows over total rows, e.g. 5 / 7.
            ShadowUI.scrollbar(g, barX(), listTop(), listH(), (float) scroll / ms,
                (float) ROWS / totalRows(filtered().size()), draggingBar);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The dimming layer is drawn once in render() via renderTransparentBackground.
    }

    private void drawHeader(GuiGraphics g) {
        int accent = ShadowUI.accent();
        boolean progress = ClientShadowCache.progressMode();
        ShadowUI.roundRect(g, px + 14, py + 14, 5, 5, 2, accent);
        g.drawString(this.font, "SHADOW ARMY", px + 25, py + 13, 0xFFF1ECFB, false);
        // In progress mode the chip shows the player level, plus the title when one is set;
        // otherwise it shows how many shadows are absorbed.
        String chip = progress
            ? "Lv " + ClientShadowCache.playerLevel()
                + (ClientShadowCache.title().isEmpty() ? "" : " · " + ClientShadowCache.title())
            : ClientShadowCache.entries().size() + " absorbed";
        ShadowUI.chip(g, this.font, chip, px + PANEL_W - 14 - ShadowUI.chipWidth(this.font, chip), py + 11, accent);
        int ruleY = py + HEADER_H - 2;
        g.fill(px + 1, ruleY, px + PANEL_W - 1, ruleY + 1, 0x24FFFFFF);
        if (progress) {
            // A zero or negative XP requirement is treated as 1, so the ratio is defined; the
            // ratio then fills the header rule from the left as an XP bar.
            int next = Math.max(1, ClientShadowCache.playerXpToNext());
            float r = Mth.clamp((float) ClientShadowCache.playerXp() / next, 0f, 1f);
            g.fill(px + 1, ruleY, px + 1 + (int) ((PANEL_W - 2) * r), ruleY + 1, accent);
        }
    }

    private void drawRail(GuiGraphics g) {
        g.fill(px + 1, bodyTop(), px + RAIL_W, footerTop(), 0x33000000);
        g.fill(px + RAIL_W, bodyTop(), px + RAIL_W + 1, footerTop(), 0x24FFFFFF);
        ShadowUI.sectionLabel(g, this.font, "View", px + 10, bodyTop() + 12, px + RAIL_W - 10);
        // Same offsets as buildRail: tab start plus the three tabs plus 6 px, so the rule falls
        // just below the last tab.
        int ruleY = bodyTop() + 12 + 14 + 3 * 32 + 6;
        g.fill(px + 10, ruleY, px + RAIL_W - 10, ruleY + 1, 0x24FFFFFF);
        ShadowUI.sectionLabel(g, this.font, "Manage", px + 10, ruleY + 8, px + RAIL_W - 10);
    }

    private void drawToolbar(GuiGraphics g) {
        int sortW = 92;
        int searchW = listW() - sortW - 8;
        int ty = toolbarY();
        boolean focused = searchBox != null && searchBox.isFocused();
        // Frame for the borderless search box; its outline takes the accent color while the box
        // has focus.
        ShadowUI.roundRect(g, listX(), ty, searchW, 18, 5, 0x4D000000);
        ShadowUI.roundOutline(g, listX(), ty, searchW, 18, 5,
            focused ? ShadowUI.alpha(ShadowUI.accent(), 0xCC) : 0x24FFFFFF);
        // little magnifier glyph
        int gx = listX() + 8;
        int gy = ty + 6;
        ShadowUI.roundOutline(g, gx, gy, 6, 6, 3, 0xFF6E6389);
        g.fill(gx + 5, gy + 5, gx + 8, gy + 6, 0xFF6E6389);
    }

    private void drawFooter(GuiGraphics g) {
        g.fill(px + 1, footerTop(), px + PANEL_W - 1, footerTop() + 1, 0x24FFFFFF);
        int max = ClientShadowCache.maxShadows();
        int deployed = countDeployed();
        int labelX = px + 10;
        g.drawString(this.font, "DEPLOYED", labelX, footerTop() + 10, 0xFF6E6389, false);
        // With a positive cap the footer shows "deployed/max" and a fill bar; otherwise only the
        // count.
        String value = max > 0 ? deployed + "/" + max : String.valueOf(deployed);
        g.drawString(this.font, value, labelX, footerTop() + 22, 0xFFF1ECFB, false);
        if (max > 0) {
            float r = Mth.clamp((float) deployed / max, 0f, 1f);
            // Turns amber once the deployed count reaches the cap.
            int color = r >= 1f ? 0xFFFFC24A : ShadowUI.accent();
            // The bar starts 6 px after the count text and ends 10 px short of the rail edge, so
            // it shrinks as the count grows wider.
            ShadowUI.bar(g, labelX + this.font.width(value) + 6, footerTop() + 22, RAIL_W - 20 - this.font.width(value) - 6, 4, r, color);
        }
    }

    private void drawEmptyState(GuiGraphics g) {
        List<ClientShadowCache.Entry> all = ClientShadowCache.entries();
        int cx = listX() + listW() / 2;
        int cy = listTop() + listH() / 2 - 20;
        // An empty cache shows onboarding text; a non-empty cache with no matches shows a message
        // naming the search text or the active filter.
        if (all.isEmpty()) {
            g.drawCenteredString(this.font, "Your army is empty", cx, cy, 0xFFA294C0);
            g.drawCenteredString(this.font, "Enable Shadow Eyes, defeat a mob,", cx, cy + 14, 0xFF6E6389);
            g.drawCenteredString(this.font, "then shift-right-click its shadow to arise it.", cx, cy + 25, 0xFF6E6389);
        } else if (filtered().isEmpty()) {
            String msg = query.isEmpty()
                ? "No " + filter.label.toLowerCase(Locale.ROOT) + " shadows"
                : "Nothing matches \"" + query + "\"";
            g.drawCenteredString(this.font, msg, cx, cy + 8, 0xFFA294C0);
        }
    }

    // ── Shared name/rank helpers ────────────────────────────────────────────────

    /** The shadow's custom name, or a humanized type-id fallback (no runtime language lookup needed). */
    static String displayName(ClientShadowCache.Entry entry) {
        // A custom name wins; otherwise the part after the first colon of the type id is
        // title-cased word by word, so a type id like "example:cave_spider" becomes "Shadow Cave
        // Spider".
        if (!entry.name().isEmpty()) {
            return entry.name();
        }
        String path = entry.typeId();
        int colon = path.indexOf(':');
        if (colon >= 0) {
            path = path.substring(colon + 1);
        }
        StringBuilder sb = new StringBuilder("Shadow ");
        boolean upper = true;
        for (char c : path.toCharArray()) {
            if (c == '_') {
                sb.append(' ');
                upper = true;
            } else {
                sb.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return sb.toString();
    }

    /** Name tint by level: gold for 100+, purple for 15+, else off-white. */
    static int nameColor(ClientShadowCache.Entry entry) {
        // With leveling off every name is drawn off-white, whatever its level.
        if (!ClientShadowCache.levelingEnabled()) {
            return 0xFFF1ECFB;
        }
        return entry.level() >= 100 ? 0xFFFFD24A : entry.level() >= 15 ? 0xFFC79BFF : 0xFFF1ECFB;
    }

    /** Solid rank-chip color (grey / purple / gold). */
    static int rankColor(int level) {
        // Same 100 and 15 thresholds as nameColor, but the lowest tier is grey instead of
        // off-white.
        return level >= 100 ? 0xFFFFD24A : level >= 15 ? 0xFFC79BFF : 0xFF9BA3B4;
    }

    private static int statusColor(ClientShadowCache.Entry entry) {
        if (!entry.summoned()) {
            return 0xFF473C60; // resting
        }
        // Deployed shadows are tinted by aggroMode: 0 blue, 1 amber, any other value red.
        return switch (entry.aggroMode()) {
            case 0 -> 0xFF5B8CFF;
            case 1 -> 0xFFFFC24A;
            default -> 0xFFFF5C5C;
        };
    }

    /**
     * One card in the army grid. Draws itself directly (no vanilla button texture) each frame from the entry it
     * was built with. Clicking it hands the entry to {@code onOpen}; {@link AbstractButton} supplies
     * hover/keyboard behavior.
     */
    private static final class ShadowCard extends AbstractButton {

        private final ClientShadowCache.Entry entry;
        private final Font font;
        private final Consumer<ClientShadowCache.Entry> onOpen;

        /** Smoothed hover level (0..1) so the rim/glow and name eases in rather than popping. */
        private float hover;

        ShadowCard(int x, int y, int w, int h, ClientShadowCache.Entry entry, Font font,
                   Consumer<ClientShadowCache.Entry> onOpen) {
            super(x, y, w, h, Component.literal(displayName(entry)));
            this.entry = entry;
            this.font = font;
            this.onOpen = onOpen;
        }

        @Override
        public void onPress() {
            onOpen.accept(entry);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput out) {
            defaultButtonNarrationText(out);
        }

        @Override
        public void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partial) {
            hover = ShadowUI.approach(hover, isHoveredOrFocused() ? 1f : 0f, 0.35f, partial);
            // The eased hover value drives the glow strength and blends the fill and outline from
            // their idle colors toward the accent.
            float t = ShadowUI.ease(hover);
            int x = getX(), y = getY(), w = width, h = height;
            int status = statusColor(entry);
            boolean leveling = ClientShadowCache.levelingEnabled();

            // Depth: an accent halo that blooms on hover, then the card body brightening toward its rim.
            if (t > 0.01f) {
                // Glow alpha scales from 0 up to 0x16 with hover and is skipped once nearly faded
                // out.
                ShadowUI.glow(g, x, y, w, h, 4, ShadowUI.accent(), 3, (int) (0x16 * t));
            }
            ShadowUI.roundRect(g, x, y, w, h, 4, ShadowUI.lerpColor(0x1AFFFFFF, 0x2EFFFFFF, t));
            ShadowUI.roundOutline(g, x, y, w, h, 4, ShadowUI.lerpColor(0x24FFFFFF, ShadowUI.alpha(ShadowUI.accent(), 0xAA), t));

            // Status rail on the leading edge.
            ShadowUI.roundRect(g, x + 1, y + 4, 2, h - 8, 1, status);

            int textX = x + 8;
            // With leveling on, a 22 px rank badge with the level centered in it takes the left
            // side, and the name and health bar shift to start at x + 35.
            if (leveling) {
                int badge = rankColor(entry.level());
                ShadowUI.roundRect(g, x + 7, y + 6, 22, 22, 5, ShadowUI.alpha(badge, 0x24));
                ShadowUI.roundOutline(g, x + 7, y + 6, 22, 22, 5, ShadowUI.alpha(badge, 0x99));
                String lv = String.valueOf(entry.level());
                g.drawString(font, lv, x + 7 + (22 - font.width(lv)) / 2, y + 12, badge, false);
                textX = x + 7 + 22 + 6;
            }
            // The 14 px at the right edge are kept clear for the status dot.
            int nameRight = (x + w) - 14;
            g.drawString(font, ShadowUI.clip(font, displayName(entry), nameRight - textX),
                textX, y + 7, nameColor(entry), false);

            // Pulsing status dot, top-right, while deployed.
            if (entry.summoned()) {
                // pulse swings between 0.10 and 1.00, so the dot's alpha cycles between about 0xA0
                // and 0xFF.
                float pulse = 0.55f + 0.45f * (float) Math.sin(System.currentTimeMillis() / 380.0);
                ShadowUI.roundRect(g, x + w - 11, y + 8, 5, 5, 2, ShadowUI.alpha(status, (int) (0x96 + 0x69 * pulse)));
            }

            // A zero max health skips the bar entirely, which also avoids dividing by zero.
            if (entry.maxHealth() > 0) {
                float r = Mth.clamp(entry.health() / entry.maxHealth(), 0f, 1f);
                // Bar color carries both the status and a damage read: green → amber (<50%) → red (<25%).
                int hpColor = entry.summoned()
                    ? (r > 0.5f ? 0xFF4ADE80 : r > 0.25f ? 0xFFFFC24A : 0xFFFF5C5C)
                    : ShadowUI.alpha(ShadowUI.accent(), 0x88);
                ShadowUI.bar(g, textX, y + 21, (x + w - 8) - textX, 4, r, hpColor);
            }
        }
    }
}
