/*
 * Forge event handlers that drive the curse mechanics from combat, healing, sleep, lightning,
 * looting, item entities and the per-player tick. Kills on an uncursed blade add malice and
 * advance curse paths, while kills on a cursed blade feed it blood and stack Bloodthirst frenzy.
 * Hits apply each curse type's on-hit effect, and the END phase of every player tick lands pending
 * fate tosses and, once a second, applies lore curses, thirst, tribute and drawbacks. Two static
 * maps hold state between events: FATES links onUse, onPlayerTick, onLogout and landFateNow, and
 * RECENT_PLAYER_KILLS holds PvP kill times for bloodFor. Nemesis data is stored in the player's
 * persisted tag.
 */
package com.valrora.curse;

import com.valrora.config.ValroRaConfig;
import com.valrora.data.BlackData;
import com.valrora.forge.TrialEvents;
import com.valrora.progress.CombatEvents;
import com.valrora.progress.HitDamage;
import com.valrora.progress.Progression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.EntityStruckByLightningEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LootingLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Hooks that tie combat, the world and the clock into the curse systems. */
@Mod.EventBusSubscriber(modid = "valrora")
public final class CurseEvents {

    /** A blade tossed into the air by each player, and the game time when it lands. */
    private static final Map<UUID, Fate> FATES = new HashMap<>();
    /** Players each wielder has recently killed, for PvP blood. */
    private static final Map<UUID, Map<UUID, Long>> RECENT_PLAYER_KILLS = new HashMap<>();

    /**
     * The held stack is stored as a reference and later compared with ==, so the toss only
     * resolves if that exact stack object is still in the main hand.
     */
    private record Fate(ItemStack blade, long landsAt) {}

    private CurseEvents() {}

    // --- combat: death ---

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        // Runs at LOWEST priority, after other listeners. A dead player's held blade advances
        // FALLEN_WIELDERS and their killer is remembered as a nemesis. The killer's own blade then
        // goes one of two ways. If it is uncursed, the kill adds malice and advances paths, and
        // the method returns there. If it is cursed, the kill stamps lastKill, stacks frenzy and
        // feeds blood.
        LivingEntity victim = event.getEntity();
        // Nothing here runs on the client side of the level.
        if (victim.m_9236_().f_46443_) return;

        // The Fallen Wielders path: a blade that could be cursed losing its wielder.
        if (victim instanceof ServerPlayer fallen) {
            if (Curses.canBeCursed(fallen.m_21205_())) {
                Curses.advance(fallen, fallen.m_21205_(), CursePath.FALLEN_WIELDERS);
            }
            // Remember whatever killed them.
            if (event.getSource().m_7639_() instanceof LivingEntity nemesis && nemesis != fallen) {
                rememberNemesis(fallen, nemesis);
            }
        }

        // The killer's side.
        ServerPlayer killer = CombatEvents.attacker(event.getSource());
        // Both cases go no further: there is no attributed player, or the victim is the killer.
        if (killer == null || victim == killer) return;
        ItemStack hand = killer.m_21205_();
        if (!BlackData.isBladeCandidate(hand)) return;

        // A null result means the held candidate carries no curse yet. Everything in the next
        // block applies only to such blades.
        CursedBlade blade = CursedBlade.of(hand);
        // An uncursed blade gathers malice and path progress from its kills.
        if (blade == null) {
            // Several path checks below can fire on the same kill. For example, a burning killer
            // with Fortune who kills their frozen nemesis advances REVENGES, FROZEN_KILLS,
            // FORTUNE_KILLS and BURNING_KILLS in one death.
            if (Curses.canBeCursed(hand)) {
                double malice = Curses.maliceFor(killer, victim);
                if (malice > 0) Curses.addMalice(killer, hand, malice);
            }

            // Revenge: killing whatever killed you.
            if (isNemesis(killer, victim)) {
                // The nemesis is cleared before advancing, so one revenge counts once and the next
                // death sets a new one.
                forgetNemesis(killer);
                Curses.advance(killer, hand, CursePath.REVENGES);
            }
            // The Clouded Kills path: slaying with a clouded mind or sight.
            if (killer.m_21023_(MobEffects.f_19604_) || killer.m_21023_(MobEffects.f_216964_)) {
                Curses.advance(killer, hand, CursePath.CLOUDED_KILLS);
            }
            // The Frozen Kills path: slaying a frozen victim.
            if (Curses.isFrozenVictim(victim)) Curses.advance(killer, hand, CursePath.FROZEN_KILLS);
            // The Fortune Kills path: slaying while carrying Fortune.
            if (Curses.carriesFortune(killer)) Curses.advance(killer, hand, CursePath.FORTUNE_KILLS);
            // The Burning Kills path: slaying while on fire.
            if (killer.m_6060_()) Curses.advance(killer, hand, CursePath.BURNING_KILLS);

            return;
        }

        // This is the same world time that onPlayerTick passes to thirst, so the kill resets the
        // Bloodthirst idle clock.
        long now = killer.m_9236_().m_46467_();
        blade.setLastKill(now);

        // Bloodthirst frenzy: a quick stacking buff that fades back to normal. The stack cap is sized
        // from the frenzy bonus cap and the per-kill gain.
        if (blade.type() == CurseType.BLOODTHIRST) {
            // Math.max keeps the divisor at least 1.0e-4, which avoids division by zero when the
            // per-kill gain is 0. For example, a per-level cap of 0.5 with a per-kill gain of 0.1
            // gives ceil(5.0) = 5 stacks.
            int maxStacks = (int) Math.ceil(Curses.perLevel(ValroRaConfig.FRENZY_MAX_BONUS.get(), blade.level())
                    / Math.max(1.0e-4, ValroRaConfig.FRENZY_PER_KILL.get()));
            // Each kill adds one stack up to the cap and restarts the expiry window, which is
            // FRENZY_SECONDS converted to ticks at 20 per second.
            int stacks = Math.min(maxStacks, blade.frenzy(now) + 1);
            blade.setFrenzy(stacks, now + ValroRaConfig.FRENZY_SECONDS.get() * 20L);
        }

        // Trial enemies give no blood.
        if (TrialEvents.isTrialEnemy(victim)) return;
        // The frenzy above still applies to trial kills. Only blood is withheld.
        double blood = bloodFor(killer, victim);
        if (blood > 0) Curses.feed(killer, blade, blood);
    }

    // --- the nemesis: kept in the player's persisted tag so it survives death ---

    private static final String NEMESIS = "ValroRaNemesis";
    /**
     * Both keys live under Player.PERSISTED_NBT_TAG, so a nemesis recorded at death is still there
     * after respawn.
     */
    private static final String NEMESIS_TIME = "ValroRaNemesisTime";

    /**
     * Creates the persisted compound if it is missing or is not of NBT type 10 (compound). Callers
     * can then read and write it without null checks.
     */
    private static CompoundTag persisted(Player player) {
        CompoundTag root = player.getPersistentData();
        if (!root.m_128425_(Player.PERSISTED_NBT_TAG, 10)) {
            root.m_128365_(Player.PERSISTED_NBT_TAG, new CompoundTag());
        }
        return root.m_128469_(Player.PERSISTED_NBT_TAG);
    }

    /**
     * Does nothing when REVENGES_TO_CURSE is 0 or less, so no nemesis is ever recorded and the
     * revenge path cannot start. The timestamp is wall-clock milliseconds, not game ticks.
     */
    private static void rememberNemesis(ServerPlayer victim, LivingEntity killer) {
        if (ValroRaConfig.REVENGES_TO_CURSE.get() <= 0) return;
        CompoundTag data = persisted(victim);
        data.m_128362_(NEMESIS, killer.m_20148_());
        data.m_128356_(NEMESIS_TIME, System.currentTimeMillis());
        // A mob nemesis stays in the world and glows while the revenge window lasts.
        if (killer instanceof Mob mob) {
            mob.m_21530_(); // never despawns
            // The glow lasts REVENGE_MINUTES at 1200 ticks per minute, with Integer.MAX_VALUE / 2
            // as the upper bound. For example, 10 minutes gives 12000 ticks.
            mob.m_7292_(new MobEffectInstance(
                    MobEffects.f_19619_, Math.min(Integer.MAX_VALUE / 2,
                    ValroRaConfig.REVENGE_MINUTES.get() * 1200), 0, false, false));
        }
    }

    /**
     * Matches only the exact entity UUID that was stored, within REVENGE_MINUTES of real time. For
     * example, a 5-minute window allows an age of up to 300000 ms.
     */
    private static boolean isNemesis(ServerPlayer killer, LivingEntity victim) {
        CompoundTag data = persisted(killer);
        if (!data.m_128403_(NEMESIS) || !data.m_128342_(NEMESIS).equals(victim.m_20148_())) return false;
        long ageMillis = System.currentTimeMillis() - data.m_128454_(NEMESIS_TIME);
        return ageMillis <= ValroRaConfig.REVENGE_MINUTES.get() * 60_000L;
    }

    /**
     * Removes both keys together, so a later isNemesis call fails at the first check.
     */
    private static void forgetNemesis(ServerPlayer killer) {
        CompoundTag data = persisted(killer);
        data.m_128473_(NEMESIS);
        data.m_128473_(NEMESIS_TIME);
    }

    /**
     * Player victims pay a flat amount, but only once per victim within
     * SAME_VICTIM_KILL_COOLDOWN_MINUTES. Other victims pay the strong-kill rate scaled by
     * targetFactor when that factor is positive, otherwise the base rate.
     */
    private static double bloodFor(ServerPlayer killer, LivingEntity victim) {
        if (victim instanceof Player) {
            Map<UUID, Long> recent = RECENT_PLAYER_KILLS.computeIfAbsent(killer.m_20148_(), u -> new HashMap<>());
            long now = System.currentTimeMillis();
            // The new time is stored even when the kill is on cooldown, so repeated kills push the
            // window forward. With a 30-minute cooldown, kills at minute 0, 10 and 35 pay blood
            // only at minute 0, because each kill is less than 30 minutes after the one before.
            Long last = recent.put(victim.m_20148_(), now);
            boolean onCooldown = last != null
                    && now - last < ValroRaConfig.SAME_VICTIM_KILL_COOLDOWN_MINUTES.get() * 60_000L;
            if (onCooldown) return 0.0;
            return ValroRaConfig.BLOOD_PER_PLAYER_KILL.get();
        }
        double factor = Progression.targetFactor(victim);
        return factor > 0
                ? ValroRaConfig.BLOOD_PER_STRONG_KILL.get() * factor
                : ValroRaConfig.BLOOD_PER_KILL.get();
    }

    // --- combat: damage dealt and taken ---

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onHurt(LivingHurtEvent event) {
        // Vengeance watches the wound and banks its grudge.
        if (event.getEntity() instanceof ServerPlayer victim) wounded(event, victim);

        // Runs at HIGH priority. A player victim's Vengeance blade is handled first. The
        // attacker's cursed main-hand blade then modifies the hit by curse type. Self-hits and
        // hits without an attributing player stop here.
        ServerPlayer attacker = CombatEvents.attacker(event.getSource());
        if (attacker == null || event.getEntity() == attacker) return;
        ItemStack hand = attacker.m_21205_();
        CursedBlade blade = CursedBlade.of(hand);
        if (blade == null) return;

        long now = attacker.m_9236_().m_46467_();
        // The calm state is read once and shared by the Misfortune cut and the Nightmare day
        // penalty below.
        boolean calmed = blade.calm(now);
        LivingEntity target = event.getEntity();

        switch (blade.type()) {
            case MISFORTUNE -> {
                // A lucky strike for double damage.
                if (Curses.RANDOM.m_188500_() < Curses.perLevel(ValroRaConfig.MISFORTUNE_CRIT_CHANCE.get(), blade.level())) {
                    HitDamage.scale(event, 2.0F);
                    ((ServerLevel) attacker.m_9236_()).m_8767_(ParticleTypes.f_123797_,
                            target.m_20185_(), target.m_20227_(0.6), target.m_20189_(), 14, 0.3, 0.4, 0.3, 0.3);
                    attacker.m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                            SoundEvents.f_12313_, SoundSource.PLAYERS, 1.0F, 0.6F);
                }
                // Unless calm, the blade may cut its own wielder.
                double cut = Curses.perLevel(ValroRaConfig.MISFORTUNE_CUT_CHANCE.get(), blade.level())
                        * Curses.drawbacks(blade, attacker);
                if (!calmed && Curses.RANDOM.m_188500_() < cut) {
                    // The cut is a share of the hit amount with a floor of 1.0. For example, a
                    // 10-damage hit with a 0.25 share deals 2.5, and a 2-damage hit deals 1.0.
                    Curses.hurtWielder(attacker, Math.max(1.0F, event.getAmount()
                            * ValroRaConfig.MISFORTUNE_CUT_SHARE.get().floatValue()));
                    attacker.m_5661_(Component.m_237113_("The blade turns in your grip and cuts you.")
                            .m_130940_(ChatFormatting.GOLD), true);
                }
            }
            case DEVOURING -> {
                if (Progression.isLogia(target)) {
                    HitDamage.scale(event, 1.0F + ValroRaConfig.DEVOURING_LOGIA_BONUS.get().floatValue());
                }
            }
            case BLOODTHIRST -> {
                // Scaling happens before the heal, so the lifesteal reads the event amount after
                // this line. For example, if the scale sets the event's amount, a 10-damage hit
                // with a 0.2 frenzy bonus becomes 12, and a 0.1 lifesteal heals 1.2.
                HitDamage.scale(event, 1.0F + (float) Curses.frenzyBonus(blade, now));
                attacker.m_5634_(event.getAmount()
                        * (float) Curses.perLevel(ValroRaConfig.BLOODTHIRST_LIFESTEAL.get(), blade.level()));
            }
            case VENGEANCE -> {
                if (blade.grudge() > 0) {
                    // The whole banked grudge is spent on one hit and then reset. Hits with an
                    // empty grudge are unchanged.
                    HitDamage.add(event, (float) blade.grudge());
                    blade.setGrudge(0);
                    ((ServerLevel) attacker.m_9236_()).m_8767_(ParticleTypes.f_123744_,
                            target.m_20185_(), target.m_20227_(0.6), target.m_20189_(), 20, 0.3, 0.4, 0.3, 0.05);
                    attacker.m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                            SoundEvents.f_11705_, SoundSource.PLAYERS, 0.8F, 0.6F);
                }
            }
            case FROSTBITE -> {
                // Each hit freezes and slows the target.
                target.m_146917_(Math.min(target.m_146891_() + 60,
                        target.m_146888_() + (int) Curses.perLevel(
                                ValroRaConfig.FROSTBITE_FREEZE_TICKS.get(), blade.level())));
                int slow = ValroRaConfig.FROSTBITE_SLOW_SECONDS.get() * 20;
                if (slow > 0) {
                    // The Slowness amplifier is level minus one, so a level 1 blade gives
                    // amplifier 0 and a level 3 blade gives amplifier 2.
                    target.m_147207_(new MobEffectInstance(MobEffects.f_19597_,
                            slow, blade.level() - 1), attacker);
                }
                ((ServerLevel) attacker.m_9236_()).m_8767_(ParticleTypes.f_175821_,
                        target.m_20185_(), target.m_20227_(0.6), target.m_20189_(), 10, 0.3, 0.4, 0.3, 0.02);
            }
            case NIGHTMARE -> {
                // Dark is checked first. At night the bonus applies even when sunlight would also
                // test true, so the penalty branch only runs when the player is not in the dark.
                if (inDark(attacker)) {
                    HitDamage.scale(event, 1.0F + (float) Curses.perLevel(
                            ValroRaConfig.NIGHTMARE_NIGHT_BONUS.get(), blade.level()));
                } else if (!calmed && inSunlight(attacker)) {
                    // The penalty is scaled by drawbacks. For example, a 0.3 penalty with
                    // drawbacks 1.0 multiplies the hit by 0.7.
                    HitDamage.scale(event, 1.0F - (float) (ValroRaConfig.NIGHTMARE_DAY_PENALTY.get()
                            * Curses.drawbacks(blade, attacker)));
                }
            }
            case THUNDER -> {
                if (Curses.RANDOM.m_188500_() < Curses.perLevel(ValroRaConfig.THUNDER_STRIKE_CHANCE.get(), blade.level())) {
                    // The bolt here is visual only. The extra damage and the two-second ignite
                    // come from the next lines.
                    bolt(attacker.m_284548_(), target.m_20182_());
                    HitDamage.add(event, (float) Curses.perLevel(
                            ValroRaConfig.THUNDER_STRIKE_DAMAGE.get(), blade.level()));
                    target.m_20254_(2);
                }
            }
            case HELLFIRE -> {
                // The bonus is checked before this hit ignites the target, so the first hit on an
                // unlit target gets no bonus but the following hits do.
                if (target.m_6060_()) {
                    HitDamage.scale(event, 1.0F + (float) Curses.perLevel(
                            ValroRaConfig.HELLFIRE_BURNING_BONUS.get(), blade.level()));
                }
                target.m_20254_((int) Curses.perLevel(
                        ValroRaConfig.HELLFIRE_BURN_SECONDS.get(), blade.level()));
            }
            default -> { }
        }
    }

    /** Night outside, or a light level of 7 or less where the player stands. */
    public static boolean inDark(Player player) {
        // Either condition is enough.
        return player.m_9236_().m_46462_()
                || player.m_9236_().m_46803_(player.m_20183_()) <= 7;
    }

    /**
     * Both conditions must hold. The sky check is made at the block above the player's feet.
     */
    public static boolean inSunlight(Player player) {
        return player.m_9236_().m_46461_()
                && player.m_9236_().m_45527_(player.m_20183_().m_7494_());
    }

    /** A visual-only lightning strike: no damage or fire of its own. */
    private static void bolt(ServerLevel level, Vec3 at) {
        // Creation can return null, and in that case nothing is spawned.
        LightningBolt strike = EntityType.f_20465_.m_20615_(level);
        if (strike == null) return;
        strike.m_6027_(at.f_82479_, at.f_82480_, at.f_82481_);
        // Per the method's comment, this flag makes the strike visual, so it deals no damage and
        // starts no fire of its own.
        strike.m_20874_(true);
        level.m_7967_(strike);
    }

    /**
     * Applies only to the victim's main-hand Vengeance blade. While not calm, the damage taken is
     * raised. Pain from a living attacker other than the victim then banks grudge, which onHurt
     * spends on the wielder's next hit.
     */
    private static void wounded(LivingHurtEvent event, ServerPlayer victim) {
        CursedBlade blade = CursedBlade.of(victim.m_21205_());
        if (blade == null || blade.type() != CurseType.VENGEANCE) return;
        if (!blade.calm(victim.m_9236_().m_46467_())) {
            // Unless calm, the wielder takes more damage.
            HitDamage.scale(event, 1.0F + (float) (Curses.perLevel(
                    ValroRaConfig.VENGEANCE_DAMAGE_TAKEN.get(), blade.level())
                    * Curses.drawbacks(blade, victim)));
        }
        // And pain from a living attacker fills the grudge.
        float amount = event.getAmount();
        if (event.getSource().m_7639_() instanceof LivingEntity
                && event.getSource().m_7639_() != victim) {
            // The grudge is capped per level. For example, with a cap of 20, a grudge of 18 and 10
            // damage at a 0.5 share, min(20, 23) stores 20.
            double cap = Curses.perLevel(ValroRaConfig.GRUDGE_CAP.get(), blade.level());
            blade.setGrudge(Math.min(cap, blade.grudge()
                    + amount * Curses.perLevel(ValroRaConfig.GRUDGE_SHARE.get(), blade.level())));
        }
    }

    // --- protections ---

    @SubscribeEvent
    public static void onAttacked(LivingAttackEvent event) {
        // Cancelling LivingAttackEvent drops the hit before onHurt or onHeal see it. Only the
        // main-hand blade counts, and calm has no effect here.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CursedBlade blade = CursedBlade.of(player.m_21205_());
        if (blade == null) return;
        DamageSource source = event.getSource();
        // A Frostbite blade wards off freezing; a Hellfire blade wards off fire.
        if (blade.type() == CurseType.FROSTBITE && source.m_269533_(DamageTypeTags.f_268419_)) {
            event.setCanceled(true);
        } else if (blade.type() == CurseType.HELLFIRE
                && (source.m_276093_(DamageTypes.f_268631_) || source.m_276093_(DamageTypes.f_268468_))) {
            event.setCanceled(true);
        }
    }

    // --- sleeping ---

    @SubscribeEvent
    public static void onSleep(PlayerSleepInBedEvent event) {
        // Scans every carried stack and stops at the first uncalmed Nightmare blade. A calm
        // Nightmare blade is skipped, so another uncalmed one later in the list still blocks
        // sleep.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // An uncalmed Nightmare blade anywhere in the inventory keeps the player awake.
        for (ItemStack stack : carried(player)) {
            CursedBlade blade = CursedBlade.of(stack);
            if (blade == null || blade.type() != CurseType.NIGHTMARE) continue;
            if (blade.calm(player.m_9236_().m_46467_())) continue;
            event.setResult(Player.BedSleepingProblem.OTHER_PROBLEM);
            player.m_5661_(Component.m_237113_(
                    "You close your eyes, and the blade is waiting there. You can't sleep.")
                    .m_130938_(style -> style.m_178520_(CurseType.NIGHTMARE.chat)), true);
            return;
        }
    }

    /**
     * Only a normal wake after a full sleep counts. Waking immediately, or a wake that does not
     * update the level, does not advance NIGHTS. Curses.advance receives the main-hand stack
     * whatever it is.
     */
    @SubscribeEvent
    public static void onWakeUp(PlayerWakeUpEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && !event.wakeImmediately() && !event.updateLevel() && player.m_36317_()) {
            Curses.advance(player, player.m_21205_(), CursePath.NIGHTS);
        }
    }

    // --- lightning and loot ---

    @SubscribeEvent
    public static void onLightning(EntityStruckByLightningEvent event) {
        // CursedBlade.newBolt is keyed by the bolt's UUID, so the path advances only when that
        // call reports this bolt as new for the stack.
        if (!(event.getEntity() instanceof ServerPlayer player)
                || player.m_9236_().f_46443_) return;
        ItemStack hand = player.m_21205_();
        if (Curses.canBeCursed(hand) && CursedBlade.newBolt(hand, event.getLightning().m_20148_())) {
            Curses.advance(player, hand, CursePath.LIGHTNING);
        }
    }

    /**
     * The null check on the damage source is required because the event can carry none, and
     * CombatEvents.attacker is only called with a source.
     */
    @SubscribeEvent
    public static void onLooting(LootingLevelEvent event) {
        // Greed adds its per-level looting on top of whatever level the event already carries, and
        // the total is truncated to an int.
        ServerPlayer killer = event.getDamageSource() == null ? null
                : CombatEvents.attacker(event.getDamageSource());
        if (killer == null) return;
        CursedBlade blade = CursedBlade.of(killer.m_21205_());
        if (blade != null && blade.type() == CurseType.GREED) {
            event.setLootingLevel(event.getLootingLevel()
                    + (int) Curses.perLevel(ValroRaConfig.GREED_LOOTING.get(), blade.level()));
        }
    }

    /**
     * Only an uncalmed Frostbite blade in the main hand reduces healing.
     */
    @SubscribeEvent
    public static void onHeal(LivingHealEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CursedBlade blade = CursedBlade.of(player.m_21205_());
        if (blade != null && blade.type() == CurseType.FROSTBITE
                && !blade.calm(player.m_9236_().m_46467_())) {
            // Unless calm, part of all healing is lost.
            double lost = Curses.perLevel(ValroRaConfig.FROSTBITE_HEALING_LOST.get(), blade.level())
                    * Curses.drawbacks(blade, player);
            // The kept share is clamped at 0. For example, 0.25 lost with drawbacks 2.0 halves the
            // heal, and a product of 1 or more cancels it entirely.
            event.setAmount(event.getAmount() * (float) Math.max(0, 1 - lost));
        }
    }

    // --- the per-player clock: fate, lore curses, thirst, tribute and drawbacks ---

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Handles only the END phase for server players, skipping spectators. Fate landing is
        // checked every tick. Everything after the 20-tick gate runs once per second.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        if (player.m_5833_()) return;
        long now = player.m_9236_().m_46467_();

        // The blade in the air.
        Fate fate = FATES.get(player.m_20148_());
        // The entry is removed before the roll whether or not the roll happens. A blade swapped
        // out mid-toss therefore loses that toss, though its fateReady cooldown is not touched
        // here.
        if (fate != null && now >= fate.landsAt) {
            FATES.remove(player.m_20148_());
            CursedBlade blade = CursedBlade.of(player.m_21205_());
            if (player.m_21205_() == fate.blade && blade != null) {
                Curses.resolveFate(player, blade, Curses.fateRoll(player));
            }
        }

        // Every later tickCount modulus (60, 200, 40, seconds*20, and 100 and 600 in thirst) is a
        // multiple of 20, so those checks can still match on the ticks that reach them.
        if (player.f_19797_ % 20 != 0) return;

        CurseRegistry registry = CurseRegistry.get(player.f_8924_);
        CursedBlade bloodthirst = null;
        CursedBlade greed = null;

        for (ItemStack stack : carried(player)) {
            // A blade with curse lore becomes cursed once its prerequisites hold.
            CurseType lore = Curses.loreCurse(stack);
            // Lore turns into a real curse only when the stack can be cursed, prerequisites
            // returns null, and the registry's full check for that type returns null.
            if (lore != null && Curses.canBeCursed(stack) && Curses.prerequisites(player, stack) == null
                    && registry != null && registry.full(lore) == null) {
                Curses.curse(stack, lore, player, Component.m_237113_("A cold voice whispers from the "
                        + stack.m_41786_().getString() + ". This sword was never just a sword."));
            }

            CursedBlade blade = CursedBlade.of(stack);
            // A stack that turnUp rejects is skipped for thirst and tribute. When no registry
            // exists, every cursed stack is kept.
            if (blade != null && registry != null && !Curses.turnUp(player, stack, blade, registry)) {
                continue; // turnUp rejected this blade
            }
            if (blade != null && blade.type() == CurseType.BLOODTHIRST) {
                // start the clock if it is unset or ahead of the world time
                if (blade.lastKill() == 0 || blade.lastKill() > now) blade.setLastKill(now);
                // Of several Bloodthirst blades, only the one with the oldest lastKill is checked
                // by thirst. The same holds for Greed with lastTribute, so at most one bite and
                // one tribute happen per second.
                if (bloodthirst == null || blade.lastKill() < bloodthirst.lastKill()) bloodthirst = blade;
            }
            if (blade != null && blade.type() == CurseType.GREED) {
                if (blade.lastTribute() == 0 || blade.lastTribute() > now) blade.setLastTribute(now);
                if (greed == null || blade.lastTribute() < greed.lastTribute()) greed = blade;
            }
        }
        if (bloodthirst != null) thirst(player, bloodthirst, now);
        if (greed != null) tribute(player, greed, now);

        ItemStack hand = player.m_21205_();
        CursedBlade blade = CursedBlade.of(hand);
        if (blade == null) return;

        // Refresh and whispers run even when the blade is calm. Only the drawbacks after the calm
        // check are skipped.
        Curses.refresh(blade);

        // Occasional whispers, more often at higher levels.
        if (Curses.RANDOM.m_188503_(45 - blade.level() * 10) == 0) {
            player.m_6330_(SoundEvents.f_12404_, SoundSource.PLAYERS,
                    0.6F, 0.5F + player.m_217043_().m_188501_() * 0.3F);
        }

        // A calm blade has no drawbacks.
        if (blade.calm(now)) return;

        double drawbacks = Curses.drawbacks(blade, player);
        switch (blade.type()) {
            case MISFORTUNE -> {
                // Bad luck, one level less once the blade accepts you.
                int amplifier = Math.max(0, blade.level() - 1 - (blade.accepts(player) ? 1 : 0));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19590_, 60, amplifier, true, false, true));
            }
            case DEVOURING -> {
                player.m_36399_(
                        (float) (Curses.perLevel(ValroRaConfig.DEVOURING_HUNGER.get(), blade.level()) * drawbacks));
                // The starving check is also gated to tickCount % 60, so it fires at most every 3
                // seconds.
                if (player.m_36324_().m_38702_() <= ValroRaConfig.DEVOURING_STARVING_FOOD.get()
                        && player.f_19797_ % 60 == 0) {
                    Curses.hurtWielder(player, (float) (Curses.perLevel(
                            ValroRaConfig.DEVOURING_STARVING_DAMAGE.get(), blade.level()) * drawbacks));
                    player.m_5661_(Component.m_237113_(
                            "You're starving, and the blade feeds on you instead.")
                            .m_130940_(ChatFormatting.DARK_PURPLE), true);
                }
            }
            case THUNDER -> {
                // This check passes every 200 ticks (10 seconds) and also requires the level's
                // position check at the player's block.
                if (player.f_19797_ % 200 == 0 && player.m_9236_().m_46758_(player.m_20183_())
                        && Curses.RANDOM.m_188500_() < Curses.perLevel(ValroRaConfig.THUNDER_STORM_CHANCE.get(),
                        blade.level()) * drawbacks) {
                    bolt(player.m_284548_(), player.m_20182_());
                    Curses.hurtWielder(player, ValroRaConfig.THUNDER_STORM_DAMAGE.get().floatValue());
                    player.m_20254_(2);
                    player.m_5661_(Component.m_237113_(
                            "The storm finds the blade, and you with it.")
                            .m_130938_(style -> style.m_178520_(CurseType.THUNDER.chat)), true);
                }
            }
            case HELLFIRE -> {
                // Checked every 40 ticks (2 seconds).
                if (player.f_19797_ % 40 == 0 && player.m_20071_()) {
                    Curses.hurtWielder(player, (float) (Curses.perLevel(
                            ValroRaConfig.HELLFIRE_WATER_DAMAGE.get(), blade.level()) * drawbacks));
                    player.m_284548_().m_8767_(ParticleTypes.f_123796_,
                            player.m_20185_(), player.m_20227_(1.0), player.m_20189_(), 8, 0.3, 0.3, 0.3, 0.02);
                    player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            SoundEvents.f_11937_, SoundSource.PLAYERS, 0.6F, 1.0F);
                    player.m_5661_(Component.m_237113_(
                            "The water hisses on the blade and scalds you.")
                            .m_130938_(style -> style.m_178520_(CurseType.HELLFIRE.chat)), true);
                }
            }
            case MADNESS -> {
                int seconds = ValroRaConfig.MADNESS_FIT_SECONDS.get();
                // A fit can only be rolled every MADNESS_FIT_SECONDS seconds.
                if (player.f_19797_ % (seconds * 20) == 0
                        && Curses.RANDOM.m_188500_() < Curses.perLevel(ValroRaConfig.MADNESS_FIT_CHANCE.get(),
                        blade.level()) * drawbacks) {
                    fit(player);
                }
            }
            default -> { }
        }
    }

    /**
     * A fit of madness: the wielder turns on the nearest living thing in range and attacks it,
     * then is left nauseous.
     */
    public static void fit(ServerPlayer player) {
        // Scans living entities in the player's box grown by range, then keeps the nearest one
        // whose distance is within range. Dead entities, armor stands, spectators and creative
        // players are never chosen, and other players are only chosen when the server allows PvP.
        double range = ValroRaConfig.MADNESS_FIT_RANGE.get();
        LivingEntity target = null;
        for (LivingEntity candidate : player.m_9236_().m_45976_(LivingEntity.class,
                player.m_20191_().m_82400_(range))) {
            if (candidate == player || !candidate.m_6084_() || candidate instanceof ArmorStand
                    || candidate.m_5833_()) continue;
            // Other players only when PvP is allowed, and never creative ones.
            if (candidate instanceof Player other && (other.m_7500_()
                    || !player.f_8924_.m_129799_())) continue;
            // The nearest one within range.
            if (candidate.m_20270_(player) <= range
                    && (target == null
                    || candidate.m_20270_(player) < target.m_20270_(player))) {
                target = candidate;
            }
        }
        if (target != null) {
            // Turn toward the target and strike it.
            player.m_7618_(EntityAnchorArgument.Anchor.EYES,
                    target.m_146892_());
            // The attack uses the wielder's current main-hand item.
            player.m_5706_(target);
            player.m_21011_(InteractionHand.MAIN_HAND, true);
            player.m_5661_(Component.m_237113_(
                    "The blade drags your arm toward " + target.m_7755_().getString() + "!")
                    .m_130938_(style -> style.m_178520_(CurseType.MADNESS.chat)), true);
        } else {
            player.m_5661_(Component.m_237113_(
                    "The blade's whispering drowns out everything else.")
                    .m_130938_(style -> style.m_178520_(CurseType.MADNESS.chat)), true);
        }
        // This is the same effect onDeath checks for CLOUDED_KILLS, so a kill made during the
        // fit's 100 ticks also advances that path.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 100, 0, true, false, true));
        player.m_6330_(SoundEvents.f_11689_.get(), SoundSource.PLAYERS, 1.0F, 0.7F);
    }

    /** The main inventory and the offhand. */
    static List<ItemStack> carried(Player player) {
        // The result is a new list, so adding the offhand does not change the inventory. Armor
        // slots are not included.
        List<ItemStack> all = new ArrayList<>(player.m_150109_().f_35974_); // hotbar + main space
        all.addAll(player.m_150109_().f_35976_);
        return all;
    }

    // --- greed: its periodic tribute ---

    private static void tribute(ServerPlayer player, CursedBlade blade, long now) {
        // The interval is GREED_TRIBUTE_MINUTES at 1200 ticks per minute. For example, 20 minutes
        // is 24000 ticks. The stamp is set before paying, so a failed tribute also waits a full
        // interval before the next demand.
        if (blade.calm(now)) return;
        long interval = (long) (Curses.perLevel(ValroRaConfig.GREED_TRIBUTE_MINUTES.get(), blade.level()) * 1_200);
        if (now - blade.lastTribute() < interval) return;
        blade.setLastTribute(now);

        if (Curses.takeTribute(player)) {
            player.m_5661_(Component.m_237113_(
                    "Your blade takes its tribute of treasure.")
                    .m_130938_(style -> style.m_178520_(CurseType.GREED.chat)), true);
            player.m_6330_(SoundEvents.f_11745_, SoundSource.PLAYERS, 0.8F, 1.4F);
        } else {
            Curses.hurtWielder(player, (float) (Curses.perLevel(
                    ValroRaConfig.GREED_TRIBUTE_DAMAGE.get(), blade.level()) * Curses.drawbacks(blade, player)));
            player.m_5661_(Component.m_237113_(
                    "No treasure to pay your blade with, so it takes blood instead.")
                    .m_130938_(style -> style.m_178520_(CurseType.GREED.chat)), true);
        }
    }

    // --- bloodthirst: kept sharp, or gnawing at its keeper ---

    private static void thirst(ServerPlayer player, CursedBlade blade, long now) {
        // The limit is THIRST_MINUTES in ticks. Past the limit, the blade bites every 100 ticks (5
        // seconds) for at least 0.5 damage. Between three quarters of the limit and the limit, it
        // only warns every 600 ticks (30 seconds). For example, a 24000-tick limit starts warnings
        // after 18000 idle ticks.
        if (blade.calm(now)) return;
        long limit = (long) (Curses.perLevel(ValroRaConfig.THIRST_MINUTES.get(), blade.level()) * 1_200);
        long idle = now - blade.lastKill();
        if (idle > limit) {
            if (player.f_19797_ % 100 == 0) {
                float damage = (float) Math.max(0.5, Curses.perLevel(ValroRaConfig.THIRST_DAMAGE.get(), blade.level())
                        * Curses.drawbacks(blade, player));
                Curses.hurtWielder(player, damage);
                player.m_5661_(Component.m_237113_(
                        "Your blade thirsts for blood, and bites you.")
                        .m_130940_(ChatFormatting.RED), true);
            }
        } else if (idle > limit * 3 / 4 && player.f_19797_ % 600 == 0) {
            player.m_5661_(Component.m_237113_("Your blade grows restless. It wants blood.")
                    .m_130940_(ChatFormatting.DARK_RED), true);
            player.m_6330_(SoundEvents.f_12404_, SoundSource.PLAYERS, 1.0F, 0.4F);
        }
    }

    // --- the fate trial: the blade is tossed, and its fate is rolled when it lands ---

    /**
     * Sneak-use with a cursed blade in the main hand tosses it; the fate is rolled 30 ticks later
     * if the same blade is still held.
     */
    @SubscribeEvent
    public static void onUse(PlayerInteractEvent.RightClickItem event) {
        // Sneaking with the main hand is required.
        if (event.getHand() != InteractionHand.MAIN_HAND || !event.getEntity().m_6144_()) return;
        CursedBlade blade = CursedBlade.of(event.getItemStack());
        if (blade == null) return;
        // Cancelling happens before the server check, so the client and the server both consume
        // the click.
        event.setCanceled(true); // the click is consumed by the toss
        event.setCancellationResult(InteractionResult.SUCCESS);

        if (!(event.getEntity() instanceof ServerPlayer player)) return; // server decides
        long now = player.m_9236_().m_46467_();
        if (blade.accepts(player)) {
            player.m_5661_(Component.m_237113_("This blade has already accepted you.")
                    .m_130940_(ChatFormatting.GOLD), true);
        } else if (now < blade.fateReady()) {
            // The remaining ticks become whole seconds shown as m:ss. For example, 1500 ticks is
            // 75 seconds and shows as "1:15".
            long wait = (blade.fateReady() - now) / 20;
            player.m_5661_(Component.m_237113_(
                    "The blade won't be tested again yet (" + (wait / 60) + ":"
                            + String.format("%02d", wait % 60) + ").")
                    .m_130940_(ChatFormatting.DARK_RED), true);
        } else if (!FATES.containsKey(player.m_20148_())) {
            // The blade lands 30 ticks later.
            FATES.put(player.m_20148_(), new Fate(player.m_21205_(), now + 30L));
            player.m_213846_(Component.m_237113_(
                    "You toss the blade high into the air and hold out your arm beneath it...")
                    .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12520_, SoundSource.PLAYERS, 1.0F, 0.7F);
            ((ServerLevel) player.m_9236_()).m_8767_(
                    ParticleTypes.f_123766_, player.m_20185_(), player.m_20186_() + 2.6, player.m_20189_(),
                    3, 0.1, 0.4, 0.1, 0.0);
        }
    }

    // --- dropped cursed blades never despawn and take no damage ---

    @SubscribeEvent
    public static void onItemJoin(EntityJoinLevelEvent event) {
        // Client-side levels are ignored. A cursed item entity loses its despawn timer and is made
        // invulnerable.
        if (event.getLevel().m_5776_()) return;
        if (event.getEntity() instanceof ItemEntity item && CursedBlade.isCursed(item.m_32055_())) {
            item.m_149678_(); // no despawn timer
            item.m_20331_(true);
        }
    }

    /** A cursed blade whose item is destroyed or falls deep into the void is forgotten by the registry. */
    @SubscribeEvent
    public static void onItemLeave(EntityLeaveLevelEvent event) {
        // The registry forgets a blade only when the item entity leaves because it was killed, or
        // when it is more than 32 blocks below the level's minimum height. Other removals, such as
        // pickup or chunk unload, keep the entry.
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof ItemEntity item)) return;

        CursedBlade blade = CursedBlade.of(item.m_32055_());
        UUID id = blade == null ? null : blade.idIfPresent();

        // Killed outright...
        boolean destroyed = item.m_146911_() == Entity.RemovalReason.KILLED
                // ...or well below the bottom of the world
                || item.m_20186_() < event.getLevel().m_141937_() - 32;

        if (id != null && destroyed) {
            CurseRegistry registry = CurseRegistry.get();
            if (registry != null) registry.forget(id);
        }
    }

    /**
     * A toss that is still pending at logout is dropped unrolled.
     */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        FATES.remove(event.getEntity().m_20148_());
    }

    /** Makes a pending toss land on the player's next tick. */
    public static void landFateNow(ServerPlayer player) {
        // Setting landsAt to 0 satisfies the now >= landsAt check on the next tick, which still
        // requires the same stack to be held. With no pending toss, nothing changes.
        Fate fate = FATES.get(player.m_20148_());
        if (fate != null) FATES.put(player.m_20148_(), new Fate(fate.blade, 0L));
    }
}
