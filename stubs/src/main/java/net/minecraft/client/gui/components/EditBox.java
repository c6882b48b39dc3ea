// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A one-line text field; typing appends at the end and Backspace deletes the last character. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private boolean editable = true;
    private int textColor = 0xFFE0E0E0;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value);
    }

    public void setHint(Component hint) { this.hint = hint; }

    public void setBordered(boolean bordered) { this.bordered = bordered; }

    public void setTextColor(int color) { this.textColor = color; }

    public void setEditable(boolean editable) { this.editable = editable; }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    /** Cut to the max length; the responder hears every change. */
    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        // Any character from 32 up other than 127 gets through here, the section sign included;
        // Minecraft's EditBox refuses the section sign as a chat character.
        if (!isFocused() || !editable || !visible || c < 32 || c == 127) return false;
        if (value.length() < maxLength) setValue(value + c);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only Backspace (259) is handled here; Minecraft's EditBox also moves the cursor, selects
        // and deletes forward with other keys.
        if (!isFocused() || !editable || keyCode != 259) return false;
        if (!value.isEmpty()) setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (bordered) g.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        if (value.isEmpty() && hint != null && !isFocused()) g.drawString(font, hint, getX(), getY(), 0xFF707070, false);
        else g.drawString(font, value, getX(), getY(), editable ? textColor : 0xFF707070, false);
    }
}
