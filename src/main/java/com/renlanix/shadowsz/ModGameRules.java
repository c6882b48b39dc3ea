package com.renlanix.shadowsz;

import com.renlanix.shadowsz.config.ShadowConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;

/**
 * Server-wide switches that limit who may attune to the shadows.
 *
 *  - {@code shadowszRestrictPowers} (gamerule): non-operators may not attune to the shadows.
 *  - {@link ShadowConfig#GRANT_BY_COMMAND_ONLY} (config): nobody may attune on their own.
 *
 * Operators are exempt from the gamerule only.
 */
public final class ModGameRules {

    /** Vanilla's operator permission level. */
    private static final int OP_LEVEL = 2;

    /** Whether shadow powers are withheld from everyone but operators. */
    public static GameRules.Key<GameRules.BooleanValue> RESTRICT_POWERS;

    private ModGameRules() {}

    /** Called from the mod constructor. */
    public static void register() {
        // The default is false, so powers stay open to everyone until a server turns the gamerule
        // on.
        RESTRICT_POWERS = GameRules.register("shadowszRestrictPowers", GameRules.Category.PLAYER,
                GameRules.BooleanValue.create(false));
    }

    /** Whether the server's rules forbid this player from attuning and using shadow powers. */
    public static boolean restricted(ServerPlayer player) {
        // RESTRICT_POWERS is null until register() has run, and until then nobody counts as
        // restricted.
        return RESTRICT_POWERS != null
                && player.server.getGameRules().getBoolean(RESTRICT_POWERS);
    }

    /** Whether shadows may only be granted by an operator (the config switch). */
    public static boolean commandOnly() {
        return ShadowConfig.GRANT_BY_COMMAND_ONLY.get();
    }

    /** Whether this player may attune and use shadow powers right now. */
    public static boolean canAttune(ServerPlayer player) {
        // The config switch is checked first and cannot be bypassed: with it on, even an operator
        // gets false. The gamerule alone still lets operators through.
        return !commandOnly() && (!restricted(player) || player.hasPermissions(OP_LEVEL));
    }

    /** Whether this command source may attune {@code target}'s shadows. */
    public static boolean canAttune(CommandSourceStack source, ServerPlayer target) {
        // Operator status is read from the command source, not the target, so an operator's
        // command may attune a non-operator. The config switch does not block it: with the switch
        // on, this command is the only way the power is given out.
        return !restricted(target) || source.hasPermission(OP_LEVEL);
    }

    /** The message a denied player is given for the reason they were denied. */
    public static Component refusal() {
        // The config switch is tested first because it denies everyone, operators included. The
        // message has to name that reason rather than the gamerule.
        return Component.literal(commandOnly()
                ? "The shadows are not yours to claim. Only the server's operators may bestow them."
                : "The shadows do not answer to you. Only the server's operators may claim their power.")
                .withStyle(ChatFormatting.RED);
    }
}
