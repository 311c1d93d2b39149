// Stand-in for Mine Mine no Mi (not the real class): only what ValroRa calls. A plain class here.
package xyz.pixelatedw.mineminenomi.data.entity.ability;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityUnlock;

public class IAbilityData {
    private final Map<AbilityCore<?>, AbilityUnlock> unlocked = new LinkedHashMap<>();
    private final Ability[] equipped = new Ability[8];

    public boolean addUnlockedAbility(AbilityCore<?> core, AbilityUnlock unlock) {
        return unlocked.putIfAbsent(core, unlock) == null;
    }

    public boolean hasUnlockedAbility(AbilityCore<?> core) {
        return unlocked.containsKey(core);
    }

    public void setEquippedAbility(int slot, @Nullable Ability ability) {
        equipped[slot] = ability;
    }

    @Nullable
    public Ability getEquippedAbility(int slot) {
        return equipped[slot];
    }

    /** The equipped instance of that ability, or null. */
    @Nullable
    public Ability getEquippedAbility(AbilityCore<?> core) {
        for (Ability a : equipped)
            if (a != null && a.getCore() == core) return a;
        return null;
    }
}
