// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.client;

/** A named key binding with a queue of presses; {@link #click} is one press of its key. */
public class KeyMapping {
    private final int key;
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
        this.key = key;
    }

    /** The bound GLFW key code (-1 when unbound). */
    public int getKey() { return key; }

    /** Takes one queued press, if any. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** One press: queued for {@link #consumeClick}. */
    public void click() { clickCount++; }
}
