// Stand-in for Minecraft Forge 47 (not a real Forge class): the config file reader/writer behind ForgeConfigSpec.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A small TOML subset: tables, key = value, booleans, numbers, strings, lists (may span lines). */
final class TomlLite {
    private final String text;
    private int pos;

    private TomlLite(String text) { this.text = text; }

    static Map<String, Object> read(List<String> lines) {
        Map<String, Object> out = new HashMap<>();
        String table = "";
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("[") && !line.contains("=")) {
                table = line.substring(1, line.lastIndexOf(']')).trim();
                continue;
            }
            int eq = line.indexOf('=');
            if (eq < 0) continue;
            String key = line.substring(0, eq).trim().replace("\"", "");
            StringBuilder value = new StringBuilder(line.substring(eq + 1).trim());
            while (value.toString().startsWith("[") && depth(value) > 0 && i + 1 < lines.size())
                value.append(' ').append(lines.get(++i).trim());
            TomlLite p = new TomlLite(value.toString());
            Object v = p.value();
            if (v != null) out.put(table.isEmpty() ? key : table + "." + key, v);
        }
        return out;
    }

    private static int depth(CharSequence s) {
        int d = 0;
        boolean quoted = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' && (i == 0 || s.charAt(i - 1) != '\\')) quoted = !quoted;
            else if (!quoted && c == '[') d++;
            else if (!quoted && c == ']') d--;
        }
        return d;
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    /** Returns null for anything it does not understand. */
    private Object value() {
        skipSpace();
        if (pos >= text.length()) return null;
        char c = text.charAt(pos);
        // Only basic double-quoted strings are read, and of TOML's escapes only \n and \t are
        // decoded; any other backslash keeps just the next character, so \r reads as the letter r,
        // unlike TOML. A triple-quoted string stops at its second quote and comes back as an empty
        // string.
        if (c == '"') {
            StringBuilder s = new StringBuilder();
            for (pos++; pos < text.length(); pos++) {
                char ch = text.charAt(pos);
                if (ch == '"') { pos++; return s.toString(); }
                if (ch == '\\' && pos + 1 < text.length()) {
                    char e = text.charAt(++pos);
                    s.append(e == 'n' ? '\n' : e == 't' ? '\t' : e);
                } else s.append(ch);
            }
            return null;
        }
        if (c == '[') {
            pos++;
            List<Object> list = new ArrayList<>();
            while (true) {
                skipSpace();
                if (pos >= text.length()) return null;
                if (text.charAt(pos) == ']') { pos++; return list; }
                Object v = value();
                if (v == null) return null;
                list.add(v);
                skipSpace();
                if (pos < text.length() && text.charAt(pos) == ',') pos++;
            }
        }
        // Some valid TOML matches neither pattern here and gives null, so the key is treated as
        // absent: single-quoted strings, inline tables, hex, octal or binary integers, inf and
        // nan.
        int start = pos;
        while (pos < text.length() && ",]#".indexOf(text.charAt(pos)) < 0 && !Character.isWhitespace(text.charAt(pos))) pos++;
        String word = text.substring(start, pos).replace("_", "");
        if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
        try {
            if (word.matches("[+-]?\\d+")) {
                long l = Long.parseLong(word);
                return l == (int) l ? (Object) (int) l : (Object) l;
            }
            return word.matches("[+-]?[\\d.]+([eE][+-]?\\d+)?") ? (Object) Double.parseDouble(word) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static List<String> write(List<ForgeConfigSpec.ConfigValue<?>> entries, Map<String, String[]> sectionComments, Map<String, Object> values) {
        Map<String, List<ForgeConfigSpec.ConfigValue<?>>> tables = new LinkedHashMap<>();
        tables.put("", new ArrayList<>());
        for (ForgeConfigSpec.ConfigValue<?> v : entries) {
            int dot = v.key.lastIndexOf('.');
            tables.computeIfAbsent(dot < 0 ? "" : v.key.substring(0, dot), k -> new ArrayList<>()).add(v);
        }
        List<String> out = new ArrayList<>();
        tables.forEach((table, list) -> {
            if (list.isEmpty()) return;
            String indent = table.isEmpty() ? "" : "\t";
            if (!table.isEmpty()) {
                for (String c : sectionComments.getOrDefault(table, new String[0])) out.add("#" + c);
                out.add("[" + table + "]");
            }
            for (ForgeConfigSpec.ConfigValue<?> v : list) {
                for (String c : v.comment) out.add(indent + "#" + c);
                if (v.range != null) out.add(indent + "#Range: " + v.range);
                out.add(indent + v.key.substring(table.isEmpty() ? 0 : table.length() + 1) + " = " + format(values.get(v.key)));
            }
            out.add("");
        });
        return out;
    }

    private static String format(Object v) {
        if (v instanceof String s) return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + '"';
        if (v instanceof List<?> l) {
            List<String> parts = new ArrayList<>();
            for (Object o : l) parts.add(format(o));
            return "[" + String.join(", ", parts) + "]";
        }
        return String.valueOf(v);
    }
}
