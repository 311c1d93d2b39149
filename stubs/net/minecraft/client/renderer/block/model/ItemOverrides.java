// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.renderer.block.model;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Picks the model for a stack; with no overrides, the model itself. */
public class ItemOverrides {
    public static final ItemOverrides f_111734_ = new ItemOverrides(); // EMPTY

    @Nullable
    public BakedModel m_173464_(BakedModel model, ItemStack stack, @Nullable ClientLevel level,
                                @Nullable LivingEntity entity, int seed) { // resolve
        return model;
    }
}
