// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Whoever receives a command's feedback: an entity, the server console, or nobody. */
public interface CommandSource {
    void m_213846_(Component message); // sendSystemMessage

    /**
     * These default to true here; in the game each implementor must define them.
     */
    default boolean m_6999_() { return true; } // acceptsSuccess
    default boolean m_7028_() { return true; } // acceptsFailure
    default boolean m_6102_() { return true; } // shouldInformAdmins
}
