// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.util;

public class FastColor {
    /** Colours packed alpha, blue, green, red from the high byte down (native image order). */
    public static class ABGR32 {
        public static int m_266503_(int c) { return c >>> 24; }        // alpha
        public static int m_266313_(int c) { return c & 0xFF; }        // red
        public static int m_266446_(int c) { return c >> 8 & 0xFF; }   // green
        public static int m_266247_(int c) { return c >> 16 & 0xFF; }  // blue

        public static int m_266248_(int a, int b, int g, int r) { // color
            return a << 24 | b << 16 | g << 8 | r;
        }
    }
}
