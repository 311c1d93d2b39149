// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package com.mojang.blaze3d.systems;

/** No GL: state calls do nothing. Client and server share the one main thread, which renders. */
public final class RenderSystem {
    public static boolean isOnRenderThread() { return true; }

    public static void enableBlend() {}

    public static void setShaderColor(float red, float green, float blue, float alpha) {}
}
