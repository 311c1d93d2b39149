// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.core.particles;

import org.joml.Vector3f;

/** A coloured dust particle: colour (0..1 per channel) and scale. */
public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        // Scale is kept as given; the game clamps it to 0.01..4.
        this.scale = scale;
    }

    public Vector3f m_252837_() { return color; } // getColor

    @Override public String toString() { return "minecraft:dust " + color.x + " " + color.y + " " + color.z + " " + scale; }
}
