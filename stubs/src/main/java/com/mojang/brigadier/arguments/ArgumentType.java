// Stand-in for Mojang's brigadier: not the real code, written from the mod's calls so that it builds and runs.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Parses one space-free word of the command line into a value. */
public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
