// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.neoforge.common.world.chunk;

import net.neoforged.bus.api.Event;

/** Mod-bus event: controllers registered here are validated when each level loads. */
public class RegisterTicketControllersEvent extends Event {
    public void register(TicketController controller) { TicketController.REGISTERED.add(controller); }
}
