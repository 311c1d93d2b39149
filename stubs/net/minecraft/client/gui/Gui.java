// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

/** The in-game HUD: the action bar (printed when set) and the chat. */
public class Gui {
    private final ChatComponent chat = new ChatComponent();

    /**
     * Unlike Minecraft, animateColor is ignored.
     */
    public void m_93063_(Component message, boolean animateColor) { // setOverlayMessage
        System.out.println("[action bar] " + message.getString());
    }

    public ChatComponent m_93076_() { // getChat
        return chat;
    }
}
