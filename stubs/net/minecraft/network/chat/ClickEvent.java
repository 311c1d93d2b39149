// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.network.chat;

/** What clicking a chat line does; kept on the Style. */
public class ClickEvent {
    public enum Action { SUGGEST_COMMAND, COPY_TO_CLIPBOARD }

    /**
     * Both arguments are dropped, while Minecraft's ClickEvent stores the action and the value.
     */
    public ClickEvent(Action action, String value) {
    }
}
