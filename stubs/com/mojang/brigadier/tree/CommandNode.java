// Stand-in for Mojang Brigadier (not the real class): only what ValroRa calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

/** One node: a literal (type == null) or an argument of the given type. */
public class CommandNode<S> {
    private final String name;
    /**
     * A null type marks a literal; Brigadier uses LiteralCommandNode and ArgumentCommandNode
     * subclasses instead.
     */
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private final SuggestionProvider<S> suggestions;
    private Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement,
                       SuggestionProvider<S> suggestions) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
        this.suggestions = suggestions;
    }

    public String getName() { return name; }
    public Command<S> getCommand() { return command; }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }
    public CommandNode<S> getChild(String name) { return children.get(name); }
    public boolean canUse(S source) { return requirement.test(source); }

    public void addChild(CommandNode<S> node) {
        CommandNode<S> old = children.get(node.name);
        if (old == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) old.command = node.command;
        node.children.values().forEach(old::addChild);
    }

    /** A literal matching the next word hides the arguments, as in Brigadier. */
    public Collection<CommandNode<S>> getRelevantNodes(StringReader input) {
        int start = input.getCursor();
        int end = input.getString().indexOf(' ', start);
        CommandNode<S> literal = children.get(input.getString().substring(start, end < 0 ? input.getString().length() : end));
        if (literal != null && literal.type == null) return List.of(literal);
        return children.values().stream().filter(c -> c.type != null).toList();
    }

    public void parse(StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (type == null) {
            String rest = reader.getRemaining();
            if (!rest.startsWith(name) || rest.length() > name.length() && rest.charAt(name.length()) != ' ') {
                throw CommandSyntaxException.error(reader, "Expected literal " + name);
            }
            reader.setCursor(start + name.length());
        } else {
            context.withArgument(name, type.parse(reader));
        }
        context.withNode(this, start, reader.getCursor());
    }

    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder)
            throws CommandSyntaxException {
        if (type != null) {
            return suggestions != null ? suggestions.getSuggestions(context, builder) : type.listSuggestions(context, builder);
        }
        // A literal that does not match still returns the builder's result at the builder's start,
        // where Brigadier returns Suggestions.empty().
        if (name.toLowerCase(Locale.ROOT).startsWith(builder.getRemainingLowerCase())) builder.suggest(name);
        return builder.buildFuture();
    }
}
