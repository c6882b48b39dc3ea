// Stand-in for Mojang's brigadier: not the real code, written from the mod's calls so that it builds and runs.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

/** Only the single-word kind. */
public class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {}

    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String word) {
        return word;
    }
}
