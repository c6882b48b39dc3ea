/*
 * Carries the player's yes or no answer to the attunement prompt as a single boolean. On the
 * server, handle drops anything that is not from a ServerPlayer, as well as any refusal. It then
 * checks the game rules and then the attunement limit, and grants powers only if both pass. Each
 * failed check sends the player a chat message and stops there.
 */
package com.renlanix.shadowsz.network;

import com.renlanix.shadowsz.ModGameRules;
import com.renlanix.shadowsz.shadow.ShadowSummoner;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Answers the attunement prompt. The server checks the game rules and the
 * attunement limit before granting powers.
 */
public record AttunementChoiceC2S(boolean accept)
        implements CustomPacketPayload {
    public static final Type<AttunementChoiceC2S> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("shadowsz", "attunement_choice"));

    public static final StreamCodec<FriendlyByteBuf, AttunementChoiceC2S> STREAM_CODEC =
            StreamCodec.of(
                    (buf, m) -> buf.writeBoolean(m.accept),
                    buf -> new AttunementChoiceC2S(buf.readBoolean()));

    @Override
    public Type<AttunementChoiceC2S> type() {
        return TYPE;
    }

    public static void handle(AttunementChoiceC2S msg, IPayloadContext ctx) {
        // Only a server-side context yields a ServerPlayer, so the payload does nothing anywhere
        // else.
        if (!(ctx.player() instanceof ServerPlayer player)) return;
        if (!msg.accept) return; // declining does nothing
        // The game-rule check runs first, so a player barred by the rules gets that refusal rather
        // than the limit message.
        if (!ModGameRules.canAttune(player)) {
            player.sendSystemMessage(
                    ModGameRules.refusal());
            return;
        }
        // Refuse while the attunement limit is reached.
        if (ShadowSummoner.attunementFull(player)) {
            player.sendSystemMessage(Component.literal(
                    "The shadows already answer to as many as they will. "
                            + "None can be bound until another lets them go.")
                    .withStyle(ChatFormatting.RED));
            return;
        }
        // Reached only when the player accepted, the rules allow it and the limit has room.
        ShadowSummoner.grantPowers(player);
    }
}
