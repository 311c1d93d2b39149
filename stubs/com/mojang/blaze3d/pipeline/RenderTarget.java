// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package com.mojang.blaze3d.pipeline;

/** The main frame buffer; holds no pixels. */
public class RenderTarget {
    public RenderTarget(int width, int height) {
    }
}
