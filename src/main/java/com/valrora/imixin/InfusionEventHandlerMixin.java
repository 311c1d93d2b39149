/*
 * Hooks the head of the external infusion handler's infuse method and cancels the call when the
 * thrown sword's stack is refused. A cursed stack is always refused, whatever the config says. A
 * Black Blade is refused only while the config option is on. The thrower gets at most one chat
 * line per item entity, chosen by whether the blade was cursed.
 */
package com.valrora.imixin;

import com.valrora.config.ValroRaConfig;
import com.valrora.curse.CursedBlade;
import com.valrora.data.BlackData;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Refuses Infusion's {@code infuse} for cursed blades and, with <b>Block Infusing Black Blades</b>,
 * for Black Blades, warning the thrower once.
 */
@Pseudo
@Mixin(targets = "net.blitz.infusion.handlers.InfusionEventHandler", remap = false)
public abstract class InfusionEventHandlerMixin {

    /**
     * Key of a boolean in the sword entity's persistent data, set on the first refusal and read on
     * every later one.
     */
    private static final String WARNED = "valrora_infusion_warned";

    @Inject(method = "infuse", at = @At("HEAD"), cancellable = true)
    private static void valrora$rejectFruit(ServerLevel level, ItemEntity sword, ItemEntity fruitItem,
                                              ResourceLocation fruit, CallbackInfo ci) {
        // Computed up front because it also picks which message is sent below.
        boolean cursed = CursedBlade.isCursed(sword.m_32055_());
        if (!(cursed || (ValroRaConfig.BLOCK_INFUSING_BLACK_BLADES.get()
                && BlackData.isBlackBlade(sword.m_32055_())))) return;

        // Cancelling comes before the warning logic, so the infusion is refused even when the flag
        // is already set or no player threw the sword.
        ci.cancel();
        // Warn only once per item entity, however often the infusion is attempted.
        if (!sword.getPersistentData().m_128471_(WARNED)) {
            // The flag is set before the thrower check, so an entity with no Player owner uses up
            // its single warning too.
            sword.getPersistentData().m_128379_(WARNED, true);
            if (sword.m_19749_() instanceof Player thrower) {
                thrower.m_213846_(Component.m_237113_(cursed
                        ? "The curse in the blade wants no Devil Fruit. A cursed blade can't be infused."
                        : "The black steel rejects the Devil Fruit. A Black Blade can't be infused.")
                        .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
            }
        }
    }
}
