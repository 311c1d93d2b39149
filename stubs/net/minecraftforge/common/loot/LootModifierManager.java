// Stand-in for Minecraft Forge 47 (not the real class): only what ValroRa and the host call.
package net.minecraftforge.common.loot;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** The global loot modifiers, read from the classpath's data packs. */
public class LootModifierManager {
    private static final Logger LOGGER = LogManager.getLogger();
    private static final Map<ResourceLocation, IGlobalLootModifier> MODIFIERS = new LinkedHashMap<>();

    /**
     * Launcher (after the registry events): every data/forge/loot_modifiers/global_loot_modifiers.json on the
     * classpath ("replace": true drops the entries before it), then each entry's data/ns/loot_modifiers/path.json,
     * decoded by the codec registered under its "type". Broken entries are logged and skipped, like Forge.
     */
    public static void load() {
        MODIFIERS.clear();
        List<ResourceLocation> entries = new ArrayList<>();
        try {
            // Forge reads these list files from the loaded data packs in pack priority order. Here
            // the order is whatever the class loader enumerates, and that order decides which
            // earlier entries a "replace": true list clears.
            Enumeration<URL> lists = LootModifierManager.class.getClassLoader().getResources("data/forge/loot_modifiers/global_loot_modifiers.json");
            while (lists.hasMoreElements()) {
                JsonObject list = read(lists.nextElement()).getAsJsonObject();
                if (list.has("replace") && list.get("replace").getAsBoolean()) entries.clear();
                for (JsonElement e : list.getAsJsonArray("entries")) {
                    ResourceLocation id = new ResourceLocation(e.getAsString());
                    if (!entries.contains(id)) entries.add(id);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (ResourceLocation id : entries) {
            URL file = LootModifierManager.class.getClassLoader().getResource("data/" + id.m_135827_() + "/loot_modifiers/" + id.m_135815_() + ".json");
            if (file == null) {
                LOGGER.warn("Could not find loot modifier {}", id);
                continue;
            }
            try {
                JsonObject json = read(file).getAsJsonObject();
                ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
                Codec<? extends IGlobalLootModifier> codec = ForgeRegistries.byKey(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS).getValue(type);
                if (codec == null) throw new IllegalArgumentException("Unknown loot modifier type " + type);
                codec.parse(JsonOps.INSTANCE, json).resultOrPartial(err -> LOGGER.warn("Could not decode loot modifier {}: {}", id, err))
                        .ifPresent(mod -> MODIFIERS.put(id, mod));
            } catch (IOException | RuntimeException e) {
                LOGGER.warn("Could not load loot modifier {}: {}", id, e.toString());
            }
        }
    }

    private static JsonElement read(URL url) throws IOException {
        try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r);
        }
    }

    /** Launcher: the loaded modifiers by id, in order. */
    public static Map<ResourceLocation, IGlobalLootModifier> byId() { return Collections.unmodifiableMap(MODIFIERS); }
}
