// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** The receiving side of a payload: the sending player on the server, the local player on the client. */
public interface IPayloadContext {
    Player player();

    /** Runs the work on the main thread; here, at once (one thread runs everything). */
    default void enqueueWork(Runnable work) {
        work.run();
    }
}
