// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Unlike the game's register, this stub stores the texture without loading it first.
 */
public class TextureManager {
    public final Map<ResourceLocation, AbstractTexture> textures = new LinkedHashMap<>();

    public void m_118495_(ResourceLocation id, AbstractTexture texture) { // register
        AbstractTexture old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    public void m_118513_(ResourceLocation id) { // release
        AbstractTexture old = textures.remove(id);
        if (old != null) old.close();
    }
}
