// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Registers payload types with their codec, handler and direction into {@link #PAYLOADS}. */
public class PayloadRegistrar {
    /** One registered payload type. */
    public record Entry<T extends CustomPacketPayload>(boolean toServer,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

    /** Every registered payload type, by id. */
    public static final Map<ResourceLocation, Entry<?>> PAYLOADS = new HashMap<>();

    public PayloadRegistrar(String version) {}

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, new Entry<>(true, codec, handler));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, new Entry<>(false, codec, handler));
    }

    private PayloadRegistrar add(CustomPacketPayload.Type<?> type, Entry<?> entry) {
        if (PAYLOADS.putIfAbsent(type.id(), entry) != null) throw new IllegalStateException("Payload registered twice: " + type.id());
        return this;
    }
}
