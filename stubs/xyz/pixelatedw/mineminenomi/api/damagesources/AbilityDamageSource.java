// Stand-in for Mine Mine no Mi (not the real class): only what ValroRa calls.
package xyz.pixelatedw.mineminenomi.api.damagesources;

import net.minecraft.world.damagesource.DamageSource;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;

/** Damage dealt by an ability: a copy of {@code base} (type, direct and causing entity) that names the ability. */
public class AbilityDamageSource extends DamageSource {
    private final AbilityCore<?> core;

    public AbilityDamageSource(DamageSource base, AbilityCore<?> core) {
        super(base.m_269150_(), base.m_7640_(), base.m_7639_());
        this.core = core;
    }

    public AbilityCore<?> getAbilityCore() {
        return core;
    }
}
