// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * A menu: slots, the stack on the cursor, and clicks (pick up / put down / swap, and shift-click
 * through quickMoveStack).
 */
public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>(); // slots
    public final int f_38840_; // containerId
    @Nullable private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    /** getType */
    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    /** setCarried */
    public void m_142503_(ItemStack stack) { carried = stack; }

    /** quickMoveStack: shift-click */
    public abstract ItemStack m_7648_(Player player, int index);
    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** removed: the cursor stack goes back to the player */
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) {
            player.m_150109_().m_150079_(carried);
            carried = ItemStack.f_41583_;
        }
    }

    /** clicked: PICKUP with button 0 (whole stack) or 1 (half / one), QUICK_MOVE (shift-click) */
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        // Slot id -999, a click outside the window, is ignored here; in Minecraft a PICKUP click
        // there drops the cursor stack, or one item of it with button 1.
        if (slotId < 0 || slotId >= f_38839_.size()) return;
        Slot slot = f_38839_.get(slotId);
        if (type == ClickType.QUICK_MOVE) {
            // The stub calls quickMoveStack once; Minecraft repeats it while the result is
            // non-empty and the slot still holds the same item, so one shift-click there can move
            // more than a single pass does.
            if (slot.m_8010_(player)) m_7648_(player, slotId);
            return;
        }
        if (type != ClickType.PICKUP) return;
        ItemStack here = slot.m_7993_();
        if (here.m_41619_()) {
            if (!carried.m_41619_() && slot.m_5857_(carried))
                carried = slot.m_150656_(carried, button == 0 ? carried.m_41613_() : 1);
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                int take = button == 0 ? here.m_41613_() : (here.m_41613_() + 1) / 2;
                carried = slot.m_6201_(take);
                slot.m_142406_(player, carried);
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(here, carried)) {
                    carried = slot.m_150656_(carried, button == 0 ? carried.m_41613_() : 1);
                } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                    ItemStack taken = here;
                    slot.m_269060_(carried);
                    carried = taken;
                }
            }
        }
    }

    /** moveItemStackTo: merges into matching stacks, then empty slots, in [start, end) */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                ItemStack here = slot.m_7993_();
                boolean fits = pass == 0 ? !here.m_41619_() && ItemStack.m_150942_(here, stack) && stack.m_41753_()
                        : here.m_41619_() && slot.m_5857_(stack);
                if (!fits) continue;
                int before = stack.m_41613_();
                slot.m_150656_(stack, stack.m_41613_());
                moved |= stack.m_41613_() < before;
            }
        }
        return moved;
    }
}
