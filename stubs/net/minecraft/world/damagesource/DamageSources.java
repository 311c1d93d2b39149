// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Makes damage sources of the vanilla types. Level.m_269111_() hands out one of these. */
public class DamageSources {
    /** source */
    public DamageSource m_269079_(ResourceKey<DamageType> key) { return new DamageSource(holder(key)); }
    /** source(key, entity) */
    public DamageSource m_268998_(ResourceKey<DamageType> key, @Nullable Entity entity) { return new DamageSource(holder(key), entity); }

    /**
     * Every source made here is new; Minecraft keeps one instance for each no-entity source such
     * as inFire.
     */
    public static Holder<DamageType> holder(ResourceKey<DamageType> key) { return Holder.m_205709_(DamageTypes.TYPES.get(key)); }

    /** inFire */
    public DamageSource m_269549_() { return m_269079_(DamageTypes.f_268631_); }
    /** onFire */
    public DamageSource m_269387_() { return m_269079_(DamageTypes.f_268468_); }
    /** lava */
    public DamageSource m_269233_() { return m_269079_(DamageTypes.f_268546_); }
    /** lightningBolt */
    public DamageSource m_269548_() { return m_269079_(DamageTypes.f_268450_); }
    /** freeze */
    public DamageSource m_269109_() { return m_269079_(DamageTypes.f_268444_); }
    /** starve */
    public DamageSource m_269064_() { return m_269079_(DamageTypes.f_268722_); }
    /** generic */
    public DamageSource m_269264_() { return m_269079_(DamageTypes.f_268433_); }
    /** genericKill */
    public DamageSource m_287287_() { return m_269079_(DamageTypes.f_286979_); }
    /** magic */
    public DamageSource m_269425_() { return m_269079_(DamageTypes.f_268515_); }
    /** mobAttack */
    public DamageSource m_269333_(LivingEntity mob) { return m_268998_(DamageTypes.f_268566_, mob); }
    /** playerAttack */
    public DamageSource m_269075_(Player player) { return m_268998_(DamageTypes.f_268464_, player); }
}
