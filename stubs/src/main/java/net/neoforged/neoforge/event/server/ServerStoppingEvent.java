// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

/** Posted when the server begins to stop, before players are removed and data is saved. */
public class ServerStoppingEvent extends Event {
    public ServerStoppingEvent(MinecraftServer server) {}
}
