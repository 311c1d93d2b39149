// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.level;

public enum GameType {
    /**
     * Minecraft also has ADVENTURE, between CREATIVE and SPECTATOR; this stub lacks it.
     */
    SURVIVAL, CREATIVE, SPECTATOR
}
