// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.util;

/**
 * Empty here; Minecraft's declares getSerializedName.
 */
public interface StringRepresentable {
}
