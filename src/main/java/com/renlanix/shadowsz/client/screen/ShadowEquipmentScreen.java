/*
 * Draws the equipment menu's container in the mod's panel style. renderBg gives every slot an
 * inset well, then outlines the first SIZE slots in the accent color, and renderLabels recolors
 * the title and inventory labels.
 */
package com.renlanix.shadowsz.client.screen;

import com.renlanix.shadowsz.client.ui.ShadowUI;
import com.renlanix.shadowsz.inventory.ShadowEquipmentMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/** Client screen for {@link ShadowEquipmentMenu}. */
public class ShadowEquipmentScreen extends AbstractContainerScreen<ShadowEquipmentMenu> {

    public ShadowEquipmentScreen(ShadowEquipmentMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        this.imageHeight = 166;
        // Puts the inventory label 94 px above the bottom, at y = 72.
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Drawn after super.render so tooltips sit above the slots and items.
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;

        ShadowUI.panel(g, x, y, this.imageWidth, this.imageHeight);

        // Inset slot wells for all slots (shadow + player inventory).
        for (Slot slot : this.menu.slots) {
            // Each well is 18 px, starting 1 px outside the slot's 16 px item area.
            ShadowUI.roundRect(g, x + slot.x - 1, y + slot.y - 1, 18, 18, 3, 0x66000000);
            ShadowUI.roundOutline(g, x + slot.x - 1, y + slot.y - 1, 18, 18, 3, 0x24FFFFFF);
        }

        // Highlight shadow's equipment slots with accent outline.
        int accent = ShadowUI.accent();
        // Assumes the shadow's slots come first in the menu list; the size bound also covers menus
        // with fewer slots than SIZE.
        for (int i = 0; i < ShadowEquipmentMenu.SIZE && i < this.menu.slots.size(); i++) {
            Slot slot = this.menu.slots.get(i);
            ShadowUI.roundOutline(g, x + slot.x - 1, y + slot.y - 1, 18, 18, 3,
                    ShadowUI.alpha(accent, 0x77));
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Drawn without a text shadow, using the mod's own palette instead of the default label
        // color.
        g.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFF1ECFB, false);
        g.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY,
                0xFF6E6389, false);
    }
}
