/*
 * Sends a party command from client to server: an action code plus a single string argument. The
 * codec writes the code as a VarInt and the argument as a string of at most 64 characters. handle
 * passes the command to PartyManager, and only INVITE uses the argument.
 */
package com.renlanix.shadowsz.network;

import com.renlanix.shadowsz.shadow.PartyManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** A party action, sent client to server. */
public record PartyActionC2S(int action, String arg) implements CustomPacketPayload {
    /**
     * These are the wire values of action, so the client must send exactly these numbers.
     */
    public static final int INVITE = 0, LEAVE = 1, ACCEPT = 2, DECLINE = 3;

    public static final Type<PartyActionC2S> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("shadowsz", "party_action"));

    public static final StreamCodec<FriendlyByteBuf, PartyActionC2S> STREAM_CODEC =
            StreamCodec.of(
                    (buf, m) -> { buf.writeVarInt(m.action); buf.writeUtf(m.arg, 64); },
                    buf -> new PartyActionC2S(buf.readVarInt(), buf.readUtf(64)));

    @Override
    public Type<PartyActionC2S> type() {
        return TYPE;
    }

    public static void handle(PartyActionC2S msg, IPayloadContext ctx) {
        // Payloads that do not come from a server-side player are dropped.
        if (!(ctx.player() instanceof ServerPlayer player)) return;
        switch (msg.action) {
            case INVITE -> PartyManager.invite(player, msg.arg);
            case LEAVE -> PartyManager.leave(player);
            case ACCEPT -> PartyManager.accept(player);
            case DECLINE -> PartyManager.decline(player);
            // Unknown action codes are ignored.
            default -> {
            }
        }
    }
}
