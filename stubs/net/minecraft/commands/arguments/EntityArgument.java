// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Players by name (through the server's player list) or by @s, @p, @r, @a. No selector options. */
public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    /** What was typed: a player name, or '@' and the selector letter. */
    public record Selector(String name, char type) {
        List<ServerPlayer> find(CommandSourceStack source) {
            List<ServerPlayer> all = source.m_81377_().m_6846_().m_11314_();
            ServerPlayer self = source.m_230896_();
            List<ServerPlayer> found = new ArrayList<>();
            switch (type) {
                case 0 -> { ServerPlayer p = source.m_81377_().m_6846_().m_11255_(name); if (p != null) found.add(p); }
                case 's' -> { if (self != null) found.add(self); }
                // With no player as the source, this takes the first listed player, while
                // Minecraft picks the one nearest the source's position.
                case 'p' -> { if (self != null) found.add(self); else if (!all.isEmpty()) found.add(all.get(0)); } // the source's own player is nearest
                case 'r' -> { if (!all.isEmpty()) found.add(all.get(source.m_81372_().f_46441_.m_188503_(all.size()))); }
                default -> found.addAll(all);
            }
            return found;
        }
    }

    private static final SimpleCommandExceptionType NO_PLAYERS =
            new SimpleCommandExceptionType(Component.m_237113_("No player was found"));
    private final boolean single;

    private EntityArgument(boolean single) { this.single = single; }

    public static EntityArgument m_91466_() { return new EntityArgument(true); }  // player
    public static EntityArgument m_91470_() { return new EntityArgument(false); } // players

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException { // getPlayer
        return m_91477_(ctx, name).iterator().next();
    }

    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException { // getPlayers
        // There is no permission check on selectors here, while Minecraft requires level 2 to use
        // one.
        List<ServerPlayer> found = ctx.getArgument(name, Selector.class).find(ctx.getSource());
        if (found.isEmpty()) throw NO_PLAYERS.create();
        return found;
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char type = reader.canRead() ? reader.read() : ' ';
            if ("spra".indexOf(type) < 0) {
                reader.setCursor(start);
                throw CommandSyntaxException.error(reader, type == 'e'
                        ? "Only players may be affected by this command, but the provided selector includes entities"
                        : "Unknown selector type '@" + type + "'");
            }
            if (single && type == 'a') {
                reader.setCursor(start);
                throw CommandSyntaxException.error(reader,
                        "Only one player is allowed, but the provided selector allows more than one");
            }
            return new Selector(null, type);
        }
        String name = reader.readString();
        // Names only: a UUID, being longer than 16 characters, is rejected here, while Minecraft
        // accepts it.
        if (name.isEmpty() || name.length() > 16) {
            reader.setCursor(start);
            throw CommandSyntaxException.error(reader, "Invalid name or UUID");
        }
        return new Selector(name, (char) 0);
    }
}
