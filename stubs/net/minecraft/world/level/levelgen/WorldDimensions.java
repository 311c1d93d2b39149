// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.level.levelgen;

/** The stand-in world is always one flat overworld. */
public final class WorldDimensions {
    public static final WorldDimensions FLAT = new WorldDimensions();

    private WorldDimensions() {}
}
