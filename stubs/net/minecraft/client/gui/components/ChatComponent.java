// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** The chat log; each message is printed as it arrives. */
public class ChatComponent {
    public final List<Component> messages = new ArrayList<>();

    /**
     * The flag is ignored here; Minecraft also clears the sent-message history when it is true.
     */
    public void m_93795_(boolean clearSentMsgHistory) { // clearMessages
        messages.clear();
    }
}
