// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.damagesource;

/** A kind of damage: its message id and the food exhaustion it causes. */
public record DamageType(String msgId, float exhaustion) {
}
