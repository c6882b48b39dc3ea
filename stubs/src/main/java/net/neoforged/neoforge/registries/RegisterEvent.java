// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;

/** Posted once on the mod bus by the loader; each DeferredRegister then puts its entries in its registry. */
public class RegisterEvent extends Event {
}
