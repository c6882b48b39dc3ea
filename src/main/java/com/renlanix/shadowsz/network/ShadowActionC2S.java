/*
 * Carries every shadow-menu command in one packet type. action selects the command, shadowId names
 * the shadow, and arg and value carry extra text and an extra integer. Which fields matter depends
 * on the action: TOGGLE_SLOT reads only value, SPEND_POINT reads shadowId, value and arg, and
 * DISMISS_ALL reads none. handle runs only for a server-side, attuned player and passes each
 * command to ShadowSummoner. The three scroll-gated actions are skipped while their config flag is
 * on.
 */
package com.renlanix.shadowsz.network;

import com.renlanix.shadowsz.config.ShadowConfig;
import com.renlanix.shadowsz.shadow.ShadowSummoner;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * A single shadow-menu action, sent client → server.
 */
public record ShadowActionC2S(int action, UUID shadowId, String arg, int value)
        implements CustomPacketPayload {
    /**
     * The numbers below are the wire values of action, so the client and this switch must agree on
     * them.
     */
    public static final int SUMMON = 0;
    public static final int DISMISS = 1;
    public static final int RENAME = 2;
    public static final int BEHAVIOR = 3;
    public static final int REMOVE = 4;
    public static final int TELEPORT = 5;
    public static final int ASSIGN_SLOT = 6;
    public static final int TOGGLE_SLOT = 7;
    public static final int TOGGLE_EYES = 8;
    public static final int ATTACK_TARGET = 9;
    /** Mass recall. */
    public static final int DISMISS_ALL = 10;
    public static final int OPEN_STORAGE = 11;
    public static final int TOGGLE_PICKUP = 12;
    public static final int SUMMON_ALL = 13;
    public static final int AGGRO = 14;
    /** Spend points; arg carries the count. */
    public static final int SPEND_POINT = 15;
    /** Despawn wild shadows. */
    public static final int DESPAWN_WILD = 16;
    public static final int OPEN_MOUNT = 17;
    public static final int FUSE = 18;
    public static final int OPEN_EQUIPMENT = 19;

    public static final UUID NONE = new UUID(0L, 0L);

    public static final Type<ShadowActionC2S> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("shadowsz", "shadow_action"));

    /**
     * Fields are written as action, shadowId, arg (at most 64 characters) and value, and read back
     * in that same order. A null shadowId or arg cannot be written, so actions that name no shadow
     * still have to send some UUID and string.
     */
    public static final StreamCodec<FriendlyByteBuf, ShadowActionC2S> STREAM_CODEC =
            StreamCodec.of(
                    (buf, m) -> {
                        buf.writeVarInt(m.action);
                        buf.writeUUID(m.shadowId);
                        buf.writeUtf(m.arg, 64);
                        buf.writeVarInt(m.value);
                    },
                    buf -> new ShadowActionC2S(
                            buf.readVarInt(),
                            buf.readUUID(),
                            buf.readUtf(64),
                            buf.readVarInt()));

    @Override
    public Type<ShadowActionC2S> type() {
        return TYPE;
    }

    public static void handle(ShadowActionC2S msg, IPayloadContext ctx) {
        // Payloads that do not come from a server-side player are dropped.
        if (!(ctx.player() instanceof ServerPlayer player)) return;
        // Only attuned players may act on shadows.
        if (!ShadowSummoner.isAttuned(player)) return;
        // The attunement check has already passed here, so every case acts on behalf of an attuned
        // player. Unknown codes fall through to the empty default.
        switch (msg.action) {
            case SUMMON -> ShadowSummoner.summon(player, msg.shadowId);
            case DISMISS -> ShadowSummoner.dismiss(player, msg.shadowId);
            case RENAME -> ShadowSummoner.rename(player, msg.shadowId, msg.arg);
            case BEHAVIOR -> ShadowSummoner.setBehavior(player, msg.shadowId, msg.value);
            case REMOVE -> ShadowSummoner.removePermanently(player, msg.shadowId);
            case TELEPORT -> ShadowSummoner.teleportSwap(player, msg.shadowId);
            case ASSIGN_SLOT -> ShadowSummoner.assignSlot(player, msg.shadowId, msg.value);
            case TOGGLE_SLOT -> ShadowSummoner.toggleSlot(player, msg.value);
            case TOGGLE_EYES -> {
                // Not togglable while the scroll option is enabled.
                if (!ShadowConfig.SHADOW_EYES_SCROLL.get()) {
                    ShadowSummoner.toggleShadowEyes(player);
                }
            }
            // shadowId is not passed here; only value identifies the target.
            case ATTACK_TARGET -> ShadowSummoner.attackTarget(player, msg.value);
            case DISMISS_ALL -> ShadowSummoner.dismissAll(player);
            // As with TOGGLE_EYES, opening storage from the menu is refused while its scroll
            // option is on.
            case OPEN_STORAGE -> {
                if (!ShadowConfig.SHADOW_STORAGE_SCROLL.get()) {
                    ShadowSummoner.openStorage(player);
                }
            }
            case TOGGLE_PICKUP -> ShadowSummoner.togglePickup(player, msg.shadowId);
            case SUMMON_ALL -> ShadowSummoner.summonAll(player);
            case AGGRO -> ShadowSummoner.setAggroMode(player, msg.shadowId, msg.value);
            // Here value and the parsed count from arg are passed together. For example, arg "250"
            // gives a count of 100 and an empty arg gives 1.
            case SPEND_POINT -> ShadowSummoner.spendPoints(
                    player, msg.shadowId, msg.value, bulkCount(msg.arg));
            // Like the storage action, despawning wild shadows from the menu is refused while its
            // scroll option is on.
            case DESPAWN_WILD -> {
                if (!ShadowConfig.WILD_SHADOWS_SCROLL.get()) {
                    ShadowSummoner.despawnWildShadows(player);
                }
            }
            case OPEN_MOUNT -> ShadowSummoner.openMountInventory(player, msg.shadowId);
            case FUSE -> {
                // arg holds the second shadow's UUID; malformed input is ignored.
                try {
                    // The catch also covers any IllegalArgumentException thrown from fuseShadows
                    // itself, not only a parse failure.
                    ShadowSummoner.fuseShadows(player, msg.shadowId, UUID.fromString(msg.arg));
                } catch (IllegalArgumentException e) {
                }
            }
            case OPEN_EQUIPMENT -> ShadowSummoner.openEquipment(player, msg.shadowId);
            default -> {
            }
        }
    }

    /**
     * Parses the bulk count from arg; 1 when missing or invalid.
     */
    private static int bulkCount(String arg) {
        // A null or empty arg counts as a single point.
        if (arg == null || arg.isEmpty()) return 1;
        // Traced values: "40" gives 40, "-5" gives max(1, -5) = 1, and "abc" throws and so returns
        // 1.
        try {
            // Clamped to between one and a hundred.
            return Math.max(1, Math.min(100, Integer.parseInt(arg)));
        } catch (NumberFormatException e) {
            return 1;
        }
    }
}
