// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The player's own inventory screen: 36 main slots (hotbar last), 4 armor, offhand; no crafting grid here. */
public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        // Minecraft numbers these differently: crafting 0-4, armor 5-8, main 9-35, hotbar 36-44.
        for (int i = 9; i < 36; i++) m_38897_(new Slot(inventory, i, 8 + (i % 9) * 18, 84 + (i / 9 - 1) * 18));
        for (int i = 0; i < 9; i++) m_38897_(new Slot(inventory, i, 8 + i * 18, 142));
        for (int i = 0; i < 5; i++) m_38897_(new Slot(inventory, 36 + i, 8, 8 + i * 18));
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_(), original = stack.m_41777_();
        boolean moved = index < 27 ? m_38903_(stack, 27, 36, false) : m_38903_(stack, 0, 27, false);
        if (!moved) return ItemStack.f_41583_;
        slot.m_6654_();
        return original;
    }

    @Override
    public boolean m_6875_(Player player) { return true; }
}
