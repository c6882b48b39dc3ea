// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft;

/** Chat colours the mod names, with their RGB value. */
public enum ChatFormatting {
    AQUA(0x55FFFF), DARK_PURPLE(0xAA00AA), GOLD(0xFFAA00), GRAY(0xAAAAAA), GREEN(0x55FF55),
    LIGHT_PURPLE(0xFF55FF), RED(0xFF5555);

    private final Integer color;

    ChatFormatting(int color) { this.color = color; }

    public Integer getColor() { return color; }
}
