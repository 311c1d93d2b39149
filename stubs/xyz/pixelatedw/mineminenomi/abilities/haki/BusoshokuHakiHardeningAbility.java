// Stand-in for Mine Mine no Mi (not the real class): only what ValroRa calls.
package xyz.pixelatedw.mineminenomi.abilities.haki;

import java.util.function.Supplier;

import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCategory;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;

/**
 * Makes the hardening haki ability core available to ValroRa through INSTANCE.
 */
public class BusoshokuHakiHardeningAbility extends Ability {
    private static final AbilityCore<BusoshokuHakiHardeningAbility> CORE =
            new AbilityCore<>("Busoshoku Haki: Hardening", AbilityCategory.HAKI, BusoshokuHakiHardeningAbility::new);
    public static final Supplier<AbilityCore<BusoshokuHakiHardeningAbility>> INSTANCE = () -> CORE;

    public BusoshokuHakiHardeningAbility(AbilityCore<BusoshokuHakiHardeningAbility> core) {
        super(core);
    }
}
