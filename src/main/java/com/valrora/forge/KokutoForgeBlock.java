/*
 * Defines the forge block: a stepped collision shape, a LIT state property that starts false, and
 * a new block entity for each placed forge. Ticking is handed to the block entity's client or
 * server tick depending on the level's side. A right-click on the server opens the menu and writes
 * the position into the buffer so the client menu can read it back. Replacing the block with a
 * different one aborts the forge's session and drops copies of every slot's stack before the
 * superclass removes the entity.
 */
package com.valrora.forge;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

/**
 * The forge block. Using it opens its menu; the work itself happens in the
 * {@link KokutoForgeBlockEntity}. Removing the block aborts any session and drops its contents.
 */
public class KokutoForgeBlock extends BaseEntityBlock
{
    /**
     * The registration in ModForge reads this property for the light level: 11 when true, 3 when
     * false.
     */
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;

    /**
     * Boxes are in pixels from 0 to 16: a 4-high base slab, a narrower 10x10 pillar from 4 to 10,
     * and a wide top from 10 to 14. The block is therefore 14 pixels tall, not a full cube.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(0, 0, 0, 16, 4, 16),
            Block.m_49796_(3, 4, 3, 13, 10, 13),
            Block.m_49796_(1, 10, 1, 15, 14, 15));

    public KokutoForgeBlock(BlockBehaviour.Properties properties)
    {
        super(properties);
        // The default state can set LIT only because the state definition override below declares
        // that property.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(LIT, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder)
    {
        builder.m_61104_(LIT);
    }

    @SuppressWarnings("deprecation")
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context)
    {
        return SHAPE;
    }

    @Override
    public RenderShape m_7514_(BlockState state)
    {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state)
    {
        return new KokutoForgeBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type)
    {
        // Client levels get clientTick and all others get serverTick. The requested type is passed
        // next to the forge's registered type so the helper can match the two.
        return level.f_46443_
                ? m_152132_(type, ModForge.KOKUTO_FORGE_ENTITY.get(),
                        (tickLevel, tickPos, tickState, forge) -> KokutoForgeBlockEntity.clientTick(tickLevel, tickPos, tickState, forge))
                : m_152132_(type, ModForge.KOKUTO_FORGE_ENTITY.get(),
                        (tickLevel, tickPos, tickState, forge) -> KokutoForgeBlockEntity.serverTick(tickLevel, tickPos, tickState, forge));
    }

    @SuppressWarnings("deprecation")
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit)
    {
        // Only the server opens the screen. The position written to the buffer is what the
        // client-side menu constructor reads back. The returned result depends only on the side,
        // so the click counts as handled even when no forge entity is found.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer
                && level.m_7702_(pos) instanceof KokutoForgeBlockEntity forge)
        {
            NetworkHooks.openScreen(serverPlayer, forge, buf -> buf.m_130064_(pos));
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved)
    {
        // Runs only when the position changes to a different block, so a state-only change such as
        // toggling LIT neither aborts the session nor spills items.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof KokutoForgeBlockEntity forge)
        {
            //a destroyed forge ends its session and spills its contents
            forge.abort("The forge was destroyed.");
            for (int i = 0; i < forge.items().getSlots(); i++)
            {
                ItemStack stack = forge.items().getStackInSlot(i);
                // Copies of the stacks are dropped one block above the forge; the handler's slots
                // are not cleared here.
                Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_() + 1, pos.m_123343_(), stack.m_41777_());
            }
        }
        // The superclass call comes last so the block entity is still present for the lookups
        // above.
        super.m_6810_(state, level, pos, newState, moved);
    }
}
