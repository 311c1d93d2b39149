// Stand-in for Minecraft Forge 47 (not the real class): only what ValroRa and the host call.
package net.minecraftforge.common;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla tiers in Forge's order, each with the block tag that needs it. */
public class TierSortingRegistry {
    private record Entry(ResourceLocation name, Tier tier, TagKey<Block> tag) {}

    /**
     * This is a fixed list of the six vanilla tiers, so byName returns null for any other tier.
     * Forge also holds tiers registered through registerTier.
     */
    private static final List<Entry> SORTED = List.of(
            new Entry(new ResourceLocation("wood"), Tiers.WOOD, Tags.Blocks.NEEDS_WOOD_TOOL),
            new Entry(new ResourceLocation("gold"), Tiers.GOLD, Tags.Blocks.NEEDS_GOLD_TOOL),
            new Entry(new ResourceLocation("stone"), Tiers.STONE, vanilla("needs_stone_tool")),
            new Entry(new ResourceLocation("iron"), Tiers.IRON, vanilla("needs_iron_tool")),
            new Entry(new ResourceLocation("diamond"), Tiers.DIAMOND, vanilla("needs_diamond_tool")),
            new Entry(new ResourceLocation("netherite"), Tiers.NETHERITE, Tags.Blocks.NEEDS_NETHERITE_TOOL));

    private static TagKey<Block> vanilla(String name) {
        return TagKey.m_203882_(ForgeRegistries.Keys.BLOCKS, new ResourceLocation(name));
    }

    @Nullable
    public static Tier byName(ResourceLocation name) {
        for (Entry e : SORTED) if (e.name.equals(name)) return e.tier;
        return null;
    }

    /** False when the block needs a tier above this one. */
    public static boolean isCorrectTierForDrops(Tier tier, BlockState state) {
        int at = -1;
        for (int i = 0; i < SORTED.size(); i++) if (SORTED.get(i).tier == tier) at = i;
        if (at < 0) { // an unsorted tier: vanilla's rule by level (stone 1, iron 2, diamond 3)
            for (int level = 1; level <= 3; level++)
                if (tier.m_6604_() < level && state.m_204336_(SORTED.get(level + 1).tag)) return false;
            return true;
        }
        for (int i = at + 1; i < SORTED.size(); i++)
            if (state.m_204336_(SORTED.get(i).tag)) return false;
        return true;
    }
}
