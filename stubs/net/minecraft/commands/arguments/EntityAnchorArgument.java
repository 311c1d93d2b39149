// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
    /**
     * Only EYES; the game's Anchor also has FEET.
     */
    public enum Anchor { EYES }
}
