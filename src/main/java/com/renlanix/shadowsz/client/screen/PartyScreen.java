/*
 * Builds a small party panel over the world, with an invite field and button, a member roster read
 * from ClientPartyCache, and a Leave button shown only while in a party. init centers the panel
 * and calls rebuild, which recreates all widgets. tick compares ClientPartyCache.version() with
 * the last seen value and rebuilds when a new sync has changed it. The typed invite name lives in
 * pendingName rather than in the box, so it survives each rebuild, and onClose returns to the
 * screen that opened this one.
 */
package com.renlanix.shadowsz.client.screen;

import com.renlanix.shadowsz.client.ClientPartyCache;
import com.renlanix.shadowsz.client.ui.ShadowButton;
import com.renlanix.shadowsz.client.ui.ShadowUI;
import com.renlanix.shadowsz.network.ModNetwork;
import com.renlanix.shadowsz.network.PartyActionC2S;
import com.renlanix.shadowsz.network.SyncPartyS2C;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A small standalone Party panel — invite a player, see the roster, leave.
 */
public class PartyScreen extends Screen {
    private static final int PANEL_W = 280;
    private static final int PANEL_H = 208;
    private static final int HEADER_H = 32;
    private static final int PAD = 12;

    private final Screen parent;
    private int px, py;
    /**
     * -1 until init records the cache version, so any version seen later is compared against a
     * real value.
     */
    private int lastVersion = -1;

    private EditBox inviteBox;
    /**
     * Kept in step with the box by its responder, so rebuild can put back what was typed after the
     * old EditBox is discarded.
     */
    private String pendingName = "";

    public PartyScreen(Screen parent) {
        super(Component.literal("Party"));
        this.parent = parent;
    }

    private int innerX() { return px + PAD; }
    private int innerW() { return PANEL_W - PAD * 2; }

    private int inviteY() { return py + HEADER_H + 10; }
    /**
     * The invite row is 18 tall, so the roster starts 16 pixels below it.
     */
    private int listY() { return inviteY() + 34; }

    @Override
    protected void init() {
        px = width / 2 - PANEL_W / 2;
        py = height / 2 - PANEL_H / 2;
        // Recorded before rebuild, so the next tick does not rebuild again for the same sync.
        lastVersion = ClientPartyCache.version();
        rebuild();
    }

    private void rebuild() {
        // Removes every widget, including the previous EditBox, before fresh ones are made from
        // the current cache state.
        clearWidgets();
        addRenderableWidget(ShadowButton.subtle(px + 8, py + 9, 46, 16, "‹ Back", this::onClose));

        // With innerW = 256 this is 190; the 60-wide Invite button then sits 6 pixels to its right
        // and ends exactly at the inner right edge.
        int inviteW = innerW() - 60 - 6;
        // Inset 8 pixels, 16 pixels narrower and 5 pixels down, so the borderless text sits inside
        // the 18-tall backdrop that render draws.
        inviteBox = new EditBox(font, innerX() + 8, inviteY() + 5, inviteW - 16, 10, Component.literal("Player"));
        inviteBox.setMaxLength(32);
        inviteBox.setHint(Component.literal("Player name…"));
        inviteBox.setBordered(false);
        inviteBox.setTextColor(0xFFF1ECFB);
        inviteBox.setValue(pendingName);
        inviteBox.setResponder(s -> pendingName = s);
        addRenderableWidget(inviteBox);
        addRenderableWidget(ShadowButton
                .primary(innerX() + inviteW + 6, inviteY(), 60, 18, "Invite", this::invite));

        // Decided at rebuild time, so the button appears or disappears only after a version change
        // triggers a rebuild.
        if (ClientPartyCache.inParty()) {
            addRenderableWidget(ShadowButton
                    .danger(innerX(), py + PANEL_H - 28, innerW(), 18, "Leave Party", () -> send(PartyActionC2S.LEAVE)));
        }
    }

    private void invite() {
        // Blank or whitespace-only names are ignored and send nothing.
        String name = pendingName.trim();
        if (name.isEmpty()) return;
        ModNetwork.sendToServer(new PartyActionC2S(PartyActionC2S.INVITE, name));
        // Both the stored name and the visible box are cleared after sending.
        pendingName = "";
        if (inviteBox != null) inviteBox.setValue("");
    }

    /**
     * Actions other than invite carry an empty name.
     */
    private static void send(int action) {
        ModNetwork.sendToServer(new PartyActionC2S(action, ""));
    }

    @Override
    public void tick() {
        // Rebuild when the party sync lands (e.g. membership changed), to show Leave / refresh roster.
        if (ClientPartyCache.version() != lastVersion) {
            lastVersion = ClientPartyCache.version();
            rebuild();
        }
    }

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // no dirt-box background — panels over the world
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        renderTransparentBackground(g);
        int accent = ShadowUI.accent();
        ShadowUI.panel(g, px, py, PANEL_W, PANEL_H);
        ShadowUI.roundRect(g, px + PAD + 50, py + 14, 5, 5, 2, accent);
        g.drawString(font, "PARTY", px + PAD + 61, py + 13, 0xFFF1ECFB, false);
        String size = ClientPartyCache.inParty()
                ? ClientPartyCache.size() + " members" : "solo";
        g.drawString(font, size, px + PANEL_W - 14 - font.width(size), py + 13, 0xFFA294C0, false);

        g.fill(px + 1, py + HEADER_H - 1, px + PANEL_W - 1, py + HEADER_H, 0x24FFFFFF);

        // Invite input box backdrop (the EditBox text renders on top of this).
        int inviteW = innerW() - 60 - 6;
        // The outline takes the accent colour only while the box has keyboard focus.
        boolean focused = inviteBox != null && inviteBox.isFocused();
        ShadowUI.roundRect(g, innerX(), inviteY(), inviteW, 18, 5, 0x4D000000);
        ShadowUI.roundOutline(g, innerX(), inviteY(), inviteW, 18, 5,
                focused ? ShadowUI.alpha(accent, 0xCC) : 0x24FFFFFF);

        // ── Members ───────────────────────────────────────────────────
        ShadowUI.sectionLabel(g, font, "Members", innerX(), listY() - 12, px + PANEL_W - PAD);
        if (!ClientPartyCache.inParty()) {
            g.drawString(font, "You are not in a party.", innerX(), listY() + 4, 0xFFA294C0, false);
            g.drawString(font, "Invite a player above to start one.", innerX(), listY() + 18, 0xFF6E6389, false);
        } else {
            int ly = listY();
            // With no local player self is null, and equals(null) is false, so no row is marked as
            // yours.
            UUID self = Minecraft.getInstance().player != null
                    ? Minecraft.getInstance().player.getUUID() : null;
            for (SyncPartyS2C.Member m : ClientPartyCache.members()) {
                boolean leader = ClientPartyCache.isLeader(m.id());
                boolean you = m.id().equals(self);
                ShadowUI.roundRect(g, innerX(), ly, innerW(), 16, 4, you ? ShadowUI.alpha(accent, 0x1E) : 0x1AFFFFFF);
                ShadowUI.roundRect(g, innerX() + 6, ly + 6, 4, 4, 2, leader ? 0xFFFFC24A : 0xFF6E6389);
                // Names are clipped to innerW - 60 = 196 pixels, leaving room for the
                // right-aligned tag.
                g.drawString(font, ShadowUI.clip(font, m.name(), innerW() - 60), innerX() + 16, ly + 4,
                        you ? 0xFFF1ECFB : 0xFFA294C0, false);
                // A leader is tagged "leader" even when it is the local player; "you" shows only
                // for non-leaders.
                String tag = leader ? "leader" : (you ? "you" : "");
                if (!tag.isEmpty()) {
                    g.drawString(font, tag, innerX() + innerW() - 6 - font.width(tag), ly + 4,
                            leader ? 0xFFFFC24A : 0xFF6E6389, false);
                }
                // Each row is 16 tall with a 2-pixel gap.
                ly += 18;
            }
        }

        super.render(g, mouseX, mouseY, partial);
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened this one instead of simply closing the GUI.
        Minecraft.getInstance().setScreen(parent);
    }
}
