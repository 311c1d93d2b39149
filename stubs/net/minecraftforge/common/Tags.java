// Stand-in for Minecraft Forge 47 (not the real class): only what ValroRa and the host call.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public class Tags {
    /**
     * Forge's Tags.Blocks defines many more tags; this stub keeps only these four.
     */
    public static class Blocks {
        public static final TagKey<Block> ORES = forge("ores");
        public static final TagKey<Block> NEEDS_WOOD_TOOL = forge("needs_wood_tool");
        public static final TagKey<Block> NEEDS_GOLD_TOOL = forge("needs_gold_tool");
        public static final TagKey<Block> NEEDS_NETHERITE_TOOL = forge("needs_netherite_tool");

        private static TagKey<Block> forge(String name) {
            return TagKey.m_203882_(ForgeRegistries.Keys.BLOCKS, new ResourceLocation("forge", name));
        }
    }
}
