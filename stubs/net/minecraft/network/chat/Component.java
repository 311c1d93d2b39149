// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.Message;
import java.util.List;
import java.util.function.BiConsumer;

public interface Component extends Message {
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null); }          // literal
    static MutableComponent m_237115_(String key) { return new MutableComponent(key, new Object[0]); }   // translatable
    static MutableComponent m_237119_() { return m_237113_(""); }                                       // empty

    Style m_7383_();                   // getStyle
    List<Component> m_7360_();         // getSiblings
    MutableComponent m_6881_();        // copy
    MutableComponent m_6879_();        // plainCopy

    /** Stand-in helper: each piece of text with its full style, in reading order. */
    void visitParts(Style parent, BiConsumer<Style, String> out);

    /** A plain JSON form (text/translate/with/colour/flags/extra; click and hover events stay behind) for FriendlyByteBuf. */
    class Serializer {
        private static final String[] FLAGS = {"bold", "italic", "underlined", "strikethrough", "obfuscated"};

        public static String m_130703_(Component c) { return toJson(c).toString(); } // toJson

        public static MutableComponent m_130701_(String json) { return fromJson(new JsonParser().parse(json)); } // fromJson

        static JsonObject toJson(Component c) {
            MutableComponent m = (MutableComponent) c;
            JsonObject o = new JsonObject();
            if (m.args == null) {
                o.addProperty("text", m.text);
            } else {
                o.addProperty("translate", m.text);
                JsonArray with = new JsonArray();
                for (Object a : m.args) with.add(a instanceof Component ac ? toJson(ac) : new com.google.gson.JsonPrimitive(String.valueOf(a)));
                o.add("with", with);
            }
            Style s = m.m_7383_();
            if (s.m_131135_() != null) o.addProperty("color", s.m_131135_().m_131274_());
            Boolean[] flags = s.flags();
            for (int i = 0; i < FLAGS.length; i++) if (flags[i] != null) o.addProperty(FLAGS[i], flags[i]);
            if (!m.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sib : m.m_7360_()) extra.add(toJson(sib));
                o.add("extra", extra);
            }
            return o;
        }

        /**
         * Minecraft also accepts a bare JSON string as literal text and a JSON array as a first
         * component with the rest appended. Here both fail in getAsJsonObject.
         */
        static MutableComponent fromJson(JsonElement json) {
            JsonObject o = json.getAsJsonObject();
            MutableComponent m;
            if (o.has("translate")) {
                JsonArray with = o.has("with") ? o.getAsJsonArray("with") : new JsonArray();
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) {
                    JsonElement a = with.get(i);
                    args[i] = a.isJsonObject() ? fromJson(a) : a.getAsString();
                }
                m = new MutableComponent(o.get("translate").getAsString(), args);
            } else {
                m = Component.m_237113_(o.get("text").getAsString());
            }
            Boolean[] flags = new Boolean[FLAGS.length];
            for (int i = 0; i < FLAGS.length; i++) if (o.has(FLAGS[i])) flags[i] = o.get(FLAGS[i]).getAsBoolean();
            m.m_6270_(Style.of(o.has("color") ? TextColor.m_131268_(o.get("color").getAsString()) : null, flags));
            if (o.has("extra")) for (JsonElement e : o.getAsJsonArray("extra")) m.m_7220_(fromJson(e));
            return m;
        }
    }
}
