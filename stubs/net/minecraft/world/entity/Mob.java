// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * A mob. No pathfinding: a mob with a target and AI steps toward it and strikes it in reach
 * (once a second), which is all the trials need.
 */
public abstract class Mob extends LivingEntity {
    protected int f_21364_; // xpReward
    private boolean persistenceRequired, noAi;
    @Nullable private LivingEntity target;
    private final PathNavigation navigation = new PathNavigation();
    private int attackCooldown;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    /** createMobAttributes */
    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22266_(Attributes.f_22277_).m_22266_(Attributes.f_22282_);
    }

    /** finalizeSpawn */
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        return data;
    }

    /** setPersistenceRequired */
    public void m_21530_() { persistenceRequired = true; }
    /** isPersistenceRequired */
    public boolean m_21532_() { return persistenceRequired; }
    /** setNoAi */
    public void m_21557_(boolean noAi) { this.noAi = noAi; }
    /** setTarget */
    public void m_6710_(@Nullable LivingEntity target) { this.target = target; }
    /** getNavigation */
    public PathNavigation m_21573_() { return navigation; }
    /** restrictTo */
    public void m_21446_(BlockPos center, int radius) {} // no wandering here, so nothing to restrict

    @Override public int m_213860_() { return f_21364_; }

    /** doHurtTarget: a melee hit worth this mob's attack damage */
    public boolean m_7327_(Entity target) {
        return target.m_6469_(m_269291_().m_269333_(this), (float) m_21133_(Attributes.f_22281_));
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Unlike Minecraft, where goals and pathfinding do this, the stub itself walks straight at
        // the target and hits it every 20 ticks.
        if (noAi || m_9236_().f_46443_ || !m_6084_()) return;
        if (attackCooldown > 0) attackCooldown--;
        if (target == null) return;
        if (!target.m_6084_()) {
            target = null;
            return;
        }
        double reach = m_20205_() * 2.0 + target.m_20205_();
        if (m_20280_(target) <= reach * reach) {
            if (attackCooldown == 0) {
                attackCooldown = 20;
                m_21011_(net.minecraft.world.InteractionHand.MAIN_HAND, false);
                m_7327_(target);
            }
        } else if (!navigation.stopped) {
            double speed = 0.25, dx = target.m_20185_() - m_20185_(), dz = target.m_20189_() - m_20189_();
            double length = Math.sqrt(dx * dx + dz * dz);
            m_6034_(m_20185_() + dx / length * speed, m_20186_(), m_20189_() + dz / length * speed);
        }
        navigation.stopped = false;
    }
}
