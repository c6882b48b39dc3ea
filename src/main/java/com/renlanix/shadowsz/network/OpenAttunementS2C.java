package com.renlanix.shadowsz.network;

import com.renlanix.shadowsz.client.ClientAttunement;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Tells the client to show the one-time attunement prompt. The server sends it
 * once, when the invitation delay after login has passed.
 */
public record OpenAttunementS2C() implements CustomPacketPayload {
    public static final Type<OpenAttunementS2C> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("shadowsz", "open_attunement"));

    /**
     * Nothing on the wire: the payload's arrival is the whole message.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenAttunementS2C> STREAM_CODEC =
            StreamCodec.of(
                    (buf, m) -> {
                    },
                    buf -> new OpenAttunementS2C());

    @Override
    public Type<OpenAttunementS2C> type() {
        return TYPE;
    }

    /**
     * Opens the screen on the client's main thread.
     */
    public static void handle(OpenAttunementS2C msg, IPayloadContext ctx) {
        ctx.enqueueWork(ClientAttunement::openPrompt);
    }
}
