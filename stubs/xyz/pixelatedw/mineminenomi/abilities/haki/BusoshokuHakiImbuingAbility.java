// Stand-in for Mine Mine no Mi (not the real class): only what ValroRa calls.
package xyz.pixelatedw.mineminenomi.abilities.haki;

import java.util.function.Supplier;

import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCategory;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;

/**
 * Makes the imbuing haki ability core available to ValroRa through INSTANCE.
 */
public class BusoshokuHakiImbuingAbility extends Ability {
    private static final AbilityCore<BusoshokuHakiImbuingAbility> CORE =
            new AbilityCore<>("Busoshoku Haki: Imbuing", AbilityCategory.HAKI, BusoshokuHakiImbuingAbility::new);
    public static final Supplier<AbilityCore<BusoshokuHakiImbuingAbility>> INSTANCE = () -> CORE;

    public BusoshokuHakiImbuingAbility(AbilityCore<BusoshokuHakiImbuingAbility> core) {
        super(core);
    }
}
