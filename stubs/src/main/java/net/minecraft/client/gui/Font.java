// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.client.gui;

/** A fixed-width font: every character is 6 pixels wide, lines are 9 high. */
public class Font {
    public final int lineHeight = 9;

    public int width(String text) { return text.length() * 6; }
}
