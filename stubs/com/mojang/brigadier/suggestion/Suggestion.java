// Stand-in for Mojang Brigadier (not the real class): only what ValroRa calls.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;

public class Suggestion {
    private final String text;
    private final Message tooltip;

    public Suggestion(String text, Message tooltip) { this.text = text; this.tooltip = tooltip; }

    public String getText() { return text; }
    public Message getTooltip() { return tooltip; }
    /**
     * Only the text, unlike Brigadier, whose toString also shows range and tooltip.
     */
    @Override public String toString() { return text; }
}
