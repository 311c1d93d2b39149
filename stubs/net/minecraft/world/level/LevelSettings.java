// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.level;

import net.minecraft.world.Difficulty;

public final class LevelSettings {
    /**
     * Every argument is ignored here; the real class keeps them.
     */
    public LevelSettings(String name, GameType gameType, boolean hardcore, Difficulty difficulty, boolean allowCommands,
            GameRules gameRules, WorldDataConfiguration dataConfiguration) {
    }
}
