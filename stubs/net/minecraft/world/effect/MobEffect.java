// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.effect;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** An effect: a category, a colour, a name and the attribute modifiers it applies while active. */
public class MobEffect {
    private final String descriptionId;
    private final Map<Attribute, AttributeModifier> modifiers = new HashMap<>();

    /**
     * Category and colour are dropped; Minecraft keeps them for getCategory and getColor.
     */
    protected MobEffect(MobEffectCategory category, int color, String descriptionId) {
        this.descriptionId = descriptionId;
    }

    /** addAttributeModifier: the amount is multiplied by (amplifier + 1) */
    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        modifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), descriptionId, amount, operation));
        return this;
    }

    /** addAttributeModifiers */
    public void m_6385_(LivingEntity entity, int amplifier) {
        modifiers.forEach((attribute, m) -> {
            var instance = entity.m_21051_(attribute);
            instance.m_22120_(m.m_22209_());
            instance.m_22125_(new AttributeModifier(m.m_22209_(), descriptionId + " " + amplifier,
                    m.m_22218_() * (amplifier + 1), m.m_22217_()));
        });
    }

    /** removeAttributeModifiers */
    public void m_6386_(LivingEntity entity, int amplifier) {
        modifiers.forEach((attribute, m) -> entity.m_21051_(attribute).m_22120_(m.m_22209_()));
    }

    /** getDescriptionId */
    public String m_19481_() { return descriptionId; }

    @Override
    public String toString() { return descriptionId; }
}
