// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

/** The game's baked model, with Forge's extension methods as defaults. */
public interface BakedModel {
    List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, RandomSource random); // getQuads

    ItemOverrides m_7343_(); // getOverrides

    default List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random,
                                     ModelData data, @Nullable RenderType renderType) {
        return m_213637_(state, side, random);
    }

    /**
     * Leaves the pose stack untouched, while Forge's default first applies the model's display
     * transform for the context.
     */
    default BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack, boolean applyLeftHandTransform) {
        return this;
    }

    default List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
        return List.of(this);
    }

    /** Items draw on the block atlas, translucent. */
    default List<RenderType> getRenderTypes(ItemStack stack, boolean fabulous) {
        // This stub gives one fixed type for every stack, while Forge's default picks a type from
        // the stack and the model.
        return List.of(RenderType.m_110467_(new ResourceLocation("minecraft", "textures/atlas/blocks.png")));
    }
}
