/*
 * Exercises the cursed-blade rules end to end by calling the curse event handlers directly with
 * fake players in a live server level, and asserting each outcome with SelfTest.check. run
 * switches the shared ValroRaConfig to permissive values and clears the server's CurseRegistry. It
 * then follows one iron sword from its first Malice, through waking and growing, and on to the
 * other curses, the forge and inherited blades. Finally it calls prerequisitesAndLimit,
 * limitCommands and inactiveBlades, in that order. The config and the registry are global state
 * carried from step to step, so each later step clears the registry and ends by calling
 * restoreConfig. Checks within a step also depend on the ones before them.
 */
package com.valrora.test;

import com.valrora.config.ValroRaConfig;
import com.valrora.curse.CurseEvents;
import com.valrora.curse.CursePath;
import com.valrora.curse.CurseRegistry;
import com.valrora.curse.CurseType;
import com.valrora.curse.CursedBlade;
import com.valrora.curse.Curses;
import com.valrora.data.BlackData;
import com.valrora.data.HakiRank;
import com.valrora.forge.KokutoForgeBlockEntity;
import com.valrora.forge.ModForge;
import com.valrora.item.ModItems;
import com.valrora.network.HakiStatusPacket;
import com.valrora.progress.HakiOverview;
import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.registries.ForgeRegistries;

import xyz.pixelatedw.mineminenomi.abilities.haki.BusoshokuHakiHardeningAbility;
import xyz.pixelatedw.mineminenomi.abilities.haki.BusoshokuHakiImbuingAbility;
import xyz.pixelatedw.mineminenomi.abilities.haki.HakiHelper;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityUnlock;
import xyz.pixelatedw.mineminenomi.config.ServerConfig;
import xyz.pixelatedw.mineminenomi.data.entity.ability.AbilityCapability;
import xyz.pixelatedw.mineminenomi.data.entity.ability.IAbilityData;
import xyz.pixelatedw.mineminenomi.data.entity.devilfruit.DevilFruitCapability;
import xyz.pixelatedw.mineminenomi.init.ModFruits;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;

/**
 * In-world test of the cursed blades, run as part of the self-test suite: Malice and waking,
 * the curses' effects, the forge, inherited curses, and the limits on how many may exist.
 */
final class CurseSelfTest {

    /** A fake player that can be hurt and die, since the curses deal in deaths. */
    static final class Mortal extends FakePlayer {
        /**
         * The profile id is built from the fixed high half 1 and the caller's number, so each call
         * site passes its own number (21, 22, 40, 71 and so on) to keep the test players' ids
         * apart.
         */
        Mortal(ServerLevel level, String name, int number) {
            super(level, new GameProfile(new UUID(1L, number), name));
        }

        /** Not invulnerable to anything. */
        @Override
        public boolean m_6673_(DamageSource source) {
            return false;
        }

        /** Takes damage while alive, instead of ignoring it. */
        @Override
        public boolean m_6469_(DamageSource source, float amount) {
            // A dead mortal refuses further damage and reports false. Otherwise the amount goes
            // straight to the inherited damage step and the hit counts as landed, so the handlers'
            // health changes show up in the checks.
            if (m_21224_()) return false;
            m_6475_(source, amount);
            return true;
        }
    }

    /**
     * Holds only static test steps and is never instantiated.
     */
    private CurseSelfTest() {}

    /** The global config is the suite's: restore everything {@link #run} turns down. */
    static void restoreConfig() {
        // These values are the baseline the later steps assume: prerequisitesAndLimit relies on
        // the 3000 Doriki and 7 damage minimums, and inactiveBlades relies on four days and fading
        // on return.
        ValroRaConfig.CURSES_ENABLED.set(true);
        ValroRaConfig.FORGE_ACCIDENT_CHANCE.set(0.15);
        ValroRaConfig.FATE_CHANCE.set(0.5);
        ValroRaConfig.MISFORTUNE_CRIT_CHANCE.set(List.of(0.10, 0.15, 0.20));
        ValroRaConfig.MISFORTUNE_CUT_CHANCE.set(List.of(0.06, 0.09, 0.12));
        ValroRaConfig.CURSE_MIN_DORIKI.set(3000.0);
        ValroRaConfig.CURSE_MIN_BLADE_DAMAGE.set(7.0);
        ValroRaConfig.MAX_CURSED_BLADES.set(10);
        // Per limitCommands, 0 means no per-curse cap, so nothing here limits a single curse.
        ValroRaConfig.MAX_PER_CURSE.set(0);
        ValroRaConfig.CURSE_LIMITS.set(List.of());
        ValroRaConfig.CURSE_INACTIVITY_DAYS.set(4);
        ValroRaConfig.FADE_RETURNING_CURSES.set(true);
    }

    /**
     * Builds a test player who can actually use Busoshoku: its Haki experience is set to the
     * server limit, and both abilities are unlocked before being equipped, because an equipped
     * ability is only useful once unlocked.
     */
    private static Mortal mortal(ServerLevel level, String name, int number) {
        Mortal player = new Mortal(level, name, number);
        SelfTest.setBusoshoku(player, ServerConfig.getHakiExpLimit());
        IAbilityData abilities = AbilityCapability.get(player).orElseThrow();
        abilities.addUnlockedAbility(BusoshokuHakiHardeningAbility.INSTANCE.get(), AbilityUnlock.COMMAND);
        abilities.addUnlockedAbility(BusoshokuHakiImbuingAbility.INSTANCE.get(), AbilityUnlock.COMMAND);
        // Equip imbuing in slot 0 and hardening in slot 1, so the toggles can reach them.
        abilities.setEquippedAbility(0, BusoshokuHakiImbuingAbility.INSTANCE.get().createAbility());
        abilities.setEquippedAbility(1, BusoshokuHakiHardeningAbility.INSTANCE.get().createAbility());
        return player;
    }

    private static void kill(Player killer, LivingEntity victim) {
        // Fires the death handler directly with a melee source from the killer, without killing
        // the victim. The same victim can therefore be "killed" twice in a row, as the repeated
        // player kill in run needs.
        CurseEvents.onDeath(new LivingDeathEvent(victim, SelfTest.melee(killer)));
    }

    private static float hurt(Player attacker, LivingEntity victim, float amount) {
        // Returns the amount after the handler has run, so callers can compare it with the amount
        // passed in and read the curse's damage change, e.g. 10 in and 10.5 out for one frenzy
        // stack.
        LivingHurtEvent event = new LivingHurtEvent(victim, SelfTest.melee(attacker), amount);
        CurseEvents.onHurt(event);
        return event.getAmount();
    }

    private static void second(Player player, int tick) {
        // Moves the player's tick counter to the given value before firing an end-phase tick.
        // Callers pass rising values (100, 200, 300 and so on), so each call is a new moment for
        // the per-tick curse logic.
        player.f_19797_ = tick;
        player.f_19802_ = 0;   // no invulnerability frames to swallow the damage
        CurseEvents.onPlayerTick(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
    }

    private static CompoundTag tag(ItemStack stack) {
        // Reads the blade's compound under BlackData.BLADE_TAG, where the test writes LastKill to
        // back-date the last kill.
        return stack.m_41698_(BlackData.BLADE_TAG);
    }

    private static double curseStat(ItemStack stack) {
        return stack.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_).stream()
                .filter(modifier -> modifier.m_22214_().equals("Cursed Blade"))
                .mapToDouble(AttributeModifier::m_22218_).sum();
    }

    /** A zombie with the given Doriki. */
    private static Zombie zombie(ServerLevel level, double doriki) {
        // Doriki 0 makes a weak victim that feeds no blood; 800 makes the strong victim used for
        // the blood checks.
        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        SelfTest.setDoriki(zombie, doriki);
        return zombie;
    }

    /**
     * The order matters throughout: the same sword and CursedBlade are carried from Malice to
     * Bloodthirst II. The final Kokuto window check reads that sword in kuma's hand.
     */
    static void run(ServerLevel level) {
        // Curses on, no forge accidents, no prerequisites and no cap for the first tests
        ValroRaConfig.CURSES_ENABLED.set(true);
        // Accidents off so only the forced accident later can curse a forged blade; minimums at 0
        // so kuma's iron sword qualifies.
        ValroRaConfig.FORGE_ACCIDENT_CHANCE.set(0.0);
        ValroRaConfig.CURSE_MIN_DORIKI.set(0.0);
        ValroRaConfig.CURSE_MIN_BLADE_DAMAGE.set(0.0);
        // 0 is no limit, as limitCommands checks, so no cap blocks the curses formed here.
        ValroRaConfig.MAX_CURSED_BLADES.set(0);
        // Starts from an empty registry so counts left over from other runs cannot block a curse.
        CurseRegistry.get(level.m_7654_()).clear();
        // Game time at the start; LastKill and the fate cooldown are measured against it.
        long now = level.m_46467_();

        // kuma has 5000 Doriki, above any minimum used later, and wields the one sword followed
        // through the whole run.
        Mortal kuma = mortal(level, "Kuma", 21);
        SelfTest.setDoriki(kuma, 5000.0);
        Mortal owner = mortal(level, "PupOwner", 22);
        ItemStack sword = new ItemStack(Items.f_42383_);
        kuma.m_21008_(InteractionHand.MAIN_HAND, sword);

        // ===== Malice ====================================================================
        kill(kuma, zombie(level, 0));   // a zombie
        // A zombie adds nothing, so the later sums start from 0.
        SelfTest.check(CursedBlade.malice(sword) == 0.0, "killing a zombie is no innocent blood");

        kill(kuma, EntityType.f_20492_.m_20615_(level));   // a villager
        kill(kuma, EntityType.f_20494_.m_20615_(level));   // a trader
        // Ten Malice each: 10 + 10 = 20.
        SelfTest.check(CursedBlade.malice(sword) == 20.0 && !CursedBlade.isCursed(sword),
                "a villager and a trader: 20 Malice, not cursed yet");

        Wolf pup = EntityType.f_20499_.m_20615_(level);
        // Taming the pup to another player is what makes this kill count as someone else's pet.
        pup.m_21828_(owner);
        kill(kuma, pup);   // someone else's pet
        // 20 + 8 = 28.
        SelfTest.check(CursedBlade.malice(sword) == 28.0,
                "someone else's pet: 8 more Malice (" + CursedBlade.malice(sword) + ")");

        Cow calf = EntityType.f_20557_.m_20615_(level);
        // A negative age of -24000 makes the cow a baby. Its kill adds the last 2 Malice, bringing
        // 28 to 30 and waking the curse below.
        calf.m_146762_(-24000);   // a baby
        kill(kuma, calf);

        // ===== Waking up =================================================================
        CursedBlade blade = CursedBlade.of(sword);
        SelfTest.check(blade != null && blade.type() == CurseType.BLOODTHIRST && blade.level() == 1
                        && sword.m_41783_().m_128471_("Unbreakable"),
                "a calf brings it to 30 Malice: the sword is cursed with Bloodthirst I, and unbreakable");

        SelfTest.check(Math.abs(curseStat(sword) - 0.25) < 0.001,
                "Bloodthirst I is a +25% Attack Damage stat (" + curseStat(sword) + ")");

        // ===== The blade accepts no Black Blade progress =================================
        if (!HakiHelper.hasImbuingActive(kuma)) {
            SelfTest.toggle(kuma, 0);
        }
        Zombie strong = zombie(level, 800.0);
        SelfTest.hit(kuma, strong);
        SelfTest.check(BlackData.bladeIfPresent(sword).progress() == 0.0,
                "a cursed blade earns no Black Blade progress, even imbued");

        // ===== Bloodthirst: it drinks, it heals, the killing stacks ======================
        kuma.m_21153_(10.0F);
        float taken = hurt(kuma, zombie(level, 0), 10.0F);
        SelfTest.check(taken == 10.0F && Math.abs(kuma.m_21223_() - 10.8F) < 0.01,
                "Bloodthirst heals 8% of a hit (health " + kuma.m_21223_() + ")");

        kill(kuma, zombie(level, 0));
        // One kill gives one frenzy stack of +5%: 10 × 1.05 = 10.5.
        taken = hurt(kuma, zombie(level, 0), 10.0F);
        SelfTest.check(Math.abs(taken - 10.5F) < 0.01, "a kill stacks a frenzy: +5% damage");
        // strong was hit at 202 but is only killed now. At 800 Doriki, twice the minimum per the
        // check, it feeds 10 blood; the zombies at 0 feed none.
        kill(kuma, strong);   // and this one feeds the curse blood

        // ===== The grind: it feeds on Doriki, and grows ==================================
        SelfTest.check(blade.blood() == 10.0, "a weak kill feeds no blood; a strong one (800 Doriki, twice the minimum) feeds 10 ("
                + blade.blood() + ")");
        // 10 + 1480 = 1490, just short of the 1500 step to level II.
        Curses.feed(kuma, blade, 1480.0);   // a curse is a long grind
        SelfTest.check(blade.level() == 1, "1,490 blood is still level I: a curse is a long grind");
        // The last 10 reaches 1500: level II, and the stat rises to +40%.
        Curses.feed(kuma, blade, 10.0);
        SelfTest.check(blade.level() == 2 && Math.abs(curseStat(sword) - 0.40) < 0.001,
                "at 1,500 blood: Bloodthirst II, +40%");

        // A player kill feeds blood; killing the same player again right away feeds nothing.
        Mortal victim = mortal(level, "Victim", 29);
        // The first player kill feeds 25 (1500 to 1525). The second, on the same player right
        // away, is ignored, so the total stays 1525.
        kill(kuma, victim);
        kill(kuma, victim);
        SelfTest.check(blade.blood() == 1525.0,
                "a player kill feeds 25, but the same player again so soon feeds nothing (" + blade.blood() + ")");

        // ===== It drinks while it isn't killing ==========================================
        long thirst = 9600L;   // 8 minutes
        // Back-dating the last kill by the thirst plus 100 ticks puts it past the eight-minute
        // mark, so the next tick bites.
        tag(sword).m_128356_("LastKill", now - thirst - 100L);
        kuma.m_21153_(20.0F);
        second(kuma, 100);
        // At level II the bite is 2: 20 to 18.
        SelfTest.check(Math.abs(kuma.m_21223_() - 18.0F) < 0.01,
                "8 minutes without a kill: Bloodthirst II bites for 2 (health " + kuma.m_21223_() + ")");

        // Moves the sword into inventory slot 20 and empties the hand, to show the bite also comes
        // from a carried blade: 18 to 16.
        kuma.m_150109_().m_6836_(20, kuma.m_21205_());
        kuma.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        second(kuma, 200);
        SelfTest.check(Math.abs(kuma.m_21223_() - 16.0F) < 0.01, "it bites from the bag too");
        // Reads the sword back from the slot and rebuilds the CursedBlade view, so the later
        // checks use the stack the inventory actually holds.
        sword = kuma.m_150109_().m_8020_(20);
        kuma.m_150109_().m_6836_(20, ItemStack.f_41583_);
        kuma.m_21008_(InteractionHand.MAIN_HAND, sword);
        blade = CursedBlade.of(sword);

        // A curse stops at one heart
        kuma.m_21153_(3.0F);
        second(kuma, 300);
        SelfTest.check(Math.abs(kuma.m_21223_() - 2.0F) < 0.01,
                "a curse stops at one heart (health " + kuma.m_21223_() + ")");

        // ===== Fate ======================================================================
        ValroRaConfig.FATE_CHANCE.set(1.0);
        kuma.m_20260_(true);
        CurseEvents.onUse(new PlayerInteractEvent.RightClickItem(kuma, InteractionHand.MAIN_HAND));
        // Resolves the pending test at once instead of waiting for its delay; the tick after it
        // applies the result.
        CurseEvents.landFateNow(kuma);   // land the test without waiting for it
        second(kuma, 301);
        SelfTest.check(blade.accepts(kuma), "a good Test of Fate: the blade accepts its wielder");
        kuma.m_21153_(20.0F);
        // For a wielder the blade accepts, the level II bite of 2 is halved to 1: 20 to 19.
        second(kuma, 400);
        SelfTest.check(Math.abs(kuma.m_21223_() - 19.0F) < 0.01,
                "and its bite is halved for them (health " + kuma.m_21223_() + ")");
        kuma.m_20260_(false);

        // And a bad one
        Mortal wretch = mortal(level, "Unlucky", 23);
        ItemStack cursed = new ItemStack(Items.f_42425_);
        // Curses a fresh stack directly with Misfortune, skipping Malice, so the failing test has
        // a blade of its own.
        Curses.curse(cursed, CurseType.MISFORTUNE, wretch, Component.m_237113_("test"));
        wretch.m_21008_(InteractionHand.MAIN_HAND, cursed);
        // A chance of 0 makes the test fail.
        ValroRaConfig.FATE_CHANCE.set(0.0);
        wretch.m_20260_(true);
        wretch.m_21153_(20.0F);
        wretch.f_19802_ = 0;   // no invulnerability frames to swallow the damage
        CurseEvents.onUse(new PlayerInteractEvent.RightClickItem(wretch, InteractionHand.MAIN_HAND));
        CurseEvents.landFateNow(wretch);
        CurseEvents.onPlayerTick(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, wretch));
        CursedBlade doom = CursedBlade.of(cursed);
        // A failed test costs 40% of max health (8 of 20, leaving 12) and feeds 20 blood. It also
        // sets a fate cooldown later than the start time.
        SelfTest.check(!doom.accepts(wretch) && Math.abs(wretch.m_21223_() - 12.0F) < 0.01
                        && doom.blood() == 20.0 && doom.fateReady() > now,
                "a bad Test of Fate: 40% of max health, the curse drinks 20 blood, and a cooldown (health "
                        + wretch.m_21223_() + ")");

        // ===== Wielders falling ==========================================================
        Mortal goner = mortal(level, "Fated", 24);
        ItemStack omen = new ItemStack(Items.f_42388_);
        goner.m_21008_(InteractionHand.MAIN_HAND, omen);
        // A death with a level-made source and no killing player counts as a wielder falling. Two
        // such deaths give two ill omens but no curse yet.
        CurseEvents.onDeath(new LivingDeathEvent(goner, level.m_269111_().m_269264_()));
        CurseEvents.onDeath(new LivingDeathEvent(goner, level.m_269111_().m_269264_()));
        SelfTest.check(CursedBlade.count(omen, CursePath.FALLEN_WIELDERS) == 2 && !CursedBlade.isCursed(omen),
                "two wielders fell holding it: two ill omens");
        // The third fallen wielder curses the blade with Misfortune.
        CurseEvents.onDeath(new LivingDeathEvent(goner, level.m_269111_().m_269264_()));
        blade = CursedBlade.of(omen);
        SelfTest.check(blade != null && blade.type() == CurseType.MISFORTUNE, "the third: cursed with Misfortune");

        // ===== Misfortune ================================================================
        ValroRaConfig.MISFORTUNE_CRIT_CHANCE.set(List.of(1.0, 1.0, 1.0));
        ValroRaConfig.MISFORTUNE_CUT_CHANCE.set(List.of(1.0, 1.0, 1.0));
        goner.m_21153_(20.0F);
        goner.f_19802_ = 0;
        taken = hurt(goner, zombie(level, 0), 10.0F);
        SelfTest.check(taken == 20.0F && Math.abs(goner.m_21223_() - 15.0F) < 0.01,
                "Misfortune strikes double, and cuts its wielder for a quarter of it (" + taken
                        + ", health " + goner.m_21223_() + ")");

        // Zeroing both rolls keeps later hits and ticks free of Misfortune's random effects.
        ValroRaConfig.MISFORTUNE_CRIT_CHANCE.set(List.of(0.0, 0.0, 0.0));
        ValroRaConfig.MISFORTUNE_CUT_CHANCE.set(List.of(0.0, 0.0, 0.0));
        second(goner, 20);
        SelfTest.check(goner.m_21023_(MobEffects.f_19590_), "holding Misfortune brings Bad Luck");

        // ===== The forge: an accident ====================================================
        BlockPos base = level.m_220360_().m_6630_(70);
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                level.m_46597_(base.m_7918_(dx, -1, dz), Blocks.f_50069_.m_49966_());
            }
        }
        level.m_46597_(base, ModForge.KOKUTO_FORGE.get().m_49966_());
        KokutoForgeBlockEntity forge = (KokutoForgeBlockEntity) level.m_7702_(base);

        Mortal smith = mortal(level, "Smith", 25);
        // Places the smith just beside the forge; the position offsets put the smith in its
        // column, half a block in and 2.5 blocks along Z.
        smith.m_6027_(base.m_123341_() + 0.5, base.m_123342_(), base.m_123343_() + 2.5);
        SelfTest.toggle(smith, 0);

        ItemStack hopeful = new ItemStack(Items.f_42393_);
        // Starts the sword at 60% of the forge threshold, so the check afterwards can show the
        // accident wiping real progress to 0.
        BlackData.blade(hopeful).setProgress(ValroRaConfig.FORGE_THRESHOLD.get() * 0.6);
        forge.items().setStackInSlot(KokutoForgeBlockEntity.BLADE_SLOT, hopeful);
        forge.items().setStackInSlot(KokutoForgeBlockEntity.FIRST_OFFERING_SLOT, new ItemStack(ModItems.KOKUTO_WHETSTONE.get()));

        // Force an accident, and walk away mid-ritual so it fails.
        ValroRaConfig.FORGE_ACCIDENT_CHANCE.set(1.0);
        // startRitual returns null when the ritual starts; a non-null result means it was refused,
        // as at 348.
        SelfTest.check(forge.startRitual(smith) == null, "a forging ritual starts");
        // 20 blocks off along X takes the smith out of the ritual, so it fails within the five
        // ticks that follow.
        smith.m_6027_(base.m_123341_() + 20, base.m_123342_(), base.m_123343_());   // wander off mid-ritual
        SelfTest.tickForge(level, base, forge, 5);

        CursedBlade caught = CursedBlade.of(forge.blade());
        SelfTest.check(caught != null && caught.type() == CurseType.DEVOURING
                        && BlackData.bladeIfPresent(forge.blade()).progress() == 0.0,
                "it fails, and goes wrong: the blade comes out cursed with Devouring, its progress gone");
        // Accidents off again so the later rituals run normally.
        ValroRaConfig.FORGE_ACCIDENT_CHANCE.set(0.0);

        // ===== The forge again: refused ==================================================
        smith.m_6027_(base.m_123341_() + 0.5, base.m_123342_(), base.m_123343_() + 2.5);
        forge.items().setStackInSlot(KokutoForgeBlockEntity.FIRST_OFFERING_SLOT, new ItemStack(ModItems.KOKUTO_WHETSTONE.get()));
        SelfTest.check(forge.startRitual(smith) != null, "the forge won't forge a cursed blade");

        // ===== Devouring: it eats ========================================================
        ItemStack hungry = forge.blade().m_41777_();
        smith.m_21008_(InteractionHand.MAIN_HAND, hungry);
        float exhaustion = smith.m_36324_().m_150380_();
        second(smith, 20);
        // One tick adds 0.4 exhaustion at Devouring I.
        SelfTest.check(Math.abs(smith.m_36324_().m_150380_() - exhaustion - 0.4F) < 0.01,
                "Devouring I eats 0.4 exhaustion a second");

        // Food level 2 is starving, so the same tick takes health instead: 20 to 19. Food is reset
        // to 20 afterwards.
        smith.m_36324_().m_38705_(2);
        smith.m_21153_(20.0F);
        second(smith, 60);
        SelfTest.check(Math.abs(smith.m_21223_() - 19.0F) < 0.01,
                "starving, it eats health instead (" + smith.m_21223_() + ")");
        smith.m_36324_().m_38705_(20);

        // And Logia users are hit harder
        FakePlayer smoker = new Mortal(level, "Smoker", 26);
        // Giving the victim a Logia fruit makes the hit 25% harder: 10 × 1.25 = 12.5.
        DevilFruitCapability.get(smoker)
                .ifPresent(df -> df.setDevilFruit((AkumaNoMiItem) ModFruits.MOKU_MOKU_NO_MI.get()));
        taken = hurt(smith, smoker, 10.0F);
        SelfTest.check(Math.abs(taken - 12.5F) < 0.01, "Devouring hits Logia users 25% harder");
        smith.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);

        // ===== The curse calmed ==========================================================
        forge.items().setStackInSlot(KokutoForgeBlockEntity.FIRST_OFFERING_SLOT, new ItemStack(Items.f_151049_, 8));
        forge.items().setStackInSlot(KokutoForgeBlockEntity.FIRST_OFFERING_SLOT + 1, new ItemStack(Items.f_42586_, 2));
        SelfTest.check(forge.startCalming(smith) == null && forge.mode() == KokutoForgeBlockEntity.Mode.CALMING,
                "the Calming ritual starts");
        // offered returning 0 for one of the offered items is read here as the forge having taken
        // that offering.
        SelfTest.check(forge.offered(new ItemStack(Items.f_42586_)) == 0, "it takes the offering");
        // CALMING_SECONDS converted to ticks at 20 per second, plus two spare ticks so the ritual
        // surely ends.
        SelfTest.tickForge(level, base, forge, ValroRaConfig.CALMING_SECONDS.get() * 20 + 2);

        CursedBlade tamed = CursedBlade.of(forge.blade());
        // Calmed at the current game time, yet still Devouring: calming does not lift the curse.
        SelfTest.check(!forge.isBusy() && tamed != null && tamed.calm(level.m_46467_())
                        && tamed.type() == CurseType.DEVOURING,
                "the curse is calmed, and still there");

        // And it no longer costs its wielder hunger
        smith.m_21008_(InteractionHand.MAIN_HAND, forge.blade().m_41777_());
        exhaustion = smith.m_36324_().m_150380_();
        second(smith, 80);
        // Exact equality: a calmed curse adds no exhaustion at all.
        SelfTest.check(smith.m_36324_().m_150380_() == exhaustion,
                "a calmed curse leaves its wielder's hunger alone");

        // Removes the forge block so later steps start without it.
        level.m_7471_(base, false);

        // ===== Inherited: the real swords arrive cursed ===================================
        Mortal collector = mortal(level, "Collector", 27);
        // These are looked up by registry name from the mineminenomi mod. They go into inventory
        // slots 9 and 10 rather than the hand, so the curse must wake from a carried blade.
        ItemStack enma = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("mineminenomi", "enma")));
        ItemStack kitetsu = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("mineminenomi", "sandai_kitetsu")));
        collector.m_150109_().m_6836_(9, enma);
        collector.m_150109_().m_6836_(10, kitetsu);
        second(collector, 20);   // a carried blade, not a held one
        SelfTest.check(CursedBlade.of(collector.m_150109_().m_8020_(9)) != null
                        && CursedBlade.of(collector.m_150109_().m_8020_(9)).type() == CurseType.DEVOURING,
                "Enma carries Devouring as soon as someone carries it");
        SelfTest.check(CursedBlade.of(collector.m_150109_().m_8020_(10)) != null
                        && CursedBlade.of(collector.m_150109_().m_8020_(10)).type() == CurseType.MISFORTUNE,
                "Sandai Kitetsu carries Misfortune");

        // ===== The counterexamples =======================================================
        ItemStack black = new ItemStack(Items.f_42383_);
        // A Forged rank makes this a Black Blade, which gathers no Malice even from a villager
        // kill.
        BlackData.blade(black).setRank(HakiRank.FORGED);
        Mortal saint = mortal(level, "Honest", 28);
        saint.m_21008_(InteractionHand.MAIN_HAND, black);
        kill(saint, EntityType.f_20492_.m_20615_(level));
        SelfTest.check(!Curses.canBeCursed(black) && CursedBlade.malice(black) == 0.0,
                "a Black Blade gathers no Malice and can't be cursed");
        // An infused weapon is also refused by canBeCursed.
        SelfTest.check(!Curses.canBeCursed(SelfTest.infused(new ItemStack(Items.f_42383_))),
                "an infused weapon can't be cursed");

        // ===== The window says all of it =================================================
        HakiStatusPacket status = HakiOverview.status(kuma);
        // The status packet reports the curse type by ordinal, plus the level and whether the
        // blade is in hand; kuma still holds the Bloodthirst II sword from above.
        SelfTest.check(status.curseType() == CurseType.BLOODTHIRST.ordinal() && status.curseLevel() == 2
                        && status.bladeInHand(),
                "the Kokuto window shows the cursed blade in hand: Bloodthirst II");

        // Each of these clears the registry first, so none depends on the counts left by the steps
        // above.
        prerequisitesAndLimit(level);
        limitCommands(level);
        inactiveBlades(level);
    }

    // ===== Prerequisites and limits ===================================================

    private static void killVillagers(ServerLevel level, Player actor, int times) {
        // Each call adds one innocent kill with the actor's held item; with the default mark,
        // three reach the Malice needed to curse.
        for (int i = 0; i < times; i++) {
            kill(actor, EntityType.f_20492_.m_20615_(level));
        }
    }

    /**
     * The Doriki and blade-damage prerequisites for a curse, the caps on cursed blades, and
     * how dropped cursed blades are counted.
     */
    private static void prerequisitesAndLimit(ServerLevel level) {
        // Restores the 3000 Doriki and 7 damage minimums tested here, and lifts the caps until the
        // maximum section sets them.
        restoreConfig();
        CurseRegistry registry = CurseRegistry.get(level.m_7654_());
        registry.clear();

        // With too little Doriki, three dead villagers wake nothing.
        Mortal novice = mortal(level, "Novice", 40);
        // 1000 Doriki is below the 3000 minimum, so the kills add no Malice at all rather than
        // building toward a curse.
        SelfTest.setDoriki(novice, 1000.0);
        ItemStack quiet = new ItemStack(Items.f_42388_);   // a diamond sword
        novice.m_21008_(InteractionHand.MAIN_HAND, quiet);
        killVillagers(level, novice, 3);
        SelfTest.check(CursedBlade.malice(quiet) == 0.0 && !CursedBlade.isCursed(quiet),
                "with 1000 Doriki, three villagers wake no curse: nothing even counts");

        // With Doriki enough, a weak blade still isn't the one.
        SelfTest.setDoriki(novice, 3000.0);
        ItemStack weak = new ItemStack(Items.f_42383_);    // an iron sword: 6
        novice.m_21008_(InteractionHand.MAIN_HAND, weak);
        killVillagers(level, novice, 3);
        SelfTest.check(CursedBlade.malice(weak) == 0.0,
                "with 3000 Doriki but an iron sword (6 damage), still nothing: too poor a blade");

        // With both, three villagers curse it.
        novice.m_21008_(InteractionHand.MAIN_HAND, quiet);
        killVillagers(level, novice, 3);
        CursedBlade armed = CursedBlade.of(quiet);
        SelfTest.check(armed != null && armed.type() == CurseType.BLOODTHIRST,
                "3000 Doriki and a diamond sword: three villagers curse it");

        SelfTest.check(registry.size() == 1, "the world counts it: 1 cursed blade");

        // An inherited curse wakes only for a bearer with enough Doriki.
        Mortal weakHand = mortal(level, "Weak", 41);
        SelfTest.setDoriki(weakHand, 500.0);
        ItemStack enma = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("mineminenomi", "enma")));
        weakHand.m_150109_().m_6836_(9, enma);
        // With 500 Doriki the carried Enma stays uncursed. Raising the bearer to 3000 lets the
        // next tick wake it, and the count becomes 2.
        second(weakHand, 20);
        SelfTest.check(!CursedBlade.isCursed(weakHand.m_150109_().m_8020_(9)),
                "Enma carried by someone with 500 Doriki: its curse keeps sleeping");
        SelfTest.setDoriki(weakHand, 3000.0);
        second(weakHand, 40);   // the next tick judges the new bearer
        SelfTest.check(CursedBlade.isCursed(weakHand.m_150109_().m_8020_(9)),
                "carried by someone with 3000 Doriki, it wakes");
        SelfTest.check(registry.size() == 2, "the world counts 2 cursed blades");

        // ===== The maximum ============================================================
        ValroRaConfig.MAX_CURSED_BLADES.set(2);   // the world holds two already
        ItemStack third = new ItemStack(Items.f_42388_);
        novice.m_21008_(InteractionHand.MAIN_HAND, third);
        // Four kills, one more than needed. The check expects Malice to sit exactly at the mark,
        // not past it, while the curse is held back.
        killVillagers(level, novice, 4);            // enough to reach the Malice mark
        SelfTest.check(!CursedBlade.isCursed(third)
                        && CursedBlade.malice(third) == ValroRaConfig.MALICE_TO_CURSE.get(),
                "with the world full (2 / 2), a third blade reaches its mark but no curse can form");

        // Lifting a curse frees its place.
        CursedBlade.lift(quiet);
        SelfTest.check(registry.size() == 1, "lifting a curse frees its place (1 / 2)");

        // At full Malice, the blade was only waiting for room.
        killVillagers(level, novice, 1);
        SelfTest.check(CursedBlade.isCursed(third), "the next innocent killed: now the waiting blade is cursed");

        // ===== One per curse ==========================================================
        ValroRaConfig.MAX_CURSED_BLADES.set(0);
        ValroRaConfig.MAX_PER_CURSE.set(1);
        ItemStack another = new ItemStack(Items.f_42388_);
        novice.m_21008_(InteractionHand.MAIN_HAND, another);
        killVillagers(level, novice, 3);
        SelfTest.check(!CursedBlade.isCursed(another),
                "one of a kind: a second Bloodthirst blade can't form while one exists");

        // But a different curse still can: three fallen wielders on a fresh blade.
        Mortal doomed = mortal(level, "Doomed", 42);
        SelfTest.setDoriki(doomed, 3000.0);
        ItemStack ominous = new ItemStack(Items.f_42388_);
        doomed.m_21008_(InteractionHand.MAIN_HAND, ominous);
        // Three fallen wielders form a Misfortune curse, which the one-per-curse cap still allows
        // because no Misfortune blade is counted.
        for (int i = 0; i < 3; i++) {
            CurseEvents.onDeath(new LivingDeathEvent(doomed, level.m_269111_().m_269264_()));
        }
        SelfTest.check(CursedBlade.of(ominous) != null && CursedBlade.of(ominous).type() == CurseType.MISFORTUNE,
                "but a different curse still can (Misfortune)");

        // ===== On the ground ==========================================================
        ValroRaConfig.MAX_PER_CURSE.set(0);
        // The dropped stack is a copy of the cursed third blade, spawned 60 blocks above spawn.
        // The check expects it to resist fire and explosions.
        ItemEntity thrown = new ItemEntity(level, level.m_220360_().m_123341_() + 0.5,
                level.m_220360_().m_123342_() + 60, level.m_220360_().m_123343_() + 0.5, third.m_41777_());
        level.m_7967_(thrown);
        SelfTest.check(thrown.m_20147_(), "a cursed blade on the ground can't burn or be blown up");

        int count = registry.size();
        // Discarding the entity, as pickup does, leaves the count unchanged.
        thrown.m_146870_();   // removed without dying, as when picked up
        SelfTest.check(registry.size() == count, "picked up (or carried off), it still counts");

        ItemEntity doomedItem = new ItemEntity(level, level.m_220360_().m_123341_() + 0.5,
                level.m_220360_().m_123342_() + 60, level.m_220360_().m_123343_() + 0.5, third.m_41777_());
        level.m_7967_(doomedItem);
        // Killing the entity destroys the blade and drops the count by one.
        doomedItem.m_6074_();   // killed, as by /kill
        SelfTest.check(registry.size() == count - 1,
                "destroyed for good (/kill), its place is free");
        // Puts the limits back for the steps after this one.
        restoreConfig();
    }

    /** {@code /curselimits}: inspect and change the caps, in the config, live. */
    private static void limitCommands(ServerLevel level) {
        // The server's own command source runs the commands with its permissions.
        CommandSourceStack source = level.m_7654_().m_129893_().m_81324_();
        CurseRegistry registry = CurseRegistry.get(level.m_7654_());
        registry.clear();   // nothing of the last test reaches these counts

        // Nothing formed yet: every report is of an empty world
        SelfTest.check(command(source, "curselimits") == 0 && command(source, "curselimits blades") == 0,
                "/curselimits and /curselimits blades work with no cursed blades");

        // The total: a number, 0 = no limit.
        SelfTest.check(command(source, "curselimits total 3") == 1
                        && ValroRaConfig.MAX_CURSED_BLADES.get() == 3,
                "/curselimits total 3: a world holds 3 cursed blades");

        // The limit per curse, by default and for one curse.
        SelfTest.check(command(source, "curselimits default 2") == 1
                        && ValroRaConfig.curseLimit(CurseType.GREED) == 2,
                "/curselimits default 2: 2 per curse");
        // The per-curse value for Devouring overrides the default; GREED stays at 2.
        SelfTest.check(command(source, "curselimits set devouring 1") == 1
                        && ValroRaConfig.curseLimit(CurseType.DEVOURING) == 1
                        && ValroRaConfig.curseLimit(CurseType.GREED) == 2,
                "/curselimits set devouring 1: Devouring alone is one of a kind");
        SelfTest.check(command(source, "curselimits set nonsense 1") == 0,
                "an unknown curse is refused");

        // The prerequisites for waking.
        SelfTest.check(command(source, "curselimits doriki 5000") == 1
                        && ValroRaConfig.CURSE_MIN_DORIKI.get() == 5000.0,
                "/curselimits doriki 5000");
        SelfTest.check(command(source, "curselimits bladedamage 8") == 1
                        && ValroRaConfig.CURSE_MIN_BLADE_DAMAGE.get() == 8.0,
                "/curselimits bladedamage 8");

        // release: three cursed blades, two held by one player, and three ways to name them.
        UUID devouring = UUID.fromString("aaaa1111-0000-0000-0000-000000000001");
        UUID greed = UUID.fromString("bbbb2222-0000-0000-0000-000000000002");
        UUID thunder = UUID.fromString("cccc3333-0000-0000-0000-000000000003");
        registry.seen(devouring, CurseType.DEVOURING, 1, "Zoro");
        registry.seen(greed, CurseType.GREED, 2, "Nami");
        registry.seen(thunder, CurseType.THUNDER, 1, "Zoro");

        // Devouring is at its limit of one, so a second such blade cannot form.
        SelfTest.check(registry.full(CurseType.DEVOURING) != null
                        && command(source, "curselimits check devouring") == 1,
                "with one Devouring blade, no second can form (/curselimits check devouring)");
        // The blades report returns the number of blades listed.
        SelfTest.check(command(source, "curselimits blades") == 3,
                "/curselimits blades lists all 3");

        // The world is full, and a name is not enough: Zoro holds two blades.
        SelfTest.check(registry.full(CurseType.GREED) != null, "3 / 3: the world is full");
        // A name matching two blades releases nothing and returns 0; the registry keeps all 3.
        SelfTest.check(command(source, "curselimits release Zoro") == 0 && registry.size() == 3,
                "release Zoro: Zoro held two, so it asks which (nothing released)");
        // A number picks by position in the list, here the second entry, the GREED blade.
        SelfTest.check(command(source, "curselimits release 2") == 1 && !registry.contains(greed),
                "release 2: the second blade in the list (Nami's Greed)");

        // And the id, which names the blade and no other.
        SelfTest.check(command(source, "curselimits release cccc3333") == 1 && !registry.contains(thunder),
                "release by id (cccc3333)");
        // The lowercase name matches once it names a single blade, releasing the last entry and
        // leaving 0.
        SelfTest.check(command(source, "curselimits release zoro") == 1 && registry.size() == 0,
                "release by player name, now that it's only one blade");
        // Position 7 is past the end of the list, so the command fails with 0.
        SelfTest.check(command(source, "curselimits release 7") == 0,
                "release of a blade that isn't there fails");

        // unset puts one curse's limit back to the default.
        SelfTest.check(command(source, "curselimits unset devouring") == 1
                        && ValroRaConfig.curseLimit(CurseType.DEVOURING) == 2,
                "/curselimits unset devouring: back to the default (2)");
        // 0 is no limit.
        SelfTest.check(command(source, "curselimits total 0") == 1
                        && command(source, "curselimits default 0") == 1
                        && registry.full(CurseType.GREED) == null,
                "0 = no limit");
        restoreConfig();
    }

    /**
     * A cursed blade nobody carries stops counting. One that hasn't been seen for a while
     * frees its place, and turning up again decides once more, by the room and the config.
     */
    private static void inactiveBlades(ServerLevel level) {
        // Restores the four-day inactivity and fading on return, the two rules this step tests.
        restoreConfig();   // four days, fade on return
        CurseRegistry registry = CurseRegistry.get(level.m_7654_());
        registry.clear();

        // 1. 4 days is the default: one carried five days ago stops counting, one carried three
        //    days ago still does.
        long day = 24L * 60 * 60 * 1000;
        long now = System.currentTimeMillis();
        UUID forgotten = UUID.randomUUID();
        // Five days against a four-day limit: this blade stops counting. The one seen three days
        // ago still counts, so size is 1.
        registry.seen(forgotten, CurseType.GREED, 1, "Usopp", now - 5L * day);
        registry.seen(UUID.randomUUID(), CurseType.THUNDER, 2, "Nami", now - 3L * day);
        SelfTest.check(!registry.contains(forgotten) && registry.size() == 1,
                "nobody carried it for 5 days: it stops counting (4 days), its place is free; one carried 3 days ago still counts");

        Mortal returning = mortal(level, "Usopp", 71);
        // A total of 2 with one blade counted leaves room for exactly one return.
        ValroRaConfig.MAX_CURSED_BLADES.set(2);

        // 2. It turns up again with room for it: it keeps its curse and counts again.
        long fiveDays = 5L * day;
        ItemStack kept = forgotten(registry, CurseType.GREED, now - fiveDays);
        // turnUp returns true when the blade keeps its curse. The kept blade is counted again, 1
        // to 2.
        SelfTest.check(Curses.turnUp(returning, kept, CursedBlade.of(kept), registry)
                        && CursedBlade.isCursed(kept) && registry.size() == 2,
                "turning up again with room for it (1 / 2): it keeps its curse and counts again");

        // 3. Another turns up with the world full: its curse fades, and it stays a plain sword.
        ItemStack faded = forgotten(registry, CurseType.THUNDER, now - fiveDays);
        // With 2 of 2 counted, turnUp returns false. The curse fades, and the stack also loses its
        // Unbreakable flag.
        SelfTest.check(!Curses.turnUp(returning, faded, CursedBlade.of(faded), registry)
                        && !CursedBlade.isCursed(faded) && !faded.m_41784_().m_128471_("Unbreakable")
                        && registry.size() == 2,
                "turning up again with the world full (2 / 2): its curse fades, a plain breakable sword");

        // 4. A blade that was released, not forgotten: the registry no longer knows it, so it
        //    fades too.
        ItemStack remembered = new ItemStack(Items.f_42388_);
        // forget drops the id from the registry, so on turning up in the still-full world this
        // blade fades like a forgotten one.
        CursedBlade released = Curses.curse(remembered, CurseType.MADNESS, null, Component.m_237119_());
        registry.forget(released.id());
        SelfTest.check(!Curses.turnUp(returning, remembered, released, registry)
                        && !CursedBlade.isCursed(remembered),
                "a blade released with /curselimits release, turning up in a full world, fades too");

        // 5. fadeFromReturningBlades = false: the blade keeps its curse, and the world goes
        //    over its limit.
        ValroRaConfig.FADE_RETURNING_CURSES.set(false);
        ItemStack stubborn = forgotten(registry, CurseType.NIGHTMARE, now - fiveDays);
        SelfTest.check(Curses.turnUp(returning, stubborn, CursedBlade.of(stubborn), registry)
                        && CursedBlade.isCursed(stubborn) && registry.size() == 3,
                "with fadeFromReturningBlades = false it keeps its curse, and the world goes over its limit (3 / 2)");

        // 6. 0 turns the clock off: nothing is ever forgotten.
        ValroRaConfig.CURSE_INACTIVITY_DAYS.set(0);
        UUID patient = UUID.randomUUID();
        // With inactivity at 0, a blade last seen 300 days ago still counts.
        registry.seen(patient, CurseType.FROSTBITE, 1, "Brook", now - 300L * day);
        SelfTest.check(registry.contains(patient),
                "inactivityDays = 0: a blade counts however long nobody carries it");

        // 7. And /curselimits inactivity changes it.
        CommandSourceStack source = level.m_7654_().m_129893_().m_81324_();
        SelfTest.check(command(source, "curselimits inactivity 7") == 1
                        && ValroRaConfig.CURSE_INACTIVITY_DAYS.get() == 7,
                "/curselimits inactivity 7");
        // Puts the config back and empties the registry, so the suite's other tests start from
        // defaults.
        restoreConfig();
        registry.clear();
    }

    /** A freshly cursed diamond sword the registry last saw carried at {@code lastCarried}. */
    private static ItemStack forgotten(CurseRegistry registry, CurseType type, long lastCarried) {
        // Curses a fresh diamond sword with no wielder, then records it as last carried at the
        // given time under the player name "Away", so it reads as an idle blade the registry may
        // have stopped counting.
        ItemStack stack = new ItemStack(Items.f_42388_);
        CursedBlade curse = Curses.curse(stack, type, null, Component.m_237119_());
        registry.seen(curse.id(), type, curse.level(), "Away", lastCarried);
        return stack;
    }

    private static int command(CommandSourceStack source, String line) {
        // Dispatches the line through the server's command dispatcher as the given source and
        // returns the command's result value; the checks compare it against 0 and 1 or a count.
        return source.m_81377_().m_129892_().m_230957_(source, line);
    }
}
