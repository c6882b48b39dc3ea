// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** The local player's connection events. */
public abstract class ClientPlayerNetworkEvent extends Event {
    /** The local player leaves the server. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
