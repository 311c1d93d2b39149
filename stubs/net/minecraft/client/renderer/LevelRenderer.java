// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class LevelRenderer {
    /** getLightColor: the level's light at the position, packed as block and sky light. */
    public static int m_109541_(Level level, BlockPos pos) {
        int light = level.m_46803_(pos);
        // One light value fills both fields, where Minecraft packs sky and block light separately.
        return light << 20 | light << 4;
    }
}
