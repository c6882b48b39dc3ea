/*
 * Sizes a container screen from the menu's row count, then draws the shadow panel, frames every
 * slot, and outlines the first rows * 9 slots in the accent color, so storage slots must come
 * before the player inventory in the menu's slot list. Labels are drawn in the panel's own colors,
 * and tooltips are drawn over everything else.
 */
package com.renlanix.shadowsz.client.screen;

import com.renlanix.shadowsz.client.ui.ShadowUI;
import com.renlanix.shadowsz.inventory.ShadowStorageMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * Storage view for {@link com.renlanix.shadowsz.inventory.ShadowStorageMenu}: the menu's storage rows above the
 * standard player inventory block, drawn in the shadow panel style.
 */
public class ShadowStorageScreen extends AbstractContainerScreen<ShadowStorageMenu> {

    private final int rows;

    public ShadowStorageScreen(ShadowStorageMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.rows = menu.getRows();
        // 18 px per storage row on top of 114 px for everything else; example: 3 rows give 168,
        // putting the inventory label at 168 - 94 = 74.
        this.imageHeight = 114 + rows * 18;
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Drawn after super.render so the hovered item's tooltip sits above the slots.
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        ShadowUI.panel(g, x, y, imageWidth, imageHeight);
        // Tint the shadow storage slots with the accent so the storage block reads as "shadow space".
        int storageSlots = rows * 9;
        int accent = ShadowUI.accent();
        for (int i = 0; i < menu.slots.size(); i++) {
            Slot slot = menu.slots.get(i);
            // Offset by 1 so the 18 px frame surrounds the 16 px item area of the slot.
            int sx = x + slot.x - 1;
            int sy = y + slot.y - 1;
            ShadowUI.roundRect(g, sx, sy, 18, 18, 3, 0x66000000);
            ShadowUI.roundOutline(g, sx, sy, 18, 18, 3, i < storageSlots ? ShadowUI.alpha(accent, 0x66) : 0x24FFFFFF);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFF1ECFB, false);
        g.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0xFF6E6389, false);
    }
}
