// Stand-in for Minecraft (Blaze3D): not the real code, written from the mod's calls so that it builds and runs.
package com.mojang.blaze3d.platform;

/** Key codes; keys are GLFW codes. */
public class InputConstants {
    public static final Key UNKNOWN = new Key(-1);

    public static final class Key {
        private final int value;

        public Key(int value) { this.value = value; }

        public int getValue() { return value; }
    }
}
