// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.server;

import net.minecraft.world.level.block.Blocks;

public final class Bootstrap {
    /** bootStrap: the vanilla blocks go into ForgeRegistries.BLOCKS. */
    public static void m_135870_() {
        // Only loads Blocks; the real bootStrap registers far more.
        Blocks.f_50016_.getClass();
    }
}
