// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.level;

import net.minecraft.world.Difficulty;

public final class LevelSettings {
    public final String name;
    public final GameType gameType;
    public final boolean hardcore, allowCommands;
    public final Difficulty difficulty;
    public final GameRules gameRules;

    public LevelSettings(String name, GameType gameType, boolean hardcore, Difficulty difficulty, boolean allowCommands,
            GameRules gameRules, WorldDataConfiguration dataConfiguration) {
        this.name = name;
        this.gameType = gameType;
        this.hardcore = hardcore;
        this.difficulty = difficulty;
        this.allowCommands = allowCommands;
        this.gameRules = gameRules;
    }
}
