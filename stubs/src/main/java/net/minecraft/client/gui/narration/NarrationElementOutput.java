// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.client.gui.narration;

/** Where a widget would put its narration; narration is dropped here. */
public interface NarrationElementOutput {
}
