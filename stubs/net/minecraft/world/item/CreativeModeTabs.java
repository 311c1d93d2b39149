// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> f_256797_ = key("combat");            // COMBAT
    public static final ResourceKey<CreativeModeTab> f_256791_ = key("functional_blocks"); // FUNCTIONAL_BLOCKS

    private static ResourceKey<CreativeModeTab> key(String id) {
        return ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("creative_mode_tab")), new ResourceLocation(id));
    }
}
