package com.valrora.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Kokuto (黒刀) — the black whetstone. Offered at the Kokuto Forge to forge a Black Blade or as
 * part of a rank trial's offering; using it on its own only shows a hint.
 */
public class KokutoWhetstoneItem extends Item {

    public KokutoWhetstoneItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // The hint is sent only when level.f_46443_ is false.
        if (!level.f_46443_) {
            player.m_5661_(Component.m_237113_("Offer it at a Kokuto Forge to forge a blade or face a trial.")
                    .m_130940_(ChatFormatting.GRAY), true);
        }
        // The held stack is handed back untouched, so using it never consumes the whetstone.
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The tooltip is fixed text; it does not depend on the stack or the flag.
        tooltip.add(Component.m_237113_("Forges a blade into a Black Blade at a Kokuto Forge.")
                .m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("Also part of the offering for rank trials.")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Breaks if the forging ritual fails.")
                .m_130940_(ChatFormatting.RED));
    }
}
