// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/** Literal text (args == null) or a translation key with its arguments, plus a style and siblings. */
public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");

    final String text;
    final Object[] args;
    private Style style = Style.f_131099_;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    @Override public Style m_7383_() { return style; }
    @Override public List<Component> m_7360_() { return siblings; }

    public MutableComponent m_6270_(Style style) { this.style = style; return this; }                       // setStyle
    public MutableComponent m_130948_(Style style) { return m_6270_(style.m_131146_(this.style)); }          // withStyle
    public MutableComponent m_130938_(UnaryOperator<Style> op) { return m_6270_(op.apply(style)); }         // withStyle
    public MutableComponent m_130940_(ChatFormatting f) { return m_6270_(style.m_131157_(f)); }              // withStyle

    public MutableComponent m_130944_(ChatFormatting... formats) {                                          // withStyle
        for (ChatFormatting f : formats) m_130940_(f);
        return this;
    }

    public MutableComponent m_7220_(Component sibling) { siblings.add(sibling); return this; }             // append
    public MutableComponent m_130946_(String text) { return m_7220_(Component.m_237113_(text)); }           // append

    @Override
    public MutableComponent m_6879_() { return new MutableComponent(text, args == null ? null : args.clone()); }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = m_6879_().m_6270_(style);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public void visitParts(Style parent, BiConsumer<Style, String> out) {
        Style own = style.m_131146_(parent);
        if (args == null) {
            out.accept(own, text);
        } else {
            // Minecraft accepts only %s and %% and shows the translated string unformatted on a
            // bad format or an index past the arguments. This stub also fills %d and puts empty
            // text for a missing argument.
            String format = Language.m_128107_().m_6834_(text);
            Matcher m = FORMAT.matcher(format);
            int last = 0, next = 0;
            while (m.find()) {
                out.accept(own, format.substring(last, m.start()));
                last = m.end();
                if (m.group(2).equals("%")) {
                    out.accept(own, "%");
                    continue;
                }
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object arg = index < args.length ? args[index] : "";
                if (arg instanceof Component c) c.visitParts(own, out);
                else out.accept(own, String.valueOf(arg));
            }
            out.accept(own, format.substring(last));
        }
        for (Component sibling : siblings) sibling.visitParts(own, out);
    }

    @Override
    public String getString() {
        StringBuilder b = new StringBuilder();
        visitParts(Style.f_131099_, (s, t) -> b.append(t));
        return b.toString();
    }

    /**
     * Minecraft's toString gives a debug form with contents, siblings and style, but this stub
     * returns the plain text.
     */
    @Override
    public String toString() { return getString(); }
}
