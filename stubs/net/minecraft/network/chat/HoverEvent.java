// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.network.chat;

/** What hovering a chat line shows; kept on the Style. */
public class HoverEvent {
    public static class Action<T> {
        public static final Action<Component> f_130831_ = new Action<>(); // SHOW_TEXT
    }

    /**
     * Both arguments are dropped, while Minecraft's HoverEvent stores them.
     */
    public <T> HoverEvent(Action<T> action, T value) {
    }
}
