package com.valrora.progress;

import java.util.ArrayList;
import java.util.Map;

import net.minecraftforge.event.entity.living.LivingHurtEvent;

import xyz.pixelatedw.mineminenomi.api.damagesources.IDamageSourceHandler;

/**
 * Scales (or adds to) a LivingHurtEvent's damage, keeping the per-component values of the
 * event source's IDamageSourceHandler in step with the event amount.
 */
public final class HitDamage {
    private HitDamage() {
    }

    public static void scale(LivingHurtEvent event, float factor) {
        // A factor of 1 leaves the amount and the handler untouched.
        if (factor == 1f) {
            return;
        }
        event.setAmount(event.getAmount() * factor);
        IDamageSourceHandler handler = IDamageSourceHandler.getHandler(event.getSource());
        if (handler.isInitialized()) {
            // Iterates over a copy because the handler's damage values are written inside the
            // loop.
            for (Map.Entry<IDamageSourceHandler.NuDamageValue, Float> entry : new ArrayList<>(handler.getDamageValues())) {
                handler.addDamage(entry.getValue() * factor, entry.getKey());
            }
        }
    }

    /** Add extra damage onto the blow, scaling the handler's components to match. */
    public static void add(LivingHurtEvent event, float extra) {
        if (extra <= 0) {
            return;
        }
        float before = event.getAmount();
        IDamageSourceHandler handler = IDamageSourceHandler.getHandler(event.getSource());
        float total = handler.isInitialized() ? handler.getTotalDamage() : before;
        // With no positive total there is nothing to scale proportionally, so the extra is simply
        // added.
        if (total <= 0) {
            event.setAmount(before + extra);
            return;
        }
        // Scales the components by the handler's ratio, then sets the event amount exactly.
        // Example: amount 8, handler total 10, extra 5 scales the amount to 12, then sets it to
        // 13.
        scale(event, (total + extra) / total);
        event.setAmount(before + extra);
    }
}
