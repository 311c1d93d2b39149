// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;

/** How one player digs, uses items and uses blocks, as the game does it on the server. */
public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameType = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType m_9290_() { return gameType; }

    /** The held tool's speed on this block, after Forge's BreakSpeed event (negative: it can't be mined). */
    public float digSpeed(BlockState state, BlockPos pos) {
        // Only the item's speed; the real getDigSpeed adds efficiency, haste, fatigue, water and
        // airborne effects.
        float original = player.m_21205_().m_41691_(state);
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(player, state, original, pos);
        return MinecraftForge.EVENT_BUS.post(event) ? -1F : event.getNewSpeed();
    }

    /** Whether the player's hand gets the drops: no tool needed, or the right tool, then Forge's HarvestCheck. */
    public boolean canHarvest(BlockState state) {
        boolean success = !state.m_60834_() || player.m_21205_().m_41735_(state);
        PlayerEvent.HarvestCheck event = new PlayerEvent.HarvestCheck(player, state, success);
        MinecraftForge.EVENT_BUS.post(event);
        return event.canHarvest();
    }

    /**
     * How many ticks of digging break this block (0 = at once, -1 = never), from the destroy progress per tick:
     * dig speed / hardness / (30 if harvestable, else 100).
     */
    public int ticksToBreak(BlockPos pos) {
        if (gameType == GameType.CREATIVE) return 0;
        BlockState state = player.m_284548_().m_8055_(pos);
        float hardness = state.m_60800_(player.m_284548_(), pos);
        if (state.m_60795_() || hardness < 0) return -1;
        if (hardness == 0) return 0;
        float speed = digSpeed(state, pos);
        if (speed <= 0) return -1;
        float progress = speed / hardness / (canHarvest(state) ? 30F : 100F);
        return progress >= 1F ? 0 : (int) Math.ceil(1F / progress);
    }

    /** destroyBlock: the block breaks; loot drops (through the global loot modifiers) only when harvestable. */
    public boolean m_9280_(BlockPos pos) {
        Level level = player.m_284548_();
        BlockState state = level.m_8055_(pos);
        // Unlike the real destroyBlock, no BlockEvent.BreakEvent is posted and the held tool is
        // not damaged.
        if (state.m_60795_() || state.m_60800_(level, pos) < 0 && gameType != GameType.CREATIVE) return false;
        BlockEntity be = level.m_7702_(pos);
        if (gameType == GameType.CREATIVE) return level.m_7471_(pos, false);
        ItemStack tool = player.m_21205_().m_41777_();
        boolean harvest = canHarvest(state);
        boolean removed = level.m_7471_(pos, false);
        if (removed && harvest) state.m_60734_().m_6240_(level, player, pos, state, be, tool);
        return removed;
    }

    /** useItem: Forge's RightClickItem, then the item's use; the hand gets the resulting stack. */
    public InteractionResult m_6261_(ServerPlayer user, Level level, ItemStack stack, InteractionHand hand) {
        if (gameType == GameType.SPECTATOR) return InteractionResult.PASS;
        // The real useItem also passes while the item is on cooldown.
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(user, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        InteractionResultHolder<ItemStack> result = stack.m_41682_(level, user, hand);
        if (result.m_19095_() != stack) user.m_21008_(hand, result.m_19095_());
        return result.m_19089_();
    }

    /** useItemOn: Forge's RightClickBlock, then the block's use (unless sneaking with an item), then the item's useOn. */
    public InteractionResult m_7179_(ServerPlayer user, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        if (gameType == GameType.SPECTATOR) return InteractionResult.PASS;
        BlockPos pos = hit.m_82425_();
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(user, hand, pos, hit);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        boolean holding = !user.m_21205_().m_41619_() || !user.m_21206_().m_41619_();
        boolean bypass = user.m_36341_() && holding;
        if (event.getUseBlock() == Event.Result.ALLOW || event.getUseBlock() != Event.Result.DENY && !bypass) {
            InteractionResult result = level.m_8055_(pos).m_60664_(level, user, hand, hit);
            if (result.m_19077_()) return result;
        }
        if (event.getUseItem() == Event.Result.ALLOW || !stack.m_41619_() && event.getUseItem() != Event.Result.DENY)
            return stack.m_41661_(new UseOnContext(user, hand, hit));
        return InteractionResult.PASS;
    }
}
