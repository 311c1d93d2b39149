// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

/** Poses the model, draws it with the entity's texture, then each layer. */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>>
        extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M f_115290_; // model
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>(); // layers

    protected LivingEntityRenderer(M model) {
        this.f_115290_ = model;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) { // addLayer
        return f_115291_.add(layer);
    }

    @Override
    public M m_7200_() {
        return f_115290_;
    }

    /** getOverlayCoords: red while dying. */
    public static int m_115338_(LivingEntity entity, float whiteOverlay) {
        return OverlayTexture.m_118093_((int) (whiteOverlay * 15.0F), entity.f_20919_ > 0 ? 3 : 10);
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffer, int light) {
        float age = entity.f_19797_ + partialTick;
        // Limb swing and head turn stay zero, and the pose never turns by body yaw, unlike the
        // real method.
        f_115290_.m_6973_(entity, 0.0F, 0.0F, age, 0.0F, 0.0F);
        pose.m_85836_();
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        pose.m_252880_(0.0F, -1.501F, 0.0F);
        int overlay = m_115338_(entity, 0.0F);
        // The real renderer asks the model for its render type instead of always using
        // entity_translucent.
        f_115290_.m_7695_(pose, buffer.m_6299_(RenderType.m_110473_(m_5478_(entity))), light, overlay, 1, 1, 1, 1);
        if (!entity.m_5833_())
            for (RenderLayer<T, M> layer : f_115291_)
                layer.m_6494_(pose, buffer, light, entity, 0.0F, 0.0F, partialTick, age, 0.0F, 0.0F);
        pose.m_85849_();
    }
}
