// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.commands;

/** Registry lookups for command arguments; none of the stand-in's arguments needs one. */
public interface CommandBuildContext {
}
