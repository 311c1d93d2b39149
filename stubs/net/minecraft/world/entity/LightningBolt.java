// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * A bolt: lives a few ticks (with 1-3 flashes); each tick it is lit it strikes every entity within 3 blocks
 * (EntityStruckByLightningEvent, then thunderHit), unless it is visual only.
 */
public class LightningBolt extends Entity {
    private int life = 2;
    private int flashes = 1 + f_19796_.m_188503_(3);
    private boolean visualOnly;
    private float damage = 5.0F;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }

    /** setVisualOnly */
    public void m_20874_(boolean visualOnly) { this.visualOnly = visualOnly; }
    public float getDamage() { return damage; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        life--;
        if (life < 0) {
            if (flashes == 0) {
                m_146870_();
                return;
            }
            if (life < -f_19796_.m_188503_(10)) {
                flashes--;
                life = 1;
            }
        }
        // Lights no fire, unlike Minecraft, whose bolt can also set fire where it strikes.
        if (life >= 0 && !visualOnly && m_9236_() instanceof ServerLevel level) {
            AABB area = new AABB(m_20185_() - 3, m_20186_() - 3, m_20189_() - 3, m_20185_() + 3, m_20186_() + 9, m_20189_() + 3);
            for (Entity entity : level.m_6443_(Entity.class, area, Entity::m_6084_)) {
                if (entity != this) entity.strike(level, this);
            }
        }
    }
}
