// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class SpriteContents {
    private final ResourceLocation name;
    private final int width, height;

    public SpriteContents(ResourceLocation name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public ResourceLocation m_246162_() { return name; } // name

    public int m_246492_() { return width; } // width

    public int m_245330_() { return height; } // height
}
