package com.valrora.progress;

import com.valrora.config.ValroRaConfig;
import com.valrora.curse.CursedBlade;
import com.valrora.data.BlackData;
import com.valrora.data.HakiRank;
import com.valrora.forge.TrialEvents;
import com.valrora.network.ValroRaNetwork;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import xyz.pixelatedw.mineminenomi.abilities.haki.HakiHelper;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCategory;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.damagesources.AbilityDamageSource;

/**
 * Combat hooks: scales haki melee damage and charges blade and fist mastery from hits and kills.
 *
 * <ul>
 *   <li>{@code LivingHurtEvent} at {@code HIGH} scales the hit's damage.
 *   <li>{@code LivingHurtEvent} at {@code LOWEST} charges the blade or the fist from that hit.
 *   <li>{@code LivingDeathEvent} credits the blade or the fist for the kill.
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "valrora")
public class CombatEvents {

    /** Game time of each player's last full-strength swing. */
    private static final Map<UUID, Long> FULL_STRENGTH_SWING = new HashMap<>();

    /** Records a full-strength swing for the given player. */
    public static void markFullStrength(Player attacker) {
        // Keyed by player UUID and holding the level's game time. A later swing overwrites the
        // entry, and onHurt removes it when it reads it.
        FULL_STRENGTH_SWING.put(attacker.m_20148_(), attacker.m_9236_().m_46467_());
    }

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        // Server side only: the stamp is read by onHurt on the server.
        if (!player.m_9236_().f_46443_ && player.m_36403_(0.5F) >= 0.9F)
            markFullStrength(player);
    }

    /** Scales melee damage for ranked blades and fists. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onHurtDamage(LivingHurtEvent event) {
        ServerPlayer attacker = attacker(event.getSource());
        LivingEntity target = event.getEntity();
        // Technique hits that are not melee pass attacker() but are not scaled here.
        if (attacker == null || target == attacker || !isMelee(event.getSource())) return;

        ItemStack weapon = attacker.m_21205_();
        if (BlackData.isBladeCandidate(weapon)) {
            BlackData blade = BlackData.bladeIfPresent(weapon);
            // The blade's own bonus reaches the damage through its attribute modifier. Refreshing
            // it first keeps that modifier current, so only the Logia bonus is applied here.
            if (blade != null && blade.rank() != HakiRank.NONE) {
                blade.refreshDamageBonus();
                if (Progression.isLogia(target))
                    HitDamage.scale(event, (float) (1.0 + ValroRaConfig.LOGIA_BONUS.get()));
            }
        } else if (weapon.m_41619_()) {
            BlackData fist = BlackData.fist(attacker);
            if (fist.rank() != HakiRank.NONE)
                HitDamage.scale(event, damageMultiplier(ValroRaConfig.FIST_DAMAGE_BONUS.get(), fist.rank(), target));
        }
    }

    /** The rank's configured bonus, plus the Logia bonus against a Logia target. */
    private static float damageMultiplier(List<? extends Number> perRank,
                                          HakiRank rank, LivingEntity target) {
        // The config list is indexed by the rank's ordinal.
        double bonus = ValroRaConfig.perRank(perRank, rank.ordinal());
        if (Progression.isLogia(target))
            bonus += ValroRaConfig.LOGIA_BONUS.get();
        return (float) (1.0 + bonus);
    }

    /** Charges the blade or the fist from a hit, after other handlers have run. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHurt(LivingHurtEvent event) {
        ServerPlayer attacker = attacker(event.getSource());
        LivingEntity target = event.getEntity();
        if (attacker == null || target == attacker) return;

        ItemStack weapon = attacker.m_21205_();
        // Own techniques always count; plain hits need a full-strength swing within the last tick.
        boolean ownTechnique = isOwnTechnique(event.getSource());
        // Removing the stamp means one swing charges at most one plain hit. Technique hits leave
        // the stamp in place.
        Long stamped = ownTechnique ? null : FULL_STRENGTH_SWING.remove(attacker.m_20148_());
        // The stamp must be from the same tick or the one before, so the difference is 0 or 1.
        boolean fullStrength = ownTechnique
                || (stamped != null && attacker.m_9236_().m_46467_() - stamped <= 1);
        // Trial enemies do not train either channel.
        fullStrength &= !TrialEvents.isTrialEnemy(target);
        if (BlackData.isBladeCandidate(weapon)) {
            // Imbuing is required. An infused blade is reported before a cursed one, and both only
            // after the swing and Imbuing checks pass.
            if (fullStrength && HakiHelper.hasImbuingActive(attacker)) {
                if (Progression.infusedBlocksBlade(weapon)) {
                    ProgressDisplay.infused(attacker);
                } else if (CursedBlade.isCursed(weapon)) {
                    ProgressDisplay.cursed(attacker);
                } else if (explainIfNotCounting(attacker, target)) {
                    Progression.onHit(attacker, BlackData.blade(weapon), weapon, target);
                }
            }
        } else if (weapon.m_41619_()) {
            BlackData fist = BlackData.fist(attacker);
            // Short-circuit order means the reasons are only reported once the swing and Hardening
            // checks have passed.
            if (fullStrength && HakiHelper.hasHardeningActive(attacker)
                    && explainIfNotCounting(attacker, target))
                Progression.onHit(attacker, fist, null, target);
        }
    }

    /** Credits the blade (with Imbuing) or the bare fist (with Hardening) for a kill. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        ServerPlayer attacker = attacker(event.getSource());
        LivingEntity target = event.getEntity();
        // Kills need no full-strength swing. A player who cannot earn is skipped silently, without
        // the message a hit gives.
        if (attacker == null || target == attacker || !Progression.canEarn(attacker)
                || TrialEvents.isTrialEnemy(target)) return;

        ItemStack weapon = attacker.m_21205_();
        if (BlackData.isBladeCandidate(weapon)) {
            if (HakiHelper.hasImbuingActive(attacker) && !Progression.infusedBlocksBlade(weapon)
                    && !CursedBlade.isCursed(weapon))
                Progression.onKill(attacker, BlackData.blade(weapon), weapon, target);
        } else if (weapon.m_41619_() && HakiHelper.hasHardeningActive(attacker)) {
            Progression.onKill(attacker, BlackData.fist(attacker), null, target);
        }
    }

    /** Tells the attacker why a hit earns nothing; returns true when it counts. */
    private static boolean explainIfNotCounting(ServerPlayer attacker, LivingEntity target) {
        if (!Progression.canEarn(attacker)) {
            ProgressDisplay.hakiTooLow(attacker);
            return false;
        }
        // A factor of zero or below means the target gives no progress.
        if (Progression.targetFactor(target) <= 0.0) {
            ProgressDisplay.tooWeak(attacker, Progression.doriki(target));
            return false;
        }
        return true;
    }

    // --- plumbing ---------------------------------------------------------

    /** A hit from an ability that is not a devil fruit. */
    private static boolean isOwnTechnique(DamageSource source) {
        if (!(source instanceof AbilityDamageSource abilitySource)) return false;
        AbilityCore<?> ability = abilitySource.getAbilityCore();
        return ability != null && ability.getCategory() != AbilityCategory.DEVIL_FRUITS;
    }

    /** The player behind a melee hit or an own technique, or {@code null}. */
    @Nullable
    public static ServerPlayer attacker(DamageSource source) {
        if (!(source.m_7639_() instanceof ServerPlayer player)) return null;
        // Own techniques count even when they are not direct hits.
        return isMelee(source) || isOwnTechnique(source) ? player : null;
    }

    /** A direct hit that is not a devil-fruit ability. */
    private static boolean isMelee(DamageSource source) {
        // The two source entities must match, so a hit delivered through another entity is not
        // melee.
        if (source.m_7639_() != source.m_7640_()) return false;
        if (source instanceof AbilityDamageSource abilitySource) {
            AbilityCore<?> ability = abilitySource.getAbilityCore();
            if (ability != null && ability.getCategory() == AbilityCategory.DEVIL_FRUITS) return false;
        }
        return true;
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // The client reads fist data only from the synced cache, so it is pushed again for each
        // new player entity.
        if (event.getEntity() instanceof ServerPlayer player)
            ValroRaNetwork.syncFist(player);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player)
            ValroRaNetwork.syncFist(player);
    }

    /** Carries the fist data over to the new player entity. */
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // The copy happens only when the old entity holds fist data; otherwise the new entity
        // keeps its own.
        CompoundTag from = event.getOriginal().getPersistentData().m_128469_("PlayerPersisted");
        if (from.m_128441_(BlackData.FIST_TAG)) {
            // Touch the fist data first so the persisted tag exists on the new entity.
            BlackData.fist(event.getEntity());
            event.getEntity().getPersistentData().m_128469_("PlayerPersisted")
                    .m_128365_(BlackData.FIST_TAG, from.m_128469_(BlackData.FIST_TAG).m_6426_());
        }
    }
}
