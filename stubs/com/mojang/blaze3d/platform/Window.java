// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

/** A window that is never shown: 1920x1080 at GUI scale 3 (a 640x360 GUI). */
public final class Window {
    public final int width = 1920, height = 1080;
    private long handle = -1;

    /**
     * Fixed here; the game's scale follows the options and the window size.
     */
    public double m_85449_() { return 3.0; } // getGuiScale

    /** getWindow: a hidden GLFW window with no client API, opened when first asked; 0 where GLFW finds no display */
    public long m_85439_() {
        if (handle == -1) {
            handle = 0;
            if (GLFW.glfwInit()) {
                GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
                GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
                handle = GLFW.glfwCreateWindow(width, height, "ValroRa", 0L, 0L);
            }
        }
        return handle;
    }

    public int m_85445_() { return width / 3; } // getGuiScaledWidth

    public int m_85446_() { return height / 3; } // getGuiScaledHeight
}
