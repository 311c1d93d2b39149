// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Unlike the real class, there is no equals, so equal colors differ by identity.
 */
public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int m_131265_() { return value; } // getValue

    public static TextColor m_131266_(int rgb) { return new TextColor(rgb & 0xFFFFFF, null); } // fromRgb

    public static TextColor m_131270_(ChatFormatting format) {                             // fromLegacyFormat
        return format.m_126664_() ? new TextColor(format.m_126665_(), format.m_126666_()) : null;
    }

    /** serialize: the format's name or #RRGGBB; parseColor reads either back. */
    public String m_131274_() { return name != null ? name : String.format("#%06X", value); }

    public static TextColor m_131268_(String text) {
        if (text.startsWith("#")) return m_131266_(Integer.parseInt(text.substring(1), 16));
        for (ChatFormatting f : ChatFormatting.values()) {
            if (f.m_126666_().equals(text)) return m_131270_(f);
        }
        return null;
    }

    @Override public String toString() { return m_131274_(); }
}
