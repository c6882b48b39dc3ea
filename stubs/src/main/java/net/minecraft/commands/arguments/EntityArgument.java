// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

/** A player name or {@code @a} (every online player), resolved against the online players when the command runs. */
public class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {}

    public static EntityArgument players() {
        return new EntityArgument();
    }

    @Override
    public String parse(String word) {
        return word;
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        PlayerList players = context.getSource().getServer().getPlayerList();
        String word = context.getArgument(name, String.class);
        List<ServerPlayer> found = word.equals("@a") ? players.getPlayers()
                : players.getPlayerByName(word) == null ? List.of() : List.of(players.getPlayerByName(word));
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        return found;
    }
}
