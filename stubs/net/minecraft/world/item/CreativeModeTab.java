// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.item;

/** A creative tab; only its registry key matters here. */
public class CreativeModeTab {
}
