// Stand-in for Mine Mine no Mi (not the real class): only what ValroRa calls.
package xyz.pixelatedw.mineminenomi.data.entity.ability;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;

import xyz.pixelatedw.mineminenomi.data.entity.EntityData;

public final class AbilityCapability {
    private static final EntityData<IAbilityData> DATA = new EntityData<>(e -> new IAbilityData());

    public static Optional<IAbilityData> get(LivingEntity entity) {
        return DATA.get(entity);
    }
}
