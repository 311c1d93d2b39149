// Stand-in for the Infusion mod (not the real class): a sword lying by a Devil Fruit takes the fruit into it.
package net.blitz.infusion.handlers;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

import xyz.pixelatedw.mineminenomi.api.helpers.ItemsHelper;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;

public final class InfusionEventHandler {
    /** The infused sword's NBT: the fruit's item id (e.g. "mineminenomi:moku_moku_no_mi") and its name. */
    public static final String FRUIT_TAG = "InfusedFruit";
    public static final String FRUIT_NAME_TAG = "InfusedFruitName";

    private static final AABB WORLD = new AABB(-3.0E7, -2048, -3.0E7, 3.0E7, 2048, 3.0E7);
    private static final HeadInjectors INFUSE_HEAD = new HeadInjectors(InfusionEventHandler.class, "infuse");

    /** Called each server tick: every uninfused sword item lying within a block of a Devil Fruit item is infused with it. */
    public static void tryInfuse(ServerLevel level) {
        for (ItemEntity sword : level.m_6443_(ItemEntity.class, WORLD, e -> canInfuse(e.m_32055_()))) {
            for (ItemEntity fruit : level.m_6443_(ItemEntity.class, sword.m_20191_().m_82400_(1.0),
                    e -> e.m_32055_().m_41720_() instanceof AkumaNoMiItem)) {
                if (!sword.m_6084_() || !fruit.m_6084_()) continue;
                infuse(level, sword, fruit, ForgeRegistries.ITEMS.getKey(fruit.m_32055_().m_41720_()));
                break;
            }
        }
    }

    private static boolean canInfuse(ItemStack stack) {
        return ItemsHelper.isImbuable(stack) && !(stack.m_41782_() && stack.m_41783_().m_128441_(FRUIT_TAG));
    }

    /** Mixins' HEAD injections run first and may cancel; then the sword is marked and one fruit used up. */
    public static void infuse(ServerLevel level, ItemEntity sword, ItemEntity fruit, ResourceLocation fruitId) {
        if (INFUSE_HEAD.cancelled(level, sword, fruit, fruitId)) return;
        ItemStack fruitStack = fruit.m_32055_();
        CompoundTag tag = sword.m_32055_().m_41784_();
        tag.m_128359_(FRUIT_TAG, fruitId.toString());
        tag.m_128359_(FRUIT_NAME_TAG, fruitStack.m_41720_().m_7626_(fruitStack).getString());
        fruitStack.m_41774_(1);
        if (fruitStack.m_41619_()) fruit.m_146870_();
    }
}
