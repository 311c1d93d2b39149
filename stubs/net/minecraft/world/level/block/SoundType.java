// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.level.block;

public class SoundType {
    /**
     * Carries no sounds or volume, unlike the real one.
     */
    public static final SoundType f_56749_ = new SoundType();
}
