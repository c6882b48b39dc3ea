/*
 * Shows one shadow's details, looked up by id in ClientShadowCache each time they are needed, so
 * the screen always reflects the latest synced data. init() builds the right column's buttons, and
 * each one sends a ShadowActionC2S action through ShadowInventoryScreen.send. render() draws the
 * panel, the header chip, the left-column portrait and stats, and the labels that init() leaves
 * gaps for. tick() rebuilds the widgets when the cache version changes, unless the name field is
 * focused, and it commits the rename when that field loses focus. If the entry leaves the cache,
 * init, tick and render all return to the list screen.
 */
package com.renlanix.shadowsz.client.screen;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.renlanix.shadowsz.client.ClientShadowCache;
import com.renlanix.shadowsz.client.render.ShadowTint;
import com.renlanix.shadowsz.client.ui.ShadowButton;
import com.renlanix.shadowsz.client.ui.ShadowUI;
import com.renlanix.shadowsz.network.ShadowActionC2S;
import com.renlanix.shadowsz.shadow.ShadowData;
import com.renlanix.shadowsz.shadow.ShadowSummoner;

import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import java.util.function.IntFunction;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.horse.AbstractHorse;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

/**
 * Single-shadow detail screen, two columns in one panel. Left: a spinning 3D
 * model above XP, Attributes, and Status. Right: name field, Summon / Dismiss,
 * movement and aggro modes, Swap Places, pickup and inventory / equipment,
 * Quick Slot, optional point spending, and a Release / Fuse row.
 */
public class ShadowDetailScreen extends Screen {

    // ---- layout ----
    private static final int PANEL_W = 380;
    private static final int PANEL_H = 252;
    private static final int HEADER_H = 32;
    private static final int LEFT_W = 140;  // model column
    /**
     * Width of the portrait, bars and stat rows: 116 px, leaving 12 px on each side of the 140 px
     * column (lx = px + 12, and the divider sits at px + 140).
     */
    private static final int LEFT_INNER = LEFT_W - 24;

    /**
     * Only the id is kept; the entry is fetched again on every use, so a stale copy is never
     * shown.
     */
    private final UUID shadowId;

    // ---- portrait ----
    @Nullable private LivingEntity modelEntity;
    /**
     * Set before the build is attempted, so a failed build is not retried when init() runs again
     * on resize or rebuild.
     */
    private boolean modelTried;
    /**
     * Advanced once per tick; it drives both the yaw spin and the entity's tickCount.
     */
    private int spinTicks;

    /**
     * Panel top-left corner, recomputed in init() from the current screen size.
     */
    private int px, py;
    /**
     * Cache version seen at the last widget build; tick() compares against it to decide on a
     * rebuild.
     */
    private int lastVersion = -1;

    // ---- rename (committed on unfocus / Enter / close) ----
    @Nullable private EditBox nameBox;
    /**
     * Survives rebuildWidgets because init() seeds it only while null, so typed but uncommitted
     * text is kept.
     */
    @Nullable private String pendingName;
    /**
     * Previous tick's focus state, used to catch the focused-to-unfocused edge.
     */
    private boolean wasNameFocused;

    public ShadowDetailScreen(UUID shadowId) {
        super(Component.literal("Shadow"));
        this.shadowId = shadowId;
    }

    /**
     * Linear scan of the cache; null means the shadow is gone, which callers treat as a cue to go
     * back to the list.
     */
    @Nullable private ClientShadowCache.Entry entry() {
        for (ClientShadowCache.Entry e : ClientShadowCache.entries()) {
            if (e.id().equals(shadowId)) return e;
        }
        return null;
    }

    /**
     * With PANEL_W 380 and LEFT_W 140 the right column starts at px + 152 and is 216 px wide,
     * ending 12 px before the panel edge.
     */
    private int rx() { return px + LEFT_W + 12; }           // right column origin
    private int rw() { return PANEL_W - LEFT_W - 24; }      // right column width

    private int rowY() { return py + HEADER_H + 8; }

    // ---- widgets ----

    @Override
    protected void init() {
        ClientShadowCache.Entry sel = entry();
        if (sel == null) { backToList(); return; }
        // Recorded here so the next tick does not rebuild straight away.
        this.lastVersion = ClientShadowCache.version();

        // Centres the panel; on an 854 px wide screen, px = 427 - 190 = 237.
        this.px = width / 2 - PANEL_W / 2;
        this.py = height / 2 - PANEL_H / 2;

        // The portrait entity is built at most once per screen instance.
        if (!modelTried) buildModel(sel);
        if (pendingName == null) pendingName = sel.name();

        boolean leveling = ClientShadowCache.levelingEnabled();
        // With leveling off every shadow may be named; otherwise the level must pass
        // ShadowData.canBeNamed.
        boolean canName = !leveling || ShadowData.canBeNamed(sel.level());

        // half = (216 - 6) / 2 = 105, so two buttons side by side leave a 6 px gap.
        int rx = rx(), ry = rowY(), rw = rw(), half = (rw - 6) / 2;

        // ---- header (action only): back ----
        addRenderableWidget(ShadowButton.subtle(px + 8, py + 9, 46, 16, "‹ Back", this::backToList));

        // ---- fused rename field ----
        nameBox = new EditBox(font, rx + 8, ry + 5, rw - 16, 10, Component.literal("Name"));
        nameBox.setMaxLength(24);
        nameBox.setHint(Component.literal(canName ? "Name this shadow…" : "Reach Knight rank to name"));
        nameBox.setBordered(false);
        nameBox.setTextColor(0xFFF1ECFB);
        nameBox.setValue(pendingName);
        // A locked field still shows the hint, but it cannot be edited.
        nameBox.setEditable(canName);
        // Keeps pendingName in step with the field, so the text outlives rebuilds and is what
        // commitName sends.
        nameBox.setResponder(text -> pendingName = text);
        addRenderableWidget(nameBox);
        int y = ry + 24;

        // ---- summon / dismiss ----
        boolean bound = !sel.boundTo().isEmpty();
        // Summon is disabled while the shadow is summoned or bound to something (boundTo is
        // non-empty).
        addRenderableWidget(ShadowButton.primary(rx, y, half, 18, "Summon",
                () -> ShadowInventoryScreen.send(ShadowActionC2S.SUMMON, sel.id(), "", 0))
                .enabled(!sel.summoned() && !bound));
        addRenderableWidget(ShadowButton.ghost(rx + half + 6, y, half, 18, "Dismiss",
                () -> ShadowInventoryScreen.send(ShadowActionC2S.DISMISS, sel.id(), "", 0))
                .enabled(sel.summoned()));
        y += 22;

        // The aggro button fits its widest of the three labels plus 18 px of padding, capped at rw
        // - 60 so the Move button keeps at least 54 px.
        int aggroW = Math.min(rw - 60, widestLabel("Aggro · ", ShadowData::aggroModeName) + 18);
        int moveW = rw - aggroW - 6;
        // Sends the next behavior index, wrapping 0→1→2→0; for example, behavior 2 sends 0. The
        // aggro button below cycles the same way.
        addRenderableWidget(ShadowButton.ghost(rx, y, moveW, 18,
                "Move · " + ShadowData.behaviorName(sel.behavior()),
                () -> ShadowInventoryScreen.send(ShadowActionC2S.BEHAVIOR, sel.id(), "", (sel.behavior() + 1) % 3)));
        addRenderableWidget(ShadowButton.ghost(rx + moveW + 6, y, aggroW, 18,
                "Aggro · " + ShadowData.aggroModeName(sel.aggroMode()),
                () -> ShadowInventoryScreen.send(ShadowActionC2S.AGGRO, sel.id(), "", (sel.aggroMode() + 1) % 3)));
        y += 22;
        // Needs the shadow to be summoned and the swap cooldown to have run out, as read when the
        // widgets were built.
        addRenderableWidget(ShadowButton.ghost(rx, y, rw, 18, "Swap Places",
                () -> ShadowInventoryScreen.send(ShadowActionC2S.TELEPORT, sel.id(), "", 0))
                .enabled(sel.summoned() && ClientShadowCache.teleportCooldownSeconds() <= 0));
        y += 22;
        addRenderableWidget(ShadowButton.ghost(rx, y, half, 18,
                sel.pickupItems() ? "Pickup · On" : "Pickup · Off",
                () -> ShadowInventoryScreen.send(ShadowActionC2S.TOGGLE_PICKUP, sel.id(), "", 0)));
        // Horse types are detected through the built portrait entity, so when no model could be
        // built this falls through to the equipment branch.
        if (modelEntity instanceof AbstractHorse) {
            addRenderableWidget(ShadowButton.ghost(rx + half + 6, y, half, 18, "Inventory",
                    () -> ShadowInventoryScreen.send(ShadowActionC2S.OPEN_MOUNT, sel.id(), "", 0)).enabled(sel.summoned()));
        } else if (ClientShadowCache.equipmentEnabled()) {
            addRenderableWidget(ShadowButton.ghost(rx + half + 6, y, half, 18, "Equipment",
                    () -> ShadowInventoryScreen.send(ShadowActionC2S.OPEN_EQUIPMENT, sel.id(), "", 0)).enabled(sel.summoned()));
        }
        // Leaves room for the "Quick Slot" label drawn in render().
        y += 34;

        // 9 quick-slot buttons.
        int slotW = (rw - 16) / 9;
        // slotW = (216 - 16) / 9 = 22, so buttons step 24 px and the ninth ends at offset 214,
        // inside the column.
        for (int i = 0; i < 9; i++) {
            final int slotIdx = i;
            final boolean active = sel.slot() == slotIdx;
            int bx = rx + slotIdx * (slotW + 2);
            String label = String.valueOf(slotIdx + 1);
            // Clicking the already assigned slot sends -1 to clear it; any other slot sends its
            // 0-based index.
            Runnable act = () -> ShadowInventoryScreen.send(ShadowActionC2S.ASSIGN_SLOT, sel.id(), "",
                    active ? -1 : slotIdx);
            addRenderableWidget(active
                    ? ShadowButton.primary(bx, y, slotW, 18, label, act)
                    : ShadowButton.ghost(bx, y, slotW, 18, label, act));
        }
        // Leaves room for the "Spend" label drawn in render().
        y += 34;

        // ---- allocation (only when leveling; the stats live on the left) ----
        if (leveling) {
            // Kind codes sent as the action's int argument, matched by index with the labels and
            // current allocations.
            int[] allocIds = {0, 2, 3};
            String[] allocNames = {"HP", "DMG", "ARM"};
            int[] allocVals = {sel.allocHealth(), sel.allocDamage(), sel.allocArmor()};
            // aw = (216 - 12) / 3 = 68: three buttons with 6 px gaps.
            int aw = (rw - 12) / 3;
            for (int i = 0; i < 3; i++) {
                final int kind = allocIds[i];
                int bx = rx + i * (aw + 6);
                // Shift is read at click time; it sends "10" as the string argument, otherwise an
                // empty string.
                addRenderableWidget(ShadowButton.ghost(bx, y, aw, 18,
                                allocNames[i] + " " + allocVals[i],
                                () -> ShadowInventoryScreen.send(ShadowActionC2S.SPEND_POINT, sel.id(),
                                        hasShiftDown() ? "10" : "", kind))
                        .enabled(sel.points() > 0));
            }
        }
        // Advanced even without the allocation row, so the Release/Fuse row keeps a fixed
        // position.
        y += 24;

        // ---- destructive row: Release (real button) + Fuse ----
        boolean fusion = ClientShadowCache.fusionEnabled();
        // Release spans the whole column when fusion is off.
        addRenderableWidget(ShadowButton.danger(rx, y, fusion ? half : rw, 18, "Release", () ->
                Minecraft.getInstance().setScreen(new ConfirmScreen(ok -> {
                    if (ok) {
                        ShadowInventoryScreen.send(ShadowActionC2S.REMOVE, sel.id(), "", 0);
                        Minecraft.getInstance().setScreen(new ShadowInventoryScreen());
                    } else {
                        Minecraft.getInstance().setScreen(this);
                    }
                }, Component.literal("Permanently release this shadow?"),
                        Component.literal("This cannot be undone.")))));
        if (fusion) {
            addRenderableWidget(ShadowButton.ghost(rx + half + 6, y, half, 18, "Fuse",
                    () -> Minecraft.getInstance().setScreen(new ShadowFuseScreen(sel.id()))));
        }
    }

    /**
     * Measures the prefixed labels for mode indices 0 to 2 and returns the widest in pixels.
     */
    private int widestLabel(String prefix, IntFunction<String> name) {
        int widest = 0;
        for (int i = 0; i < 3; i++) widest = Math.max(widest, font.width(prefix + name.apply(i)));
        return widest;
    }

    private void backToList() {
        Minecraft.getInstance().setScreen(new ShadowInventoryScreen());
    }

    // ---- model ----

    private void buildModel(ClientShadowCache.Entry sel) {
        // Marked first, so a throw below still counts as a finished attempt.
        modelTried = true;
        try {
            Optional<EntityType<?>> type = EntityType.byString(sel.typeId());
            ClientLevel level = Minecraft.getInstance().level;
            // An unknown type id or a missing level leaves modelEntity null, and render then shows
            // "?".
            if (type.isEmpty() || level == null) return;
            Entity e = type.get().create(level);
            if (e instanceof LivingEntity le) {
                le.setCustomNameVisible(false);
                modelEntity = le;
            } else if (e != null) {
                e.discard();
            }
        } catch (Throwable ignored) {
            modelEntity = null;
        }
    }

    @Override
    public void tick() {
        if (entry() == null) { backToList(); return; }
        boolean typing = nameBox != null && nameBox.isFocused();
        // The rebuild is put off while typing, so the field keeps its focus and caret; it runs on
        // the first tick after focus is lost.
        if (ClientShadowCache.version() != lastVersion && !typing) rebuildWidgets();
        spinTicks++;

        if (nameBox != null) {
            boolean focused = nameBox.isFocused();
            // Commits once on the tick where focus is lost.
            if (wasNameFocused && !focused) commitName();
            wasNameFocused = focused;
        }
    }

    /**
     * Commits first, so closing with Escape still sends the typed name.
     */
    @Override
    public void onClose() { commitName(); backToList(); }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Enter and keypad Enter commit the name. Clearing focus stops the field
        // from taking further keys; the next tick then sees no focus edge to commit again.
        if (nameBox != null && nameBox.isFocused() && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            commitName();
            setFocused(null);
            wasNameFocused = false;
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Checks the naming rule again and sends RENAME only when the text differs from the cached
     * name; the text is sent as typed.
     */
    private void commitName() {
        ClientShadowCache.Entry sel = entry();
        if (sel == null || pendingName == null) return;
        boolean leveling = ClientShadowCache.levelingEnabled();
        boolean canName = !leveling || ShadowData.canBeNamed(sel.level());
        if (canName && !pendingName.equals(sel.name())) {
            ShadowInventoryScreen.send(ShadowActionC2S.RENAME, sel.id(), pendingName, 0);
        }
    }

    // ---- render ----

    @Override public boolean isPauseScreen() { return false; }
    /**
     * Left empty because render() draws its own transparent backdrop first.
     */
    @Override public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        renderTransparentBackground(g);

        ClientShadowCache.Entry sel = entry();
        // render() also returns to the list if the shadow disappears between ticks.
        if (sel == null) { backToList(); return; }
        boolean leveling = ClientShadowCache.levelingEnabled();
        int accent = ShadowUI.accent();

        ShadowUI.panel(g, px, py, PANEL_W, PANEL_H);

        // ---- header (identity only): name, rank chip ----
        g.drawString(font, ShadowUI.clip(font, ShadowInventoryScreen.displayName(sel), 180),
                px + 62, py + 12, 0xFFF1ECFB, false);
        if (leveling) {
            String rankName = ShadowData.rankName(sel.level());
            // With an empty rank name the chip reads just "Lv 5"; otherwise the rank is appended
            // after a dot.
            String chip = "Lv " + sel.level() + (rankName.isEmpty() ? "" : " · " + rankName);
            int rc = ShadowInventoryScreen.rankColor(sel.level());
            int cw = ShadowUI.chipWidth(font, chip);
            // Right-aligned 14 px from the panel's right edge.
            ShadowUI.chip(g, font, chip, px + PANEL_W - 14 - cw, py + 10, rc);
        }

        // Section dividers: header, and the column split.
        g.fill(px + 1, py + HEADER_H - 1, px + PANEL_W - 1, py + HEADER_H, 0x24FFFFFF);
        int divX = px + LEFT_W;
        g.fill(divX, py + HEADER_H, divX + 1, py + PANEL_H - 1, 0x24FFFFFF);

        // ---- left column: model over a status block ----
        int lx = px + 12;
        int mTop = py + HEADER_H + 6;
        // The model box is 96 px tall, from py + 38 to py + 134.
        int mBot = mTop + 96;
        renderModel(g, lx, mTop, lx + LEFT_INNER, mBot, partial);

        int ry = mBot + 8;
        if (leveling) {
            int rc = ShadowInventoryScreen.rankColor(sel.level());
            int need = ShadowData.xpToNext(sel.level());
            // For example, 30 XP of 120 needed fills a quarter of the bar; need <= 0 shows an
            // empty bar.
            float ratio = need > 0 ? Mth.clamp((float) sel.xp() / need, 0f, 1f) : 0f;
            ShadowUI.sectionLabel(g, font, "Experience", lx, ry, lx + LEFT_INNER);
            ShadowUI.bar(g, lx, ry + 11, LEFT_INNER, 4, ratio, rc);
            ry += 22;
        }

        ShadowUI.sectionLabel(g, font, "Attributes", lx, ry, lx + LEFT_INNER);
        ry += 12;
        // A max health of 0 shows an empty bar instead of dividing by zero.
        float hpRatio = sel.maxHealth() > 0
                ? Mth.clamp(sel.health() / sel.maxHealth(), 0f, 1f) : 0f;
        drawStat(g, lx, ry, "Health", (int) sel.health() + " / " + (int) sel.maxHealth(),
                hpRatio, 0xFF4ADE80);
        Double dmg = computeDamage(sel, leveling);
        double armor = computeArmor(sel, leveling);
        // A dash is shown when there is no attack attribute. Both bars scale against 20, so 7.0
        // damage fills 0.35 of the bar.
        drawStat(g, lx, ry + 20, "Damage", dmg == null ? "—" : fmt(dmg),
                dmg == null ? 0f : Mth.clamp((float) (dmg / 20.0), 0f, 1f), 0xFFFF5C5C);
        drawStat(g, lx, ry + 40, "Armor", fmt(armor),
                Mth.clamp((float) (armor / 20.0), 0f, 1f), 0xFF60A0E0);

        // ---- Status: bound / deployed / resting / ready + swap cooldown ----
        String status;
        int statusColor;
        // Precedence: bound, then deployed, then resting (hurt and not summoned), then ready.
        if (!sel.boundTo().isEmpty()) {
            status = ellipsize("Bound · " + sel.boundTo(), 104);
            statusColor = accent;
        } else if (sel.summoned()) {
            status = "Deployed";
            statusColor = 0xFF4ADE80;
        } else if (sel.maxHealth() > 0 && sel.health() < sel.maxHealth()) {
            status = "Resting";
            statusColor = 0xFFFFC24A;
        } else {
            status = "Ready";
            statusColor = 0xFFA294C0;
        }
        int scw = ShadowUI.chipWidth(font, status);
        ShadowUI.chip(g, font, status, lx, ry + 62, statusColor);
        // The cooldown chip sits just right of the status chip, using the width measured above.
        if (ClientShadowCache.teleportCooldownSeconds() > 0) {
            String cd = "Swap " + fmtSeconds(ClientShadowCache.teleportCooldownSeconds());
            ShadowUI.chip(g, font, cd, lx + scw + 4, ry + 62, 0xFFFFC24A);
        }

        // ---- right column: rename field + quick slot + points ----
        int rx = rx(), rw = rw();
        int ry2 = rowY();
        // Name-field box behind the (borderless) EditBox.
        boolean nameFocused = nameBox != null && nameBox.isFocused();
        // Background and outline behind the borderless EditBox, which sits 5 px inside at ry2 + 5;
        // the outline turns to the accent color while the field is focused.
        ShadowUI.roundRect(g, rx, ry2, rw, 18, 5, 0x4D000000);
        ShadowUI.roundOutline(g, rx, ry2, rw, 18, 5,
                nameFocused ? ShadowUI.alpha(accent, 0xCC) : 0x24FFFFFF);
        // Placed in the gap init() leaves: the pickup row is at ry + 90 and the slots at ry + 124,
        // so the label sits at ry + 112. "Spend" likewise sits at ry + 146, above the row at ry +
        // 158.
        ShadowUI.sectionLabel(g, font, "Quick Slot", rx, ry2 + 112, rx + rw);
        if (leveling) {
            // The shift hint appears only when more than one point is available.
            String pts = sel.points() > 1
                    ? sel.points() + " points · shift ×10" : sel.points() + " point";
            // The label's line stops 6 px short of the right-aligned point count.
            ShadowUI.sectionLabel(g, font, "Spend", rx, ry2 + 146,
                    rx + rw - font.width(pts) - 6);
            g.drawString(font, pts, rx + rw - font.width(pts), ry2 + 146,
                    sel.points() > 0 ? 0xFFFFC24A : 0xFF6E6389, false);
        }

        // Widgets are drawn last, on top of the panel and labels.
        super.render(g, mouseX, mouseY, partial);
    }

    /** Shared 3D portrait: framed box with the shadow's entity model slowly
     *  spinning, or a "?" when no model could be built. */
    private void renderModel(GuiGraphics g, int x0, int y0, int x1, int y1, float partial) {
        int w = x1 - x0, h = y1 - y0;
        ShadowUI.roundRect(g, x0, y0, w, h, 5, 0x66000000);
        g.fillGradient(x0 + 1, y0 + 1, x1 - 1, y1 - 1, 0x001C0E2E, 0x66000000);
        ShadowUI.roundOutline(g, x0, y0, w, h, 5, 0x24FFFFFF);
        ShadowUI.corners(g, x0, y0, w, h, ShadowUI.alpha(ShadowUI.accent(), 0x99));

        if (modelEntity == null) {
            g.drawCenteredString(font, "?", (x0 + x1) / 2, (y0 + y1) / 2 - 4, 0xFF6E6389);
            return;
        }
        LivingEntity e = modelEntity;
        // Bounding boxes are floored at 0.55 so tiny mobs are not blown up. With the 96×116 box,
        // fit = 78 × 0.86 = 67.08, so a model 2.0 tall gets a scale of about 33.5, clamped to
        // 1.5–48.
        float modelH = Math.max(0.55f, e.getBbHeight());
        float mw = Math.max(0.55f, e.getBbWidth());
        float fit = Math.min(h - 18, w - 12) * 0.86f;
        float size = Mth.clamp(fit / Math.max(modelH, mw), 1.5f, 48f);
        float cx = (x0 + x1) / 2f, feetY = y1 - 10;

        // Slow yaw spin, fed from the GUI partial tick; pitch stays level and
        // the tilt comes from the camera rotation below.
        float spin = (spinTicks + partial) * 2.2f;
        // Each previous-rotation field is set to the same value, so the renderer's interpolation
        // has nothing stale to blend from.
        e.tickCount = spinTicks;
        e.yBodyRot = e.yBodyRotO = spin;
        e.setYRot(spin);
        e.yRotO = spin;
        e.yHeadRot = e.yHeadRotO = spin;
        e.setXRot(0);
        e.xRotO = 0;

        // Rotating by π about Z turns the model upright in GUI space, whose y axis points down;
        // the 0.32 rad X tilt is then added on top.
        Quaternionf pose = new Quaternionf().rotateZ((float) Math.PI);
        Quaternionf cam = new Quaternionf().rotateX(0.32f);
        pose.mul(cam);

        // Clips the model to the frame's interior.
        g.enableScissor(x0 + 1, y0 + 1, x1 - 1, y1 - 1);
        try {
            renderTintedEntity(g, cx, feetY, size, new Vector3f(), pose, cam, e);
        } catch (Throwable t) {
            // A render failure drops the model, so later frames show "?" instead of throwing every
            // frame.
            modelEntity = null;
        } finally {
            g.disableScissor();
        }
    }

    private static void renderTintedEntity(GuiGraphics g, float x, float y, float scale,
                                           Vector3f translation, Quaternionf pose,
                                           Quaternionf cam, LivingEntity entity) {
        g.pose().pushPose();
        // Pushed forward in z, with z scaled negatively to match the flipped GUI depth.
        g.pose().translate(x, y, 50.0D);
        g.pose().scale(scale, scale, -scale);
        g.pose().translate(translation.x, translation.y, translation.z);
        g.pose().mulPose(pose);

        Lighting.setupForEntityInInventory();
        EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
        if (cam != null) {
            // JOML conjugate(dest) writes into the new quaternion, so cam is left unchanged; the
            // dispatcher faces the inverse tilt turned π about Y.
            dispatcher.overrideCameraOrientation(cam.conjugate(new Quaternionf()).rotateY((float) Math.PI));
        }
        dispatcher.setRenderShadow(false);
        // When the black-texture option is on, buffers go through the ShadowTint wrapper.
        MultiBufferSource buffers = ClientShadowCache.blackTexture()
                ? ShadowTint.wrap(g.bufferSource(), ClientShadowCache.isLocalMonarch())
                : g.bufferSource();
        try {
            RenderSystem.runAsFancy(() -> dispatcher.render(entity, 0.0D, 0.0D, 0.0D, 0.0F, 1.0F,
                    g.pose(), buffers, 0xF000F0));
            // Flushed before the pose and lighting are restored, so the buffered geometry draws
            // with this setup.
            g.flush();
        } finally {
            // Restored even when rendering throws, since the caller catches and goes on.
            dispatcher.setRenderShadow(true);
            g.pose().popPose();
            Lighting.setupFor3DItems();
        }
    }

    // ---- stat rows ----

    private void drawStat(GuiGraphics g, int x, int y, String label, String value, float ratio, int barColor) {
        g.drawString(font, label, x, y, 0xFFA294C0, false);
        // The value is right-aligned to the column's inner width.
        g.drawString(font, value, x + LEFT_INNER - font.width(value), y, 0xFFF1ECFB, false);
        ShadowUI.bar(g, x, y + 11, LEFT_INNER, 4, ratio, barColor);
    }

    // ---- damage / armor derivation ----

    @Nullable private Double computeDamage(ClientShadowCache.Entry sel, boolean leveling) {
        // Null when there is no model or no attack attribute. Otherwise: the fresh entity's base
        // value × the leveling multiplier × 1.1 if named; for example, base 3.0, multiplier 1.0,
        // named gives 3.3.
        if (modelEntity == null) return null;
        AttributeInstance inst = modelEntity.getAttribute(Attributes.ATTACK_DAMAGE);
        if (inst == null) return null;
        double factor = leveling
                ? ShadowSummoner.statMultiplier(sel.allocDamage(), ClientShadowCache.shadowStrengthBase())
                : 1.0;
        factor *= sel.named() ? 1.1 : 1.0;
        return inst.getBaseValue() * factor;
    }

    private double computeArmor(ClientShadowCache.Entry sel, boolean leveling) {
        double base = 0;
        if (modelEntity != null) {
            AttributeInstance inst = modelEntity.getAttribute(Attributes.ARMOR);
            if (inst != null) base = inst.getBaseValue();
        }
        // Each allocated armor point adds 0.25, so 4 points add 1.0 to the entity's base armor.
        return base + (leveling ? sel.allocArmor() * 0.25 : 0);
    }

    private static String fmt(double v) { return String.format(Locale.ROOT, "%.1f", v); }

    private static String fmtSeconds(int total) {
        // For example, 125 gives "2m 5s" and 45 gives "45s".
        return total >= 60 ? (total / 60) + "m " + (total % 60) + "s" : total + "s";
    }

    private String ellipsize(String text, int maxWidth) {
        return ShadowUI.clip(font, text, maxWidth);
    }
}
