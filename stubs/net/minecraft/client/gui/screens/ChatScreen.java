// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** The chat input (its starting text is not kept). */
public class ChatScreen extends Screen {
    public ChatScreen(String initial) {
        super(Component.m_237113_("Chat"));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
