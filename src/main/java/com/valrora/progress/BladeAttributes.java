/*
 * Gives held blades multiplicative attribute bonuses through two event hooks. The player tick
 * handler periodically refreshes a held black blade's damage bonus. The attribute event then reads
 * the cursed or black blade's current bonuses and adds modifiers for the main-hand slot only. A
 * cursed blade takes precedence.
 */
package com.valrora.progress;

import com.valrora.curse.CursedBlade;
import com.valrora.data.BlackData;

import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Adds a blade's scaling stats as attribute modifiers on the main-hand item:
 *
 * <ul>
 *   <li><b>Black blade</b> — a damage multiplier from its mastery.
 *   <li><b>Cursed blade</b> — damage and speed multipliers.
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "valrora")
public class BladeAttributes {

    /** Fixed ids so the modifiers replace rather than stack. */
    private static final UUID BLACK_BLADE_DAMAGE =
            UUID.fromString("6b1f3c2e-8d4a-4e5b-9f7a-b1ac0b1ade00");

    /**
     * Each modifier has its own id, so the cursed damage, cursed speed and black-blade damage
     * bonuses never replace one another.
     */
    private static final UUID CURSED_BLADE_DAMAGE =
            UUID.fromString("6b1f3c2e-8d4a-4e5b-9f7a-c0a5edb1ade0");

    private static final UUID CURSED_BLADE_SPEED =
            UUID.fromString("6b1f3c2e-8d4a-4e5b-9f7a-c0a5edb15eed");

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) return;
        // Every 5 s, refresh the damage bonus of a held black blade.
        if (event.player.f_19797_ % 100 != 0) return;
        // A ranked blade's bonus is also refreshed on each melee hit in CombatEvents; this refresh
        // covers a blade that is only held.
        if (BlackData.isBlackBlade(event.player.m_21205_()))
            BlackData.blade(event.player.m_21205_()).refreshDamageBonus();
    }

    @SubscribeEvent
    public static void onAttributes(ItemAttributeModifierEvent event) {
        // Modifiers are added only for the main hand, so an off-hand or armour slot holding the
        // blade gains nothing.
        if (event.getSlotType() != EquipmentSlot.MAINHAND) return;
        CursedBlade cursed = CursedBlade.of(event.getItemStack());
        if (cursed != null) {
            // With MULTIPLY_TOTAL, a bonus of 0.25 turns a final attack damage of 8 into 10; a
            // bonus of zero or below adds no modifier.
            if (cursed.damageBonus() > 0)
                event.addModifier(Attributes.f_22281_,
                        new AttributeModifier(CURSED_BLADE_DAMAGE, "Cursed Blade", cursed.damageBonus(),
                                AttributeModifier.Operation.MULTIPLY_TOTAL));
            if (cursed.speedBonus() > 0)
                event.addModifier(Attributes.f_22283_,
                        new AttributeModifier(CURSED_BLADE_SPEED, "Cursed Blade", cursed.speedBonus(),
                                AttributeModifier.Operation.MULTIPLY_TOTAL));
            // Returning here keeps a cursed stack from also receiving the black-blade damage
            // modifier.
            return;
        }
        BlackData data = BlackData.bladeIfPresent(event.getItemStack());
        // Both checks must pass: the stack has blade data and also qualifies as a black blade.
        if (data != null && BlackData.isBlackBlade(event.getItemStack())) {
            double bonus = data.damageBonus();
            if (bonus > 0)
                event.addModifier(Attributes.f_22281_,
                        new AttributeModifier(BLACK_BLADE_DAMAGE, "Black Blade", bonus,
                                AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }
}
