// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.Event;

/** Mod bus: key mappings join the client's options. */
public class RegisterKeyMappingsEvent extends Event {
    public void register(KeyMapping key) { Minecraft.getInstance().keyMappings.add(key); }
}
