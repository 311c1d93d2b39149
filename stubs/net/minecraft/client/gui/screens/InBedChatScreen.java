// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.gui.screens;

/** The chat shown while sleeping. */
public class InBedChatScreen extends ChatScreen {
    public InBedChatScreen() {
        super("");
    }
}
