// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.level;

public final class WorldDataConfiguration {
    /**
     * Empty here; the real default carries data packs and feature flags.
     */
    public static final WorldDataConfiguration f_244649_ = new WorldDataConfiguration();

    private WorldDataConfiguration() {}
}
