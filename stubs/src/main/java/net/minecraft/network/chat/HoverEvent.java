// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.network.chat;

/** Text shown when hovering a chat part. */
public record HoverEvent(Action action, Component value) {
    public enum Action {
        SHOW_TEXT
    }
}
