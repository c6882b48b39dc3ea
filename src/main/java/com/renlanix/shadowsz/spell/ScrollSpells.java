package com.renlanix.shadowsz.spell;

import com.renlanix.shadowsz.shadow.ShadowSummoner;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/** Shared pre-cast gate for the umbral scroll spells: attunement (you must have bound the shadows
 *  to you) plus a per-spell enable switch from config. Only server players can pass. */
final class ScrollSpells {
    private ScrollSpells() {}

    /**
     * Attunement is checked before the scroll switch, so an unattuned player sees only the
     * attunement message. Messages go to the action bar. Other casters fail without a message.
     */
    static boolean canCast(LivingEntity entity, boolean scrollEnabled) {
        if (entity instanceof ServerPlayer player) {
            if (!ShadowSummoner.isAttuned(player)) {
                player.displayClientMessage(Component.literal("You haven't bound the shadows to you yet.")
                        .withStyle(ChatFormatting.RED), true);
                return false;
            }
            if (!scrollEnabled) {
                player.displayClientMessage(Component.literal(
                                "This scroll is inert here \u2014 the power answers to its key.")
                        .withStyle(ChatFormatting.RED), true);
                return false;
            }
        } else {
            return false;
        }
        return true;
    }
}
