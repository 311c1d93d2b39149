// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

/** Four vertices of 8 ints each: x, y, z, colour (ABGR), u, v (atlas space), light, normal. */
public class BakedQuad {
    private final int[] vertices;
    private final int tintIndex;
    private final Direction direction;
    private final TextureAtlasSprite sprite;
    private final boolean shade, ambientOcclusion;

    public BakedQuad(int[] vertices, int tintIndex, Direction direction, TextureAtlasSprite sprite,
                     boolean shade, boolean hasAmbientOcclusion) {
        this.vertices = vertices;
        this.tintIndex = tintIndex;
        this.direction = direction;
        this.sprite = sprite;
        this.shade = shade;
        this.ambientOcclusion = hasAmbientOcclusion;
    }

    public int[] m_111303_() { return vertices; } // getVertices

    public int m_111305_() { return tintIndex; } // getTintIndex

    public Direction m_111306_() { return direction; } // getDirection

    public TextureAtlasSprite m_173410_() { return sprite; } // getSprite

    public boolean m_111307_() { return shade; } // isShade

    public boolean hasAmbientOcclusion() { return ambientOcclusion; }
}
