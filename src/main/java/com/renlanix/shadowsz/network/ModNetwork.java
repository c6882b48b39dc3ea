/*
 * Registers every custom payload of the mod on the mod event bus, pairing each type with its codec
 * and static handler. It also wraps PacketDistributor for sending. playToServer entries are
 * accepted only from clients, and playToClient entries only from the server. A new payload needs
 * its own line here before it can be sent.
 */
package com.renlanix.shadowsz.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "shadowsz", bus = EventBusSubscriber.Bus.MOD)
public class ModNetwork {
    /**
     * NeoForge compares this version string between client and server for these payloads.
     */
    private static final String VERSION = "1";

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // Registration has to happen inside this event, because the registrar is obtained from it.
        PayloadRegistrar registrar = event.registrar(VERSION);
        registrar.playToServer(ShadowActionC2S.TYPE, ShadowActionC2S.STREAM_CODEC,
                (payload, ctx) -> ShadowActionC2S.handle(payload, ctx));
        registrar.playToServer(ShadowGroupC2S.TYPE, ShadowGroupC2S.STREAM_CODEC,
                (payload, ctx) -> ShadowGroupC2S.handle(payload, ctx));
        registrar.playToServer(AttunementChoiceC2S.TYPE, AttunementChoiceC2S.STREAM_CODEC,
                (payload, ctx) -> AttunementChoiceC2S.handle(payload, ctx));
        registrar.playToClient(SyncShadowsS2C.TYPE, SyncShadowsS2C.STREAM_CODEC,
                (payload, ctx) -> SyncShadowsS2C.handle(payload, ctx));
        registrar.playToClient(MarkShadowS2C.TYPE, MarkShadowS2C.STREAM_CODEC,
                (payload, ctx) -> MarkShadowS2C.handle(payload, ctx));
        registrar.playToClient(OpenAttunementS2C.TYPE, OpenAttunementS2C.STREAM_CODEC,
                (payload, ctx) -> OpenAttunementS2C.handle(payload, ctx));
        registrar.playToServer(PartyActionC2S.TYPE, PartyActionC2S.STREAM_CODEC,
                (payload, ctx) -> PartyActionC2S.handle(payload, ctx));
        registrar.playToClient(SyncPartyS2C.TYPE, SyncPartyS2C.STREAM_CODEC,
                (payload, ctx) -> SyncPartyS2C.handle(payload, ctx));
    }

    /**
     * These helpers only forward to PacketDistributor, which keeps the callers free of its
     * argument order.
     */
    public static void sendToPlayer(CustomPacketPayload msg, ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, msg);
    }

    public static void sendToServer(CustomPacketPayload msg) {
        PacketDistributor.sendToServer(msg);
    }

    /** Sends to every player currently tracking an entity. */
    public static void sendToTracking(CustomPacketPayload msg, Entity entity) {
        PacketDistributor.sendToPlayersTrackingEntity(entity, msg);
    }
}
