/*
 * Cancels Zitoen Piece's hit, kill, sustained-imbuing and forging hooks at their start whenever
 * valrora$disabled holds, and in that case makes isBlackBlade answer false. @Pseudo lets the mixin
 * load even if the Zitoen class is absent, and remap is off so the target names are used as
 * written.
 */
package com.valrora.zmixin;

import com.valrora.config.ValroRaConfig;

import net.minecraft.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Switches off Zitoen Piece's own black-blade progression, forging and detection when the config asks for it.
 */
@Pseudo
@Mixin(targets = "net.Zitoen.zitoenpiece.blades.blackblade.BlackBladeUtils", remap = false)
public abstract class ZitoenBlackBladeUtilsMixin
{
    /**
     * Checks SPEC.isLoaded first so the flag is never read before the config is loaded; until then
     * every hook runs unchanged.
     */
    private static boolean valrora$disabled()
    {
        return ValroRaConfig.SPEC.isLoaded() && ValroRaConfig.DISABLE_ZITOEN_BLACK_BLADES.get();
    }

    /**
     * The handler takes only the CallbackInfo, and cancelling at HEAD skips the whole original
     * method.
     */
    @Inject(method = "onImbuedHit", at = @At("HEAD"), cancellable = true)
    private static void valrora$noHitProgress(CallbackInfo ci)
    {
        if (valrora$disabled()) ci.cancel();
    }

    @Inject(method = "onImbuedKill", at = @At("HEAD"), cancellable = true)
    private static void valrora$noKillProgress(CallbackInfo ci)
    {
        if (valrora$disabled()) ci.cancel();
    }

    @Inject(method = "onSustainedImbuingTick", at = @At("HEAD"), cancellable = true)
    private static void valrora$noTickProgress(CallbackInfo ci)
    {
        if (valrora$disabled()) ci.cancel();
    }

    @Inject(method = "forgeBlackBlade", at = @At("HEAD"), cancellable = true)
    private static void valrora$noForging(CallbackInfo ci)
    {
        if (valrora$disabled()) ci.cancel();
    }

    @Inject(method = "isBlackBlade", at = @At("HEAD"), cancellable = true)
    private static void valrora$notZitoenBlackBlade(ItemStack stack, CallbackInfoReturnable<Boolean> cir)
    {
        // setReturnValue also cancels, so Zitoen's own check is skipped and false is returned.
        if (valrora$disabled()) cir.setReturnValue(false);
    }
}
