// Stand-in for Minecraft Forge 47 (not the real class): only what ValroRa and the host call.
package net.minecraftforge.items;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/** Item slots in an array, saved as {Items:[{Slot, ...stack}], Size}. */
public class ItemStackHandler implements IItemHandlerModifiable {
    /**
     * Slots are kept in a plain array here, where Forge's ItemStackHandler keeps a NonNullList, so
     * a subclass uses stacks[i] and stacks.length rather than get and size. This handler also has
     * no insertItem, which Forge's IItemHandler declares.
     */
    protected ItemStack[] stacks;

    public ItemStackHandler(int size) { setSize(size); }

    public void setSize(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        validate(slot);
        stacks[slot] = stack;
        onContentsChanged(slot);
    }

    @Override public int getSlots() { return stacks.length; }

    @Override
    public ItemStack getStackInSlot(int slot) {
        validate(slot);
        return stacks[slot];
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount == 0) return ItemStack.f_41583_;
        validate(slot);
        ItemStack here = stacks[slot];
        if (here.m_41619_()) return ItemStack.f_41583_;
        int taken = Math.min(amount, Math.min(here.m_41613_(), here.m_41741_()));
        if (!simulate) {
            stacks[slot] = taken == here.m_41613_() ? ItemStack.f_41583_ : here.m_255036_(here.m_41613_() - taken);
            onContentsChanged(slot);
        }
        return here.m_255036_(taken);
    }

    @Override public int getSlotLimit(int slot) { return 64; }

    @Override public boolean isItemValid(int slot, ItemStack stack) { return true; }

    public CompoundTag serializeNBT() {
        ListTag items = new ListTag();
        for (int i = 0; i < stacks.length; i++) {
            if (stacks[i].m_41619_()) continue;
            CompoundTag item = new CompoundTag();
            item.m_128405_("Slot", i);
            stacks[i].m_41739_(item);
            items.add(item);
        }
        CompoundTag nbt = new CompoundTag();
        nbt.m_128365_("Items", items);
        nbt.m_128405_("Size", stacks.length);
        return nbt;
    }

    public void deserializeNBT(CompoundTag nbt) {
        setSize(nbt.m_128425_("Size", 3 /* int */) ? nbt.m_128451_("Size") : stacks.length);
        ListTag items = nbt.m_128437_("Items", 10 /* compound */);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag item = items.m_128728_(i);
            int slot = item.m_128451_("Slot");
            if (slot >= 0 && slot < stacks.length) stacks[slot] = ItemStack.m_41712_(item);
        }
        onLoad();
    }

    protected void validate(int slot) {
        if (slot < 0 || slot >= stacks.length) throw new RuntimeException("Slot " + slot + " not in valid range - [0," + stacks.length + ")");
    }

    protected void onLoad() {}

    protected void onContentsChanged(int slot) {}
}
