// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.level.block;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.common.Tags;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The vanilla blocks the mod and the stand-in use, registered in ForgeRegistries.BLOCKS under their vanilla names,
 * with their hardness, pickaxe tiers, ore tag and drops. More blocks (by id) can be tagged through
 * data/ns/tags/blocks/path.json files on the class path.
 */
public class Blocks {
    /** Built-in loot: the dropped item's id, "" for nothing; a block not listed drops itself. */
    static final Map<Block, String> VANILLA_DROPS = new HashMap<>();
    private static final Map<ResourceLocation, Set<Block>> BUILT_IN_TAGS = new HashMap<>();
    private static final Map<ResourceLocation, Set<ResourceLocation>> JSON_TAGS = new HashMap<>();

    public static final Block f_50016_ = register("air", new Block(props(0, false)), "");
    /**
     * Each listed drop is fixed in this stub. Stone always gives cobblestone here, while in
     * Minecraft silk touch gives stone and ores also honor fortune.
     */
    public static final Block f_50069_ = register("stone", new Block(props(1.5F, true)), "minecraft:cobblestone",
            BlockTags.f_144282_);
    public static final Block f_49991_ = register("lava", new Block(liquid().m_60953_(state -> 15)), "");
    public static final Block f_152499_ = register("powder_snow", new Block(props(0.25F, false)), "");
    public static final Block f_50028_ = register("red_bed", new BedBlock(props(0.2F, false)), null);

    static {
        register("water", new Block(liquid()), "");
        register("cobblestone", new Block(props(2.0F, true)), null, BlockTags.f_144282_);
        register("dirt", new Block(props(0.5F, false)), null);
        register("obsidian", new Block(props(50.0F, true)), null, BlockTags.f_144282_, BlockTags.f_144284_);
        ore("coal_ore", "minecraft:coal", null);
        ore("iron_ore", "minecraft:raw_iron", BlockTags.f_144286_);
        ore("gold_ore", "minecraft:raw_gold", BlockTags.f_144285_);
        ore("diamond_ore", "minecraft:diamond", BlockTags.f_144285_);
    }

    private static BlockBehaviour.Properties props(float hardness, boolean needsTool) {
        // Explosion resistance is set equal to hardness here, unlike Minecraft's own values, such
        // as 6 for stone and 1200 for obsidian.
        BlockBehaviour.Properties p = BlockBehaviour.Properties.m_284310_().m_60913_(hardness, hardness);
        return needsTool ? p.m_60999_() : p;
    }

    private static BlockBehaviour.Properties liquid() {
        BlockBehaviour.Properties p = props(100.0F, false);
        p.liquid = true;
        return p;
    }

    /** An ore and its deepslate variant: pickaxe, tier tag, forge:ores, dropping the mineral. */
    private static void ore(String name, String drop, TagKey<Block> tier) {
        for (String prefix : new String[] {"", "deepslate_"}) {
            Block block = new Block(props(prefix.isEmpty() ? 3.0F : 4.5F, true));
            if (tier == null) register(prefix + name, block, drop, BlockTags.f_144282_, Tags.Blocks.ORES);
            else register(prefix + name, block, drop, BlockTags.f_144282_, Tags.Blocks.ORES, tier);
        }
    }

    @SafeVarargs
    private static Block register(String name, Block block, String drop, TagKey<Block>... tags) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", name), block);
        if (drop != null) VANILLA_DROPS.put(block, drop);
        for (TagKey<Block> tag : tags) BUILT_IN_TAGS.computeIfAbsent(tag.f_203868_(), t -> new HashSet<>()).add(block);
        return block;
    }

    /** Tag membership: the built-in vanilla tags, plus the ids listed in tag files on the class path. */
    public static boolean isIn(Block block, TagKey<Block> tag) {
        if (BUILT_IN_TAGS.getOrDefault(tag.f_203868_(), Set.of()).contains(block)) return true;
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(block);
        return key != null && jsonTag(tag.f_203868_(), new HashSet<>()).contains(key);
    }

    private static Set<ResourceLocation> jsonTag(ResourceLocation tag, Set<ResourceLocation> seen) {
        Set<ResourceLocation> cached = JSON_TAGS.get(tag);
        if (cached != null || !seen.add(tag)) return cached == null ? Set.of() : cached;
        Set<ResourceLocation> ids = new HashSet<>();
        String path = "data/" + tag.m_135827_() + "/tags/blocks/" + tag.m_135815_() + ".json";
        try {
            // The tag files on the class path with this path are all merged, and their replace
            // flags are ignored; in Minecraft, replace set to true drops the entries loaded before
            // that file.
            Enumeration<URL> files = Blocks.class.getClassLoader().getResources(path);
            while (files.hasMoreElements())
                try (InputStreamReader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
                    for (JsonElement value : root.getAsJsonArray("values")) {
                        String id = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                        if (id.startsWith("#")) ids.addAll(jsonTag(new ResourceLocation(id.substring(1)), seen));
                        else ids.add(new ResourceLocation(id));
                    }
                }
        } catch (Exception e) {
            throw new IllegalStateException("Bad block tag " + path, e);
        }
        JSON_TAGS.put(tag, ids);
        return ids;
    }
}
