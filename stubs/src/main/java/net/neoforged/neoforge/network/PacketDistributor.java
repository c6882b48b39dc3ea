// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.loading.Host;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Sends payloads through their codec to the other side's handler; every send is kept in {@link #LOG}. */
public final class PacketDistributor {
    /** A sent payload (as decoded): to the player ({@code toServer} false) or from it. */
    public record Sent(Player player, CustomPacketPayload payload, boolean toServer) {}

    public static final List<Sent> LOG = new ArrayList<>();
    private static final List<Runnable> PENDING = new ArrayList<>();
    private static UUID local;

    /** Host: the local client plays as this player (null: no client). */
    public static void connect(UUID player) {
        local = player;
        PENDING.clear();
    }

    /** Host: hands queued payloads to the client once its player exists. */
    public static void flush() {
        if (local == null || Minecraft.getInstance().player == null) return;
        List<Runnable> todo = new ArrayList<>(PENDING);
        PENDING.clear();
        todo.forEach(Runnable::run);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        boolean toLocal = player.getUUID().equals(local);
        transfer(payload, false, player, toLocal);
    }

    /** From the local client to the server, handled as its ServerPlayer. */
    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer sender = local == null ? null : Host.server().getPlayerList().getPlayer(local);
        if (sender == null) throw new IllegalStateException("No connected client to send from");
        transfer(payload, true, sender, true);
    }

    /** To every other player in the entity's level. */
    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload) {
        if (entity.level() instanceof ServerLevel level) {
            for (ServerPlayer p : new ArrayList<>(level.players())) {
                if (p != entity) sendToPlayer(p, payload);
            }
        }
    }

    /** Encodes and decodes the payload, logs it, and (when {@code handle}) runs the receiving handler. */
    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void transfer(CustomPacketPayload payload, boolean toServer,
            ServerPlayer player, boolean handle) {
        PayloadRegistrar.Entry<T> e = (PayloadRegistrar.Entry<T>) PayloadRegistrar.PAYLOADS.get(payload.type().id());
        if (e == null || e.toServer() != toServer) {
            throw new IllegalStateException("Payload not registered for this direction: " + payload.type().id());
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        e.codec().encode(buf, (T) payload);
        T decoded = e.codec().decode(buf);
        if (buf.readableBytes() != 0) {
            throw new IllegalStateException(buf.readableBytes() + " bytes left unread in " + payload.type().id());
        }
        LOG.add(new Sent(player, decoded, toServer));
        if (!handle) return;
        if (toServer) {
            e.handler().handle(decoded, () -> player);
        } else {
            PENDING.add(() -> e.handler().handle(decoded, () -> Minecraft.getInstance().player));
            flush();
        }
    }
}
