// Stand-in for Mojang Brigadier (not the real class): only what ValroRa calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private enum Kind { WORD, GREEDY }
    private final Kind kind;

    private StringArgumentType(Kind kind) { this.kind = kind; }

    /**
     * Brigadier also has string() for quoted phrases; this stub offers only word() and
     * greedyString().
     */
    public static StringArgumentType word() { return new StringArgumentType(Kind.WORD); }
    public static StringArgumentType greedyString() { return new StringArgumentType(Kind.GREEDY); }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        if (kind == Kind.GREEDY) {
            String text = reader.getRemaining();
            reader.setCursor(reader.getString().length());
            return text;
        }
        return kind == Kind.WORD ? reader.readUnquotedString() : reader.readString();
    }
}
