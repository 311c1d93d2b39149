// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.entity.player;

/** The parts of a player's skin that its customisation can hide. */
public enum PlayerModelPart { LEFT_SLEEVE, RIGHT_SLEEVE }
