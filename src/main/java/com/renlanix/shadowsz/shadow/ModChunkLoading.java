package com.renlanix.shadowsz.shadow;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.common.world.chunk.TicketController;

/**
 * Registers ShadowSZ's chunk ticket controller via NeoForge's
 * {@code RegisterTicketControllersEvent}. The chunks themselves are forced by
 * {@link ShadowSummoner}.
 */
@EventBusSubscriber(modid = "shadowsz", bus = EventBusSubscriber.Bus.MOD)
public class ModChunkLoading {

    /**
     * Runs when a level loads its saved forced chunks. It drops every entity-owned ticket (keyed
     * by owner UUID) rather than keeping them, so stale forced chunks from the last session stay
     * unloaded.
     */
    public static final TicketController CONTROLLER = new TicketController(
            ResourceLocation.fromNamespaceAndPath("shadowsz", "shadow_chunks"),
            (level, helper) -> {
                for (UUID owner : helper.getEntityTickets().keySet()) {
                    helper.removeAllTickets(owner);
                }
                // The old tickets are gone — let the summoner know.
                ShadowSummoner.onTicketsInvalidated();
            });

    /**
     * Must use this same CONTROLLER instance that forces chunks, or those tickets belong to no
     * registered controller.
     */
    @SubscribeEvent
    public static void register(RegisterTicketControllersEvent event) {
        event.register(CONTROLLER);
    }
}
