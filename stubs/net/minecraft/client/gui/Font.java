// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** A fixed-width font: every character is 6 pixels wide, lines are 9 high. */
public class Font {
    private static final int CHAR_WIDTH = 6;

    public int m_92895_(String text) { // width
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int m_92852_(Component text) { // width
        return m_92895_(text.getString());
    }

    /** split: word-wraps the text to the width, one sequence per line (each line keeps the text's own style). */
    public List<FormattedCharSequence> m_92923_(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                if (line.length() > 0 && line.length() + 1 + word.length() > perLine) {
                    lines.add(FormattedCharSequence.m_13714_(line.toString(), text.m_7383_()));
                    line.setLength(0);
                }
                while (word.length() > perLine) {
                    lines.add(FormattedCharSequence.m_13714_(word.substring(0, perLine), text.m_7383_()));
                    word = word.substring(perLine);
                }
                line.append(line.length() > 0 ? " " : "").append(word);
            }
            lines.add(FormattedCharSequence.m_13714_(line.toString(), text.m_7383_()));
        }
        return lines;
    }

    /** Stand-in: the plain text of a sequence. */
    public static String text(FormattedCharSequence sequence) {
        StringBuilder out = new StringBuilder();
        sequence.accept((index, style, codePoint) -> {
            out.appendCodePoint(codePoint);
            return true;
        });
        return out.toString();
    }
}
