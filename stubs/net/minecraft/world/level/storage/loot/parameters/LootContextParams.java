// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa and the host call.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Only five of Minecraft's loot parameters exist here; others, such as the damage source, have no
 * constant.
 */
public class LootContextParams {
    public static final LootContextParam<Entity> f_81455_ = make("this_entity");          // THIS_ENTITY
    public static final LootContextParam<Vec3> f_81460_ = make("origin");                 // ORIGIN
    public static final LootContextParam<BlockState> f_81461_ = make("block_state");      // BLOCK_STATE
    public static final LootContextParam<BlockEntity> f_81462_ = make("block_entity");    // BLOCK_ENTITY
    public static final LootContextParam<ItemStack> f_81463_ = make("tool");              // TOOL

    private static <T> LootContextParam<T> make(String name) {
        return new LootContextParam<>(new ResourceLocation(name));
    }
}
