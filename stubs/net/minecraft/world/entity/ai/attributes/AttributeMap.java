// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import com.google.common.collect.Multimap;

/** An entity's attributes: any attribute asked for exists, at its default value until set. */
public class AttributeMap {
    /**
     * Made on demand; Minecraft's getInstance gives null for attributes the type lacks.
     */
    private final Map<Attribute, AttributeInstance> instances = new HashMap<>();

    public AttributeMap(AttributeSupplier supplier) { supplier.applyTo(this); }

    /** getInstance */
    public AttributeInstance m_22146_(Attribute attribute) { return instances.computeIfAbsent(attribute, AttributeInstance::new); }
    /** getValue */
    public double m_22181_(Attribute attribute) { return m_22146_(attribute).m_22135_(); }
    /** getBaseValue */
    public double m_22185_(Attribute attribute) { return m_22146_(attribute).m_22115_(); }

    /** removeAttributeModifiers */
    public void m_22161_(Multimap<Attribute, AttributeModifier> modifiers) {
        modifiers.forEach((a, m) -> m_22146_(a).m_22130_(m));
    }
    /** addTransientAttributeModifiers */
    public void m_22178_(Multimap<Attribute, AttributeModifier> modifiers) {
        modifiers.forEach((a, m) -> {
            AttributeInstance instance = m_22146_(a);
            instance.m_22130_(m);
            instance.m_22118_(m);
        });
    }
}
