// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    /**
     * Minecraft has more values here, so these ordinals differ.
     */
    THIRD_PERSON_RIGHT_HAND, FIRST_PERSON_RIGHT_HAND, GUI, FIXED;
}
