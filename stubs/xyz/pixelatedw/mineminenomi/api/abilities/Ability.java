// Stand-in for Mine Mine no Mi (not the real class): only what ValroRa calls.
package xyz.pixelatedw.mineminenomi.api.abilities;

import net.minecraft.world.entity.LivingEntity;

import xyz.pixelatedw.mineminenomi.data.entity.ability.AbilityCapability;

/** A continuous (toggled) ability instance, as equipped in a slot. */
public class Ability {
    private final AbilityCore<?> core;
    private boolean continuous;

    public Ability(AbilityCore<?> core) {
        this.core = core;
    }

    public AbilityCore<?> getCore() {
        return core;
    }

    /** Whether the ability is currently active. */
    public boolean isContinuous() {
        return continuous;
    }

    /** Toggles the ability on or off; an ability the user hasn't unlocked does nothing. */
    public void use(LivingEntity user) {
        if (AbilityCapability.get(user).map(a -> a.hasUnlockedAbility(core)).orElse(false))
            continuous = !continuous;
    }
}
