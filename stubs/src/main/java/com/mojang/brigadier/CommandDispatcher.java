// Stand-in for Mojang's brigadier: not the real code, written from the mod's calls so that it builds and runs.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Holds the registered commands and runs a space-separated line through them. */
public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new HashMap<>();

    /** Registers a top-level command (a later one with the same name replaces it). */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.put(command.getLiteral(), command);
        return command;
    }

    /** Runs {@code input} (no leading slash) as {@code source}; returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.trim().split(" +");
        Map<String, Object> args = new HashMap<>();
        CommandSyntaxException[] error = {null};
        Command<S> command = match(new ArrayList<>(roots.values()), words, 0, source, args, error);
        if (command != null) return command.run(new CommandContext<>(source, args));
        if (error[0] != null) throw error[0];
        throw new CommandSyntaxException("Unknown or incomplete command: " + input);
    }

    /** Depth-first: the first path whose nodes all accept the words and whose last node runs something. */
    private Command<S> match(List<ArgumentBuilder<S, ?>> nodes, String[] words, int i, S source,
            Map<String, Object> args, CommandSyntaxException[] error) {
        for (ArgumentBuilder<S, ?> node : nodes) {
            if (!node.getRequirement().test(source)) continue;
            String name = null;
            if (node instanceof LiteralArgumentBuilder<?> literal) {
                if (!literal.getLiteral().equals(words[i])) continue;
            } else if (node instanceof RequiredArgumentBuilder<?, ?> argument) {
                try {
                    args.put(name = argument.getName(), argument.getType().parse(words[i]));
                } catch (CommandSyntaxException e) {
                    if (error[0] == null) error[0] = e;
                    continue;
                }
            }
            Command<S> found = i + 1 == words.length ? node.getCommand()
                    : match(node.getArguments(), words, i + 1, source, args, error);
            if (found != null) return found;
            if (name != null) args.remove(name);
        }
        return null;
    }
}
