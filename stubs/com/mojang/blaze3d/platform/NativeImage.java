// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** An image as a plain int array of ABGR pixels (as the game packs them). */
public final class NativeImage implements AutoCloseable {
    private final int width, height;
    private final int[] pixels;

    /**
     * Format and useCalloc are ignored, and pixels live in a Java int array rather than in the
     * game's native memory.
     */
    public NativeImage(Format format, int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** read: decodes a PNG. */
    public static NativeImage m_85058_(InputStream stream) throws IOException {
        BufferedImage image = ImageIO.read(stream);
        if (image == null) throw new IOException("not an image");
        NativeImage out = new NativeImage(Format.RGBA, image.getWidth(), image.getHeight(), false);
        for (int y = 0; y < out.height; y++)
            for (int x = 0; x < out.width; x++) {
                int argb = image.getRGB(x, y);
                out.pixels[y * out.width + x] = argb & 0xFF00FF00 | (argb >> 16 & 0xFF) | (argb & 0xFF) << 16;
            }
        return out;
    }

    public int m_84982_() { return width; } // getWidth

    public int m_85084_() { return height; } // getHeight

    public int m_84985_(int x, int y) { // getPixelRGBA
        check(x, y);
        return pixels[y * width + x];
    }

    public void m_84988_(int x, int y, int abgr) { // setPixelRGBA
        check(x, y);
        pixels[y * width + x] = abgr;
    }

    private void check(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of " + width + "x" + height);
    }

    /**
     * Frees nothing, unlike the game's image, which releases its native buffer here.
     */
    @Override
    public void close() {}

    public enum Format { RGBA }
}
