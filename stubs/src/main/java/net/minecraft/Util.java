// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft;

import java.util.UUID;

public class Util {
    public static final UUID NIL_UUID = new UUID(0L, 0L);
}
