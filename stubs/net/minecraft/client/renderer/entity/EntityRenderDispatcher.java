// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.renderer.entity;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;

/** Renderers by entity; the stand-in has the two player skins ("default" and "slim") only. */
public class EntityRenderDispatcher {
    public final Map<String, PlayerRenderer> playerRenderers;

    public EntityRenderDispatcher(Map<String, PlayerRenderer> playerRenderers) {
        this.playerRenderers = playerRenderers;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) { // getRenderer
        // An unknown skin model gives null here; Minecraft falls back to the "default" renderer.
        return entity instanceof AbstractClientPlayer player
                ? (EntityRenderer<? super T>) (EntityRenderer<?>) playerRenderers.get(player.m_108564_()) : null;
    }
}
