// Stand-in for Minecraft Forge 47 (not the real class): only what ValroRa and the host call.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A config spec holding its values. The file is a small TOML subset: {@code [section]} headers,
 * {@code key = value} lines (booleans, integers, decimals, "strings", [lists]) and {@code #} comments.
 * Like Forge: missing or mistyped values take their default, out-of-range numbers are clamped,
 * a list with bad elements loses them (default when none is left), and a corrected file is written back.
 */
public class ForgeConfigSpec {
    private static final Logger LOGGER = LogManager.getLogger();

    private final List<ConfigValue<?>> entries;
    private final Map<String, String[]> sectionComments;
    private final Map<String, Object> values = new HashMap<>();
    private Path file;
    private boolean loaded;

    private ForgeConfigSpec(List<ConfigValue<?>> entries, Map<String, String[]> sectionComments) {
        this.entries = entries;
        this.sectionComments = sectionComments;
    }

    /** Launcher: how many options the spec defines. */
    public int valueCount() { return entries.size(); }

    /** Launcher: reads the file (defaults when it is absent), corrects it like Forge and writes it back when needed. */
    public void load(Path file) {
        this.file = file;
        Map<String, Object> read = new HashMap<>();
        boolean write = !Files.exists(file);
        if (!write) {
            try {
                read = TomlLite.read(Files.readAllLines(file, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        values.clear();
        for (ConfigValue<?> v : entries) {
            Object raw = read.remove(v.key);
            Object value = raw == null ? v.def : v.test.test(raw) ? raw : v.correct.apply(raw);
            if (raw != null && value != raw)
                LOGGER.warn("Config {}: {} = {} corrected to {}", file.getFileName(), v.key, raw, value);
            write |= value != raw;
            values.put(v.key, value);
        }
        write |= !read.isEmpty(); // unknown keys are dropped
        loaded = true;
        if (write) save();
    }

    public void save() {
        if (file == null) throw new IllegalStateException("Config is not loaded from a file");
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            Files.write(file, TomlLite.write(entries, sectionComments, values), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> entries = new ArrayList<>();
        private final Map<String, String[]> sectionComments = new LinkedHashMap<>();
        private final List<String> path = new ArrayList<>();
        private String[] comment = new String[0];
        private ForgeConfigSpec built;

        public Builder comment(String... lines) {
            comment = lines;
            return this;
        }

        public Builder push(String name) {
            path.addAll(Arrays.asList(name.split("\\.")));
            if (comment.length > 0) sectionComments.put(String.join(".", path), comment);
            comment = new String[0];
            return this;
        }

        public Builder pop() { return pop(1); }

        public Builder pop(int count) {
            // Popping more levels than were pushed makes path.remove throw
            // IndexOutOfBoundsException here, whereas Forge checks the count first and throws
            // IllegalArgumentException.
            for (int i = 0; i < count; i++) path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean def) {
            return add(new BooleanValue(this, name, def));
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(new IntValue(this, name, def, min, max));
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(new DoubleValue(this, name, def, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> def, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(this, name, def,
                    o -> o instanceof List<?> l && l.stream().allMatch(elementValidator),
                    o -> {
                        if (!(o instanceof List<?> l)) return def;
                        List<?> kept = l.stream().filter(elementValidator).toList();
                        return kept.isEmpty() ? def : kept;
                    }, null));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            entries.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            built = new ForgeConfigSpec(entries, sectionComments);
            return built;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final Builder builder;
        final String key;
        final String[] comment;
        final T def;
        final Predicate<Object> test;
        final UnaryOperator<Object> correct;
        final String range;

        ConfigValue(Builder builder, String name, T def, Predicate<Object> test, UnaryOperator<Object> correct, String range) {
            this.builder = builder;
            List<String> full = new ArrayList<>(builder.path);
            full.addAll(Arrays.asList(name.split("\\.")));
            this.key = String.join(".", full);
            this.comment = builder.comment;
            builder.comment = new String[0];
            this.def = def;
            this.test = test;
            this.correct = correct;
            this.range = range;
        }

        private ForgeConfigSpec spec() {
            ForgeConfigSpec spec = builder.built;
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return spec;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T get() { return (T) spec().values.get(key); }

        public void set(T value) { spec().values.put(key, value); }

        public void save() { spec().save(); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder b, String name, boolean def) {
            super(b, name, def, o -> o instanceof Boolean, o -> def, null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder b, String name, int def, int min, int max) {
            super(b, name, def, o -> o instanceof Integer i && i >= min && i <= max,
                    o -> o instanceof Integer i ? (Object) Math.max(min, Math.min(max, i)) : def, min + " ~ " + max);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder b, String name, double def, double min, double max) {
            super(b, name, def, o -> o instanceof Double d && d >= min && d <= max,
                    o -> o instanceof Double d ? (Object) Math.max(min, Math.min(max, d)) : def, min + " ~ " + max);
        }
    }
}
