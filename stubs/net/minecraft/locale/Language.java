// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/** English only: every assets/<namespace>/lang/en_us.json found on the classpath. */
public final class Language {
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    public static Language m_128107_() { // getInstance
        if (instance == null) {
            instance = new Language();
            instance.load();
        }
        return instance;
    }

    public String m_6834_(String key) { return table.getOrDefault(key, key); } // getOrDefault

    private void load() {
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    File[] namespaces = new File(url.toURI()).listFiles();
                    for (File ns : namespaces == null ? new File[0] : namespaces) {
                        File lang = new File(ns, "lang/en_us.json");
                        if (lang.isFile()) read(lang.toURI().toURL().openStream());
                    }
                } else if (url.openConnection() instanceof JarURLConnection jar) {
                    JarFile file = jar.getJarFile();
                    for (Enumeration<JarEntry> e = file.entries(); e.hasMoreElements(); ) {
                        JarEntry entry = e.nextElement();
                        if (entry.getName().matches("assets/[^/]+/lang/en_us\\.json")) read(file.getInputStream(entry));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the language files", e);
        }
    }

    private void read(InputStream in) throws java.io.IOException {
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject json = new JsonParser().parse(reader).getAsJsonObject();
            // Values are stored as written, while Minecraft's loader rewrites number format codes
            // such as %d into %s.
            for (Map.Entry<String, JsonElement> e : json.entrySet()) table.put(e.getKey(), e.getValue().getAsString());
        }
    }
}
