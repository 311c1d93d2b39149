// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Wolf extends TamableAnimal {
    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
        // Taming keeps 8 here; Minecraft raises a tamed wolf's max health to 20.
        m_21051_(Attributes.f_22276_).m_22100_(8);
        m_21051_(Attributes.f_22281_).m_22100_(4);
        m_21153_(8);
    }
}
