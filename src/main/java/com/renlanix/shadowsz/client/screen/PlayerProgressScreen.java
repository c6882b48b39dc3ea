package com.renlanix.shadowsz.client.screen;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.renlanix.shadowsz.client.ClientPartyCache;
import com.renlanix.shadowsz.client.ClientShadowCache;
import com.renlanix.shadowsz.client.ui.ShadowButton;
import com.renlanix.shadowsz.client.ui.ShadowUI;
import com.renlanix.shadowsz.shadow.ShadowSummoner;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;

/**
 * The Profile screen — the player's progression hub.
 *
 * <p>A framed panel on the semi-transparent vanilla backdrop that leaves the world visible.
 * A full-body, self-spinning preview model sits to the left; to its right, a single wide
 * progression column lists the player's rank (level, XP, title) and the Title Bonuses it
 * grants. A footer button opens the companion {@link PartyScreen}.
 */
public class PlayerProgressScreen extends Screen {

    private static final int PANEL_W = 340;
    private static final int PANEL_H = 224;
    private static final int HEADER_H = 32;
    /** Width of the preview-model column. */
    private static final int LEFT_W = 132;

    private int px;
    private int py;
    private int spinTicks;
    /** Whether the player is attuned to the shadows; governs the progress view. */
    private boolean attuned;

    public PlayerProgressScreen() {
        super(Component.literal("Profile"));
    }

    /**
     * The column starts at px + 144 and is 184 wide, which leaves a 12px margin inside the
     * 340-wide panel.
     */
    private int rightX() { return px + LEFT_W + 12; }
    private int rightW() { return 184; }

    @Override
    protected void init() {
        px = this.width / 2 - PANEL_W / 2;
        py = this.height / 2 - PANEL_H / 2;
        // This is read only in init, so a change while the screen is open shows only after the
        // next init, such as a resize.
        this.attuned = ClientShadowCache.attuned();
        // Opens the sibling party screen.
        this.addRenderableWidget(ShadowButton.ghost(rightX(), py + PANEL_H - 28, rightW(), 18,
                "Party", () -> Minecraft.getInstance().setScreen(new PartyScreen(this))));
    }

    @Override
    public void tick() {
        spinTicks++;
    }

    @Override
    public boolean isPauseScreen() {
        // The world keeps running, which is also what drives spinTicks through tick().
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Left empty – render() below draws a semi-transparent vanilla backdrop
        // (renderTransparentBackground) so the world shows through while the menu is open.
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        this.renderTransparentBackground(g);

        int accent = ShadowUI.accent();

        ShadowUI.panel(g, px, py, PANEL_W, PANEL_H);

        // Header bar – accent tick + title.
        ShadowUI.roundRect(g, px + 14, py + 14, 5, 5, 2, accent);
        g.drawString(font, "PROFILE", px + 25, py + 13, 0xFFF1ECFB, false);
        LocalPlayer lp = Minecraft.getInstance().player;
        if (lp != null) {
            String name = lp.getName().getString();
            g.drawString(font, name, px + PANEL_W - 14 - font.width(name), py + 13, 0xFFA294C0, false);
        }
        g.fill(px + 1, py + HEADER_H - 1, px + PANEL_W - 1, py + HEADER_H, 0x24FFFFFF);

        // Vertical divider between the model column and the progression column.
        int divX = px + LEFT_W;
        g.fill(divX, py + HEADER_H, divX + 1, py + PANEL_H - 1, 0x24FFFFFF);

        // Preview-model card.
        renderPlayerModel(g, px + 12, py + HEADER_H + 6, px + LEFT_W - 12, py + PANEL_H - 16, partial);

        renderRightColumn(g);

        // Widgets are drawn last, so the Party button sits above the panel.
        super.render(g, mouseX, mouseY, partial);
    }

    // ── Right column: progression ───────────────────────────────────────

    private void renderRightColumn(GuiGraphics g) {
        int rx = rightX();
        int rw = rightW();
        int y = py + HEADER_H + 8;

        // Party status chip (informational – actions live in PartyScreen).
        String partyLine = ClientPartyCache.inParty()
                ? ClientPartyCache.size() + (ClientPartyCache.size() == 1 ? " member" : " members")
                : "No party";
        // The chip sits just above the Party button, which starts at py + 196.
        ShadowUI.chip(g, font, partyLine, rx, py + PANEL_H - 46,
                ClientPartyCache.inParty() ? ShadowUI.accent() : 0xFF6E6389);

        if (!attuned) {
            // Not attuned yet — there is no rank to show.
            ShadowUI.sectionLabel(g, font, "Unattuned", rx, y, rx + rw);
            g.drawString(font, "The shadows have not yet", rx, y + 14, 0xFFA294C0, false);
            g.drawString(font, "bound themselves to you.", rx, y + 25, 0xFFA294C0, false);
            g.drawString(font, "Accept their offer to claim", rx, y + 41, 0xFF6E6389, false);
            g.drawString(font, "the power of the Monarch.", rx, y + 52, 0xFF6E6389, false);
            return;
        }

        if (!ClientShadowCache.progressMode()) {
            ShadowUI.sectionLabel(g, font, "Progression", rx, y, rx + rw);
            g.drawString(font, "Progress Mode is off.", rx, y + 14, 0xFFA294C0, false);
            g.drawString(font, "Enable progressMode in", rx, y + 30, 0xFF6E6389, false);
            g.drawString(font, "the config to level up.", rx, y + 41, 0xFF6E6389, false);
            return;
        }

        int level = ClientShadowCache.playerLevel();
        ShadowSummoner.Title t = ShadowSummoner.titleFor(level);
        int tColor = titleColor(t);

        // Rank block: level, title chip, XP bar.
        ShadowUI.sectionLabel(g, font, "Rank", rx, y, rx + rw);
        String lvl = "Level " + level;
        g.drawString(font, lvl, rx, y + 14, 0xFFF1ECFB, false);
        ShadowUI.chip(g, font, t.display, rx + rw - ShadowUI.chipWidth(font, t.display), y + 12, tColor);

        // The divisor is at least 1, so a zero target cannot divide by zero. The ratio is clamped,
        // so XP above the target just fills the bar. Example: 30 / 120 gives 0.25.
        int next = Math.max(1, ClientShadowCache.playerXpToNext());
        float r = Mth.clamp((float) ClientShadowCache.playerXp() / next, 0f, 1f);
        ShadowUI.bar(g, rx, y + 30, rw, 5, r, tColor);
        String xp = ClientShadowCache.playerXp() + " / " + next + " XP";
        g.drawString(font, xp, rx, y + 39, 0xFF6E6389, false);

        // Bonus block.
        ShadowUI.sectionLabel(g, font, "Title Bonuses", rx, y + 56, rx + rw);
        int ly = y + 70;
        for (String line : bonusLines(t)) {
            // A two-space prefix marks a sub-line from bonusLines, which is drawn dimmer.
            boolean sub = line.startsWith("  ");
            g.drawString(font, line, rx, ly, sub ? 0xFF6E6389 : 0xFFA294C0, false);
            ly += 11;
        }
    }

    private static int titleColor(ShadowSummoner.Title t) {
        return switch (t) {
            case SHADOW_MONARCH -> 0xFFFFD24A;
            case SHADOW_OVERLORD -> 0xFFC79BFF;
            default -> 0xFFB070FF;
        };
    }

    /** Lines describing the bonuses granted by the current title. */
    private static List<String> bonusLines(ShadowSummoner.Title t) {
        List<String> lines = new ArrayList<>();
        lines.add(pct(t.umbralPower) + " Umbral Spell Power");
        if (t.manaRegen > 0) lines.add(pct(t.manaRegen) + " Mana Regen");
        // The cast drops any fraction of the max mana value.
        if (t.maxMana > 0) lines.add("+" + (int) t.maxMana + " Max Mana");
        if (t == ShadowSummoner.Title.SHADOW_MONARCH) {
            lines.add("Shadows within " + (int) ShadowSummoner.monarchRadius() + " blocks:");
            lines.add("  " + pct(ShadowSummoner.monarchBuff()) + " HP, Armor & Damage");
        }
        return lines;
    }

    private static String pct(double frac) {
        // Example: 0.15 becomes "+15%". The value is rounded, not truncated.
        return "+" + Math.round(frac * 100) + "%";
    }

    // ── Preview model ───────────────────────────────────────────────────

    private void renderPlayerModel(GuiGraphics g, int boxL, int boxT, int boxR, int boxB, float partial) {
        int w = boxR - boxL;
        int h = boxB - boxT;

        ShadowUI.roundRect(g, boxL, boxT, w, h, 5, 0x66000000);
        g.fillGradient(boxL + 1, boxT + 1, boxR - 1, boxB - 1, 0x00000000, 0x66000000);
        ShadowUI.roundOutline(g, boxL, boxT, w, h, 5, 0x24FFFFFF);
        ShadowUI.corners(g, boxL, boxT, w, h, ShadowUI.alpha(ShadowUI.accent(), 0x99));

        LocalPlayer p = Minecraft.getInstance().player;
        if (p == null) return;

        // Scale the model to fill the card.
        float bb = Math.max(p.getBbHeight(), p.getBbWidth());
        int bandH = h - 16;
        // Example: the card is 170 high, so bandH is 154. For a standing player (1.8 high) that
        // gives 154 / 1.8 ≈ 85.6, which clamps to 64. The 0.55 floor stops very small boxes from
        // getting a huge scale.
        float s = Mth.clamp(bandH / Math.max(0.55f, bb), 6f, 64f);

        float cx = (boxL + boxR) / 2f;
        float feetY = boxB - 10;

        // Self-driven spin; force full-body rotation + neutral head independent of mouse.
        float spinDeg = (spinTicks + partial) * 2.2f;
        // Both current and previous-tick angles are saved, and set below, so any interpolation
        // between them gives the same spin angle and the live values can be put back afterwards.
        float oBody = p.yBodyRot, oBodyO = p.yBodyRotO;
        float oY = p.getYRot(), oYO = p.yRotO;
        float oHead = p.yHeadRot, oHeadO = p.yHeadRotO;
        float oX = p.getXRot(), oXO = p.xRotO;

        p.yBodyRot = spinDeg; p.yBodyRotO = spinDeg;
        p.setYRot(spinDeg); p.yRotO = spinDeg;
        p.yHeadRot = spinDeg; p.yHeadRotO = spinDeg;
        p.setXRot(0f); p.xRotO = 0f;

        Quaternionf pose = new Quaternionf().rotateZ((float) Math.PI);
        Quaternionf camera = new Quaternionf().rotateX(0.32f);
        pose.mul(camera);

        // The 1px inset keeps the model inside the card outline.
        g.enableScissor(boxL + 1, boxT + 1, boxR - 1, boxB - 1);
        // The finally block always restores the real player's rotations. Without it, the in-world
        // player would keep the preview spin and the zero pitch.
        try {
            renderEntity(g, cx, feetY, s, pose, camera, p);
        } catch (Throwable ignored) {
            // Never let a preview-only rendering hiccup abort the screen.
        } finally {
            g.disableScissor();
            p.yBodyRot = oBody; p.yBodyRotO = oBodyO;
            p.setYRot(oY); p.yRotO = oYO;
            p.yHeadRot = oHead; p.yHeadRotO = oHeadO;
            p.setXRot(oX); p.xRotO = oXO;
        }
    }

    /** Renders the entity at the given position and scale with inventory-style lighting and no shadow. */
    private static void renderEntity(GuiGraphics g, float x, float y, float scale,
                                     Quaternionf pose, Quaternionf cam, LivingEntity entity) {
        g.pose().pushPose();
        // A z of 50 lifts the model above the panel and card fills drawn earlier.
        g.pose().translate(x, y, 50.0);
        // The negative z scale flips depth for GUI space. Together with the 180° Z rotation in the
        // pose, this draws the model upright rather than mirrored or upside down.
        g.pose().scale(scale, scale, -scale);
        g.pose().mulPose(pose);
        Lighting.setupForEntityInInventory();
        EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
        // conjugate writes into a new quaternion, so cam itself is unchanged. The override lines
        // up camera-facing parts with the tilted view.
        dispatcher.overrideCameraOrientation(cam.conjugate(new Quaternionf()).rotateY((float) Math.PI));
        dispatcher.setRenderShadow(false);
        RenderSystem.runAsFancy(() -> dispatcher.render(
                entity, 0.0, 0.0, 0.0, 0.0f, 1.0f, g.pose(), g.bufferSource(), 0xF000F0));
        // Buffered geometry is flushed while this lighting and the shadow setting still apply.
        // After that, both are restored for the rest of the GUI.
        g.flush();
        dispatcher.setRenderShadow(true);
        g.pose().popPose();
        Lighting.setupFor3DItems();
    }

}
