// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world;

/** Outcome of an interaction. */
public enum InteractionResult {
    SUCCESS, CONSUME, PASS;

    /** SUCCESS on the client (swing), CONSUME on the server. */
    public static InteractionResult sidedSuccess(boolean clientSide) { return clientSide ? SUCCESS : CONSUME; }
}
