// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
        // Follow range stays 32; Minecraft's zombies use 35.
        m_21051_(Attributes.f_22281_).m_22100_(3);
        m_21051_(Attributes.f_22284_).m_22100_(2);
    }

    /** Rotten flesh: 0 to 2, one more per Looting level. */
    @Override
    protected void m_7625_(DamageSource source, boolean recentlyHit, int looting) {
        int count = f_19796_.m_188503_(3) + (looting > 0 ? f_19796_.m_188503_(looting + 1) : 0);
        if (count > 0) m_19983_(new ItemStack(Items.f_42583_, count));
    }
}
