// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.renderer.texture;

/** A sprite placed on an atlas; its UVs are atlas-space (0..1 of the atlas). */
public class TextureAtlasSprite {
    private final SpriteContents contents;
    private final float u0, u1, v0, v1;

    public TextureAtlasSprite(SpriteContents contents, int atlasWidth, int atlasHeight, int x, int y) {
        this.contents = contents;
        this.u0 = (float) x / atlasWidth;
        this.u1 = (float) (x + contents.m_246492_()) / atlasWidth;
        this.v0 = (float) y / atlasHeight;
        this.v1 = (float) (y + contents.m_245330_()) / atlasHeight;
    }

    public SpriteContents m_245424_() { return contents; } // contents

    public float m_118409_() { return u0; } // getU0

    public float m_118410_() { return u1; } // getU1

    public float m_118411_() { return v0; } // getV0

    public float m_118412_() { return v1; } // getV1
}
