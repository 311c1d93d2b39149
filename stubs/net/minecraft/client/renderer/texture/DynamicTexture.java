// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import javax.annotation.Nullable;

/** A texture over an image in memory; there is no GPU to upload to. */
public class DynamicTexture extends AbstractTexture {
    @Nullable private NativeImage pixels;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
    }

    public void m_117985_() {} // upload

    @Nullable
    public NativeImage m_117991_() { return pixels; } // getPixels

    @Override
    public void close() {
        if (pixels != null) pixels.close();
        pixels = null;
    }
}
