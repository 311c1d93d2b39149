// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    public enum Types {
        MOTION_BLOCKING
    }
}
