// Stand-in for Mine Mine no Mi (not the real class): only what ValroRa calls.
package xyz.pixelatedw.mineminenomi.api.abilities;

import java.util.function.Function;

/** An ability's kind: its name, category and how to make a fresh instance. */
public final class AbilityCore<T extends Ability> {
    private final AbilityCategory category;
    private final Function<AbilityCore<T>, T> factory;

    public AbilityCore(String name, AbilityCategory category, Function<AbilityCore<T>, T> factory) {
        this.category = category;
        this.factory = factory;
    }

    public AbilityCategory getCategory() {
        return category;
    }

    public T createAbility() {
        return factory.apply(this);
    }
}
