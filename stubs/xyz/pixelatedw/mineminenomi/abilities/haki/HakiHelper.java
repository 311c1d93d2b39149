// Stand-in for Mine Mine no Mi (not the real class): only what ValroRa calls.
package xyz.pixelatedw.mineminenomi.abilities.haki;

import java.util.Random;

import net.minecraft.world.entity.LivingEntity;

import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.config.ServerConfig;
import xyz.pixelatedw.mineminenomi.data.entity.ability.AbilityCapability;

/**
 * Reports whether an entity's equipped imbuing or hardening ability is toggled on. Each Busoshoku
 * exp milestone is a share of the config limit plus an offset seeded by the entity's UUID.
 */
public final class HakiHelper {
    public static boolean hasImbuingActive(LivingEntity entity) {
        return active(entity, BusoshokuHakiImbuingAbility.INSTANCE.get());
    }

    public static boolean hasHardeningActive(LivingEntity entity) {
        return active(entity, BusoshokuHakiHardeningAbility.INSTANCE.get());
    }

    private static boolean active(LivingEntity entity, AbilityCore<?> core) {
        Ability ability = AbilityCapability.get(entity).map(a -> a.getEquippedAbility(core)).orElse(null);
        return ability != null && ability.isContinuous();
    }

    // Busoshoku milestones: a share of the Haki exp limit, rolled per entity (fixed by its UUID).
    public static float getBusoshokuHardeningExpNeeded(LivingEntity entity) {
        return needed(entity, 1, 0.25f);
    }

    public static float getBusoshokuFullBodyExpNeeded(LivingEntity entity) {
        return needed(entity, 2, 0.45f);
    }

    public static float getBusoshokuEmissionExpNeeded(LivingEntity entity) {
        return needed(entity, 3, 0.65f);
    }

    public static float getBusoshokuInternalDestructionExpNeeded(LivingEntity entity) {
        return needed(entity, 4, 0.85f);
    }

    private static float needed(LivingEntity entity, int salt, float share) {
        Random roll = new Random(entity.m_20148_().getLeastSignificantBits() * 31 + salt);
        return ServerConfig.getHakiExpLimit() * (share + 0.1f * roll.nextFloat());
    }
}
