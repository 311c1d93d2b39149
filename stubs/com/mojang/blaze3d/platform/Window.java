// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package com.mojang.blaze3d.platform;

/** A window that is never opened: 1920x1080 at GUI scale 3 (a 640x360 GUI). */
public final class Window {
    public final int width = 1920, height = 1080;

    public double m_85449_() { return 3.0; } // getGuiScale

    public long m_85439_() { return 0L; } // getWindow (no GLFW handle)

    public int m_85445_() { return width / 3; } // getGuiScaledWidth

    public int m_85446_() { return height / 3; } // getGuiScaledHeight
}
