/*
 * A server-to-client payload that pairs an entity's network id with a monarch flag. It marks a
 * single entity in ClientShadowCache rather than sending a full snapshot.
 */
package com.renlanix.shadowsz.network;

import com.renlanix.shadowsz.client.ClientShadowCache;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Updates one entity's client-side shadow mark, without resending a whole
 * snapshot.
 */
public record MarkShadowS2C(int entityId, boolean monarch)
        implements CustomPacketPayload {
    public static final Type<MarkShadowS2C> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("shadowsz", "mark_shadow"));

    public static final StreamCodec<FriendlyByteBuf, MarkShadowS2C> STREAM_CODEC =
            StreamCodec.of(
                    (buf, m) -> {
                        // The encoder writes the id as a VarInt and then the boolean, and the
                        // decoder reads them in the same order. Changing one side without the
                        // other misreads the fields.
                        buf.writeVarInt(m.entityId);
                        buf.writeBoolean(m.monarch);
                    },
                    buf -> new MarkShadowS2C(buf.readVarInt(), buf.readBoolean()));

    @Override
    public Type<MarkShadowS2C> type() {
        return TYPE;
    }

    public static void handle(MarkShadowS2C msg, IPayloadContext ctx) {
        // The entity id is the per-session network id, not a UUID, so it matches only entities the
        // client currently knows by that id.
        ClientShadowCache.mark(msg.entityId, msg.monarch);
    }
}
