// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.registries.ForgeRegistries;

/** Picks an item's model (through its overrides) and sends the model's quads to the buffers. */
public class ItemRenderer {
    private final ModelManager models;

    public ItemRenderer(ModelManager models) {
        this.models = models;
    }

    public BakedModel m_174264_(ItemStack stack, @Nullable Level level, @Nullable LivingEntity entity, int seed) { // getModel
        BakedModel model = models.m_119422_(new ModelResourceLocation(ForgeRegistries.ITEMS.getKey(stack.m_41720_()), "inventory"));
        BakedModel resolved = model.m_7343_().m_173464_(model, stack, level instanceof ClientLevel client ? client : null, entity, seed);
        // When an override resolves to null, the stub falls back to the item's own model; the real
        // method gives the missing model instead.
        return resolved == null ? model : resolved;
    }

    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                          MultiBufferSource buffer, @Nullable Level level, int seed) { // renderStatic
        if (stack.m_41619_()) return;
        BakedModel model = m_174264_(stack, level, null, seed);
        pose.m_85836_();
        model = model.applyTransform(context, pose, false);
        pose.m_252880_(-0.5F, -0.5F, -0.5F);
        // No glint buffers or custom item renderers are used here, unlike the real render path, so
        // foil stacks draw like plain ones.
        for (BakedModel pass : model.getRenderPasses(stack, true)) {
            for (RenderType type : pass.getRenderTypes(stack, true)) {
                VertexConsumer consumer = buffer.m_6299_(type);
                for (int side = 0; side <= 6; side++) {
                    Direction direction = side < 6 ? Direction.values()[side] : null;
                    for (BakedQuad quad : pass.getQuads(null, direction, RandomSource.m_216335_(42L), ModelData.EMPTY, type))
                        consumer.m_85987_(pose.m_85850_(), quad, 1.0F, 1.0F, 1.0F, light, overlay);
                }
            }
        }
        pose.m_85849_();
    }
}
