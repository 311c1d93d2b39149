// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.util;

public class Mth {
    /**
     * Exact Math.sin here; Minecraft reads a lookup table.
     */
    public static float m_14031_(float a) { return (float) Math.sin(a); } // sin
    public static float m_14089_(float a) { return (float) Math.cos(a); } // cos
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); } // clamp
}
