// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.network.chat;

/** What clicking a chat part does; RUN_COMMAND runs the value as the clicking player. */
public record ClickEvent(Action action, String value) {
    public String getValue() { return value; }

    public enum Action {
        RUN_COMMAND
    }
}
