// Stand-in for Minecraft Forge 47 (not the real class): only what ValroRa and the host call.
package net.minecraftforge.event;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

/** Posted from ItemStack#getAttributeModifiers(slot); the result is {@link #getModifiers()}. */
public class ItemAttributeModifierEvent extends Event {
    private final ItemStack stack;
    private final EquipmentSlot slotType;
    private final Multimap<Attribute, AttributeModifier> originalModifiers;
    private Multimap<Attribute, AttributeModifier> modifiable;

    public ItemAttributeModifierEvent(ItemStack stack, EquipmentSlot slotType, Multimap<Attribute, AttributeModifier> modifiers) {
        this.stack = stack;
        this.slotType = slotType;
        this.originalModifiers = modifiers;
    }

    public ItemStack getItemStack() { return stack; }
    public EquipmentSlot getSlotType() { return slotType; }

    /** The final modifiers (unmodifiable view). */
    public Multimap<Attribute, AttributeModifier> getModifiers() {
        // Until a modifier is added, this returns the original multimap itself, not wrapped. Forge
        // wraps it in an unmodifiable view from the start.
        return modifiable == null ? originalModifiers : Multimaps.unmodifiableMultimap(modifiable);
    }

    private Multimap<Attribute, AttributeModifier> modifiable() {
        if (modifiable == null) modifiable = LinkedHashMultimap.create(originalModifiers);
        return modifiable;
    }

    public boolean addModifier(Attribute attribute, AttributeModifier modifier) { return modifiable().put(attribute, modifier); }
}
