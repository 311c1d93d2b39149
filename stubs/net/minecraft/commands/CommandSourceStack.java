// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    private static final SimpleCommandExceptionType NOT_PLAYER =
            new SimpleCommandExceptionType(Component.m_237113_("A player is required to run this command here"));

    private final CommandSource source;
    private final ServerLevel level;
    private final int permission;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, Vec3 position, Vec2 rotation, ServerLevel level, int permission,
                              String textName, Component displayName, MinecraftServer server, @Nullable Entity entity) {
        // Position, rotation and text name are dropped, while Minecraft keeps them for its
        // getters.
        this(source, level, permission, displayName, server, entity, false);
    }

    private CommandSourceStack(CommandSource source, ServerLevel level, int permission, Component displayName,
                               MinecraftServer server, Entity entity, boolean silent) {
        this.source = source;
        this.level = level;
        this.permission = permission;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    public CommandSourceStack m_81324_() { // withSuppressedOutput
        return new CommandSourceStack(source, level, permission, displayName, server, entity, true);
    }

    public CommandSourceStack m_81325_(int permission) { // withPermission
        return new CommandSourceStack(source, level, permission, displayName, server, entity, silent);
    }

    public boolean m_6761_(int level) { return permission >= level; } // hasPermission
    public MinecraftServer m_81377_() { return server; }             // getServer
    public ServerLevel m_81372_() { return level; }                  // getLevel
    @Nullable public ServerPlayer m_230896_() { return entity instanceof ServerPlayer p ? p : null; } // getPlayer

    public ServerPlayer m_81375_() throws CommandSyntaxException { // getPlayerOrException
        if (entity instanceof ServerPlayer p) return p;
        throw NOT_PLAYER.create();
    }

    /** sendSuccess: to the source; when broadcast, also to the other operators as "[name: message]". */
    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        boolean toSource = source.m_6999_() && !silent;
        boolean toAdmins = broadcast && source.m_6102_() && !silent;
        if (!toSource && !toAdmins) return;
        Component text = message.get();
        if (toSource) source.m_213846_(text);
        if (toAdmins && server != null) {
            Component note = Component.m_237119_().m_130946_("[").m_7220_(displayName).m_130946_(": ").m_7220_(text)
                    .m_130946_("]").m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC);
            // No game rule is checked and the server console gets no copy, while Minecraft checks
            // the command-feedback and admin-logging rules first.
            for (ServerPlayer p : server.m_6846_().m_11314_()) {
                if (p != source && server.m_6846_().m_11303_(p.m_36316_())) p.m_213846_(note);
            }
        }
    }

    public void m_81352_(Component message) { // sendFailure (red)
        if (source.m_7028_() && !silent) source.m_213846_(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }
}
