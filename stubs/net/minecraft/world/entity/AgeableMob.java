// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob that grows up: a negative age is a baby, counting up to 0. */
public abstract class AgeableMob extends PathfinderMob {
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }

    /** setAge */
    public void m_146762_(int age) { this.age = age; }
    /** isBaby */
    @Override public boolean m_6162_() { return age < 0; }
    /** setBaby */
    public void m_6863_(boolean baby) { m_146762_(baby ? -24000 : 0); }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Positive age never counts down here, unlike Minecraft.
        if (!m_9236_().f_46443_ && m_6084_() && age < 0) age++;
    }
}
