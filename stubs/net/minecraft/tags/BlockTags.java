// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    public static final TagKey<Block> f_144282_ = tag("mineable/pickaxe");    // MINEABLE_WITH_PICKAXE
    public static final TagKey<Block> f_144284_ = tag("needs_diamond_tool");  // NEEDS_DIAMOND_TOOL
    public static final TagKey<Block> f_144285_ = tag("needs_iron_tool");     // NEEDS_IRON_TOOL
    public static final TagKey<Block> f_144286_ = tag("needs_stone_tool");    // NEEDS_STONE_TOOL

    private static TagKey<Block> tag(String name) { return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(name)); }
}
