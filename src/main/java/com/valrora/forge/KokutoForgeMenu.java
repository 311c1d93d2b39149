/*
 * Lays out the forge's container and moves stacks between its forge slots and the player's 36
 * inventory slots. The server passes the block entity directly. The client constructor reads the
 * position from the buffer and looks up the entity in the player's level, falling back to a
 * detached handler of the same size when none is found. While the forge reports busy, the forge
 * slots refuse both placing and taking. Shift-click sends blade candidates to an empty blade slot,
 * other stacks to the offering grid, and forge items back to the player.
 */
package com.valrora.forge;

import com.valrora.data.BlackData;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

/**
 * The forge menu: a blade slot, a 2x2 offering grid, and the player inventory. The block entity's
 * five-slot handler backs the forge half directly; the client side reads the block pos from the
 * buffer, and if it has no block entity there the grid is backed by an empty stand-in handler.
 */
public class KokutoForgeMenu extends AbstractContainerMenu
{
    //slot pixel positions
    public static final int BLADE_X = 18;
    public static final int BLADE_Y = 36;
    public static final int OFFERING_X = 9;
    public static final int OFFERING_Y = 74;
    public static final int INVENTORY_X = 70;
    public static final int INVENTORY_Y = 160;

    /**
     * Kept apart from forge so stillValid can check the position even when no entity was found.
     */
    private final BlockPos pos;
    @Nullable
    private final KokutoForgeBlockEntity forge;

    public KokutoForgeMenu(int id, Inventory inventory, FriendlyByteBuf buf)
    {
        this(id, inventory, buf.m_130135_(), null);
    }

    public KokutoForgeMenu(int id, Inventory inventory, KokutoForgeBlockEntity forge)
    {
        this(id, inventory, forge.m_58899_(), forge);
    }

    private KokutoForgeMenu(int id, Inventory inventory, BlockPos pos, @Nullable KokutoForgeBlockEntity forge)
    {
        super(ModForge.KOKUTO_FORGE_MENU.get(), id);
        this.pos = pos;
        // Prefers the entity that was passed in and otherwise searches the player's own level at
        // the position.
        KokutoForgeBlockEntity known = forge != null ? forge
                : inventory.f_35978_.m_9236_().m_7702_(pos) instanceof KokutoForgeBlockEntity found ? found : null;
        this.forge = known;
        // Without an entity, a detached handler with SLOTS slots keeps the indices aligned, but
        // busy() then returns false.
        ItemStackHandler handler = known != null ? known.items() : new ItemStackHandler(KokutoForgeBlockEntity.SLOTS);

        this.m_38897_(new ForgeSlot(handler, KokutoForgeBlockEntity.BLADE_SLOT, BLADE_X, BLADE_Y));
        for (int i = 0; i < 4; i++)
        {
            // i % 2 picks the column and i / 2 the row, so i = 3 lands at x 9 + 18 = 27, y 74 + 18
            // = 92.
            this.m_38897_(new ForgeSlot(handler, KokutoForgeBlockEntity.FIRST_OFFERING_SLOT + i, OFFERING_X + (i % 2) * 18, OFFERING_Y + (i / 2) * 18));
        }
        for (int row = 0; row < 3; row++)
        {
            for (int column = 0; column < 9; column++)
            {
                // Main inventory indices start at 9 to skip the hotbar; for example, row 1, column
                // 2 maps to 2 + 9 + 9 = 20.
                this.m_38897_(new Slot(inventory, column + row * 9 + 9, INVENTORY_X + column * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int column = 0; column < 9; column++)
        {
            // The hotbar uses inventory indices 0 to 8 and sits 58 pixels below the main grid's
            // top row, at y 218.
            this.m_38897_(new Slot(inventory, column, INVENTORY_X + column * 18, INVENTORY_Y + 58));
        }
    }

    public BlockPos pos()
    {
        return this.pos;
    }

    //an open session locks the grid: no swapping ingredients mid-smith
    private class ForgeSlot extends SlotItemHandler
    {
        ForgeSlot(IItemHandler handler, int index, int x, int y)
        {
            super(handler, index, x, y);
        }

        @Override
        public boolean m_5857_(ItemStack stack)
        {
            // Placing and taking are both refused while the forge is busy, which keeps the blade
            // and offerings fixed for the whole session.
            return !busy() && super.m_5857_(stack);
        }

        @Override
        public boolean m_8010_(Player player)
        {
            return !busy() && super.m_8010_(player);
        }
    }

    private boolean busy()
    {
        return this.forge != null && this.forge.isBusy();
    }

    @Override
    public ItemStack m_7648_(Player player, int index)
    {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_())
        {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        // Relies on constructor order: menu indices below SLOTS are the forge's, with 0 the blade
        // and the rest offerings; every index after that is the player's.
        int forgeSlots = KokutoForgeBlockEntity.SLOTS;
        if (index < forgeSlots)
        {
            // Forge stacks go to the player slots filled from the end, so the hotbar, added last,
            // is tried first.
            if (!this.m_38903_(stack, forgeSlots, this.f_38839_.size(), true))
            {
                return ItemStack.f_41583_;
            }
        }
        else if (BlackData.isBladeCandidate(stack) && !this.f_38839_.get(0).m_6657_())
        {
            // A blade candidate goes to slot 0 only while that slot is empty; otherwise it falls
            // through to the offering range.
            if (!this.m_38903_(stack, 0, 1, false))
            {
                return ItemStack.f_41583_;
            }
        }
        else if (!this.m_38903_(stack, 1, forgeSlots, false))
        {
            // Every other stack tries offering slots 1 up to SLOTS; if none of it moves, the
            // transfer returns empty and nothing changes.
            return ItemStack.f_41583_;
        }
        // An emptied source slot is set to empty and a partial move only marks the slot changed.
        // Returning the copy taken before the move tells the caller that something moved.
        if (stack.m_41619_())
        {
            slot.m_269060_(ItemStack.f_41583_);
        }
        else
        {
            slot.m_6654_();
        }
        return original;
    }

    @Override
    public boolean m_6875_(Player player)
    {
        // Stays open only while a forge entity remains at the position and the player is within a
        // squared distance of 64, which is 8 blocks, of the block's center.
        return player.m_9236_().m_7702_(this.pos) instanceof KokutoForgeBlockEntity
                && player.m_20275_(this.pos.m_123341_() + 0.5, this.pos.m_123342_() + 0.5, this.pos.m_123343_() + 0.5) <= 64.0;
    }
}
