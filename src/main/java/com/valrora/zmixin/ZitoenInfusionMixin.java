/*
 * Intercepts Zitoen's three-argument infuseWeapon before it runs. When BLOCK_INFUSING_BLACK_BLADES
 * is on and the weapon has black-blade data with a rank other than NONE, it returns false and
 * tells the player why.
 */
package com.valrora.zmixin;

import com.valrora.config.ValroRaConfig;
import com.valrora.data.BlackData;
import com.valrora.data.HakiRank;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Util;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stops Zitoen Piece from infusing a Devil Fruit into a Black Blade.
 */
@Pseudo
@Mixin(targets = "net.Zitoen.zitoenpiece.blades.df.InfusedWeaponUtils", remap = false)
public abstract class ZitoenInfusionMixin
{
    @Inject(
            method = "infuseWeapon(Lnet/minecraft/item/ItemStack;Lnet/minecraft/util/ResourceLocation;Lnet/minecraft/entity/player/PlayerEntity;)Z",
            at = @At("HEAD"), cancellable = true)
    private static void valrora$noFruitInBlackBlades(ItemStack weapon, ResourceLocation fruit, PlayerEntity player,
                                                       CallbackInfoReturnable<Boolean> cir)
    {
        // Leaves infusion untouched when the config is not loaded yet or the block is turned off.
        if (!ValroRaConfig.SPEC.isLoaded() || !ValroRaConfig.BLOCK_INFUSING_BLACK_BLADES.get()) return;

        BlackData data = BlackData.bladeIfPresent(weapon);
        // A weapon with no black-blade data, or with rank HakiRank.NONE, is not treated as a Black
        // Blade and may be infused.
        if (data == null || data.rank() == HakiRank.NONE) return;

        cir.setReturnValue(false);
        // The player may be null, so the red rejection text is sent only when one is present; the
        // false return value is set either way.
        if (player != null) player.func_145747_a(
                new StringTextComponent("A Black Blade rejects the Devil Fruit. Its Haki leaves no room for another power.")
                        .func_240699_a_(TextFormatting.RED), Util.field_240973_b_);
    }
}
