// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    /** getContainerSize */
    int m_6643_();
    /** getItem */
    ItemStack m_8020_(int slot);
    /** removeItem */
    default ItemStack m_7407_(int slot, int count) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.m_41620_(count);
        m_6596_();
        return taken;
    }
    /** setItem */
    void m_6836_(int slot, ItemStack stack);
    /** getMaxStackSize */
    default int m_6893_() { return 64; }
    /** setChanged */
    default void m_6596_() {}
    /** clearContent */
    default void m_6211_() { for (int i = 0; i < m_6643_(); i++) m_6836_(i, ItemStack.f_41583_); }
}
