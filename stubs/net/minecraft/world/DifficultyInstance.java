// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world;

/** Local difficulty; nothing here reads it. */
public class DifficultyInstance {
    /**
     * All arguments are ignored; Minecraft derives an effective difficulty.
     */
    public DifficultyInstance(Difficulty base, long dayTime, long chunkInhabitedTime, float moonBrightness) {}
}
