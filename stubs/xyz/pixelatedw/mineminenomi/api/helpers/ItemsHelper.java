// Stand-in for Mine Mine no Mi (not the real class): only what ValroRa calls.
package xyz.pixelatedw.mineminenomi.api.helpers;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;

public final class ItemsHelper {
    /** Blades Busoshoku Imbuing can coat: swords. */
    public static boolean isImbuable(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_() instanceof SwordItem;
    }
}
