/*
 * Drives a live in-game test as a state machine on the client tick: step 0 recreates a test world,
 * and each later step queues one or more actions onto the integrated server's thread, then sets a
 * tick delay before the next step checks what the server did in the meantime. Static fields carry
 * state from one step to the next: the step and wait counters, the pass and fail tallies, health
 * snapshots, UUIDs of spawned mobs and positions of placed blocks. setUp saves the config values,
 * individual tests override them, and later steps write them back. Helpers spawn target mobs, put
 * items in hand, swing at full charge, compare numbers within a tolerance and log each result
 * under one prefix.
 */
package com.valrora.test;

import com.valrora.ValroRa;
import com.valrora.config.ValroRaConfig;
import com.valrora.curse.CurseEvents;
import com.valrora.curse.CursePath;
import com.valrora.curse.CurseRegistry;
import com.valrora.curse.CurseType;
import com.valrora.curse.CursedBlade;
import com.valrora.curse.Curses;
import com.valrora.data.BlackData;
import com.valrora.data.HakiRank;
import com.valrora.forge.ForgeInfo;
import com.valrora.forge.KokutoForgeBlockEntity;
import com.valrora.forge.ModForge;
import com.valrora.item.ModItems;
import com.valrora.network.ForgeStatusPacket;
import com.valrora.progress.Progression;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.InBedChatScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import xyz.pixelatedw.mineminenomi.abilities.haki.BusoshokuHakiHardeningAbility;
import xyz.pixelatedw.mineminenomi.abilities.haki.BusoshokuHakiImbuingAbility;
import xyz.pixelatedw.mineminenomi.abilities.haki.HakiHelper;
import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityUnlock;
import xyz.pixelatedw.mineminenomi.data.entity.ability.AbilityCapability;
import xyz.pixelatedw.mineminenomi.data.entity.ability.IAbilityData;
import xyz.pixelatedw.mineminenomi.data.entity.devilfruit.DevilFruitCapability;
import xyz.pixelatedw.mineminenomi.data.entity.haki.HakiCapability;
import xyz.pixelatedw.mineminenomi.data.entity.stats.EntityStatsCapability;
import xyz.pixelatedw.mineminenomi.init.ModFruits;

/**
 * Client-side live test, run with -Dvalrora.clienttest=damage: it creates a
 * fresh world and checks Black Blade, Black Fist and curse damage and effects
 * step by step against the config values, logging each result.
 */
@Mod.EventBusSubscriber(modid = "valrora", value = Dist.CLIENT)
public final class DamageLiveTest {

    private DamageLiveTest() {}

    /**
     * Save folder name under the game directory's saves folder; step 0 deletes it and creates a
     * new world with the same name and a fixed seed, so each run starts from the same fresh state.
     */
    private static final String WORLD = "ValroRaDamageTest";

    /**
     * step indexes the state machine in onClientTick: 0 before the world exists, 1 to 29 for the
     * test steps, and 99 once done, which matches no case. wait counts the client ticks left
     * before the current step runs. passed and failed tally check results and are also bumped by
     * onServer when an action throws.
     */
    private static int step, wait, passed, failed;
    /**
     * Health snapshot taken at the end of one step and compared in the next, as in steps 4 to 5, 6
     * to 7 and 16 to 17.
     */
    private static double before;
    /**
     * Mobs spawned in one step and looked up again by UUID in a later one, because the later step
     * runs ticks afterwards in a new server task.
     */
    private static UUID nemesisA, nemesisB, madnessPig;
    /**
     * Position of the forge placed by startFailingRitual, read back in step 18 to reach its block
     * entity.
     */
    private static BlockPos forgePos;

    // config values the tests temporarily override
    private static List<? extends Number> critChance, cutChance, fitChance;
    private static int fitSeconds;
    private static double fateChance;
    private static int frozenKills, cloudedKills;
    private static int nights, fortuneKills, burningKills;
    private static List<? extends Number> stormChance;
    private static double minDoriki, minDamage;
    private static int maxCursed;

    /**
     * Runs once per client tick, only in the END phase and only while the system property
     * valrora.clienttest is damage. Each call waits, creates the world, or runs one step. A step
     * queues its work with onServer and calls next, which advances step and sets how many ticks to
     * wait. That wait gives the server time to tick (respawns, freezing, sleep, weather, lava)
     * before the following step reads the results.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !"damage".equals(System.getProperty("valrora.clienttest"))) return;

        Minecraft mc = Minecraft.m_91087_();
        // Step 0 acts only once the title screen is up; setting step to 1 before creating the
        // world keeps later ticks from trying again while the world loads.
        if (step == 0) {
            if (mc.f_91080_ instanceof TitleScreen) {
                step = 1;
                // Removes any world left by an earlier run, so the fixed seed yields the same
                // starting state each time.
                deleteDir(new File(mc.f_91069_, "saves/" + WORLD));
                LevelSettings settings = new LevelSettings(WORLD, GameType.SURVIVAL, false, Difficulty.NORMAL, true,
                        new GameRules(), WorldDataConfiguration.f_244649_);
                mc.m_231466_().m_233157_(WORLD, settings, new WorldOptions(20261021L, false, false),
                        reg -> reg.m_175515_(Registries.f_256729_).m_246971_(WorldPresets.f_226438_)
                                .m_203334_().m_247748_());
            }
            return;
        }
        // Until the player, the client level and the integrated server all exist, nothing runs and
        // the wait counter isn't spent, so loading time never eats into a step's delay.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.m_91092_() == null) return;
        // Any open screen other than the in-bed chat screen is closed each tick; that one is left
        // open for the sleeping test queued in step 19.
        if (mc.f_91080_ != null && !(mc.f_91080_ instanceof InBedChatScreen)) mc.m_91152_(null);
        // wait drops by one per tick, so after next(80) the following step runs 80 ticks, 4
        // seconds at 20 ticks a second, later.
        if (wait > 0) {
            wait--;
            return;
        }
        IntegratedServer server = mc.m_91092_();

        switch (step) {
            // setUp is queued alone and given 80 ticks to settle before any damage is measured.
            case 1 -> {
                onServer(server, DamageLiveTest::setUp);
                next(80);
            }
            case 2 -> {
                // The four actions are queued in this order on the server's task queue and run one
                // after another, so the Misfortune chances zeroed by curseDamage are still zero
                // when curseSpecials starts.
                onServer(server, DamageLiveTest::blackBlades);
                onServer(server, DamageLiveTest::blackFists);
                onServer(server, DamageLiveTest::curseDamage);
                onServer(server, DamageLiveTest::curseSpecials);
                next(10);
            }
            case 3 -> {
                onServer(server, p -> {
                    hold(p, cursed(Items.f_42383_, CurseType.DEVOURING, 1));
                    var food = p.m_36324_();
                    food.m_38705_(17);
                    food.m_38717_(5f);
                    food.m_150378_(0f);
                });
                next(60);
            }
            case 4 -> {
                // 0.4 exhaustion per second
                onServer(server, p -> {
                    // 60 ticks are 3 seconds, so about 1.2 is expected; the 0.79 to 1.61 window
                    // allows roughly one second's drain either way for tick timing between client
                    // and server.
                    double drained = p.m_36324_().m_150380_();
                    check(drained >= 0.79 && drained <= 1.61,
                            "Devouring I eats about 0.4 exhaustion a second (3 s: " + fmt(drained) + ")");
                    // Food is set low so step 5 sees Devouring take health instead, with health
                    // reset to 20 and stored in before.
                    p.m_36324_().m_38705_(3);
                    p.m_21153_(20f);
                    before = p.m_21223_();
                });
                next(61);
            }
            case 5 -> {
                onServer(server, p -> {
                    // The 61-tick wait covers about one 3-second period, so one health is
                    // expected; up to just over 2 passes in case a second period ends before the
                    // check runs.
                    double lost = before - p.m_21223_();
                    check(lost >= 0.99 && lost <= 2.01,
                            "starving, Devouring I eats 1 health every 3 s instead (lost " + fmt(lost) + ")");
                    // Food is refilled before switching to Misfortune, so the starving drain from
                    // step 5 stops.
                    p.m_36324_().m_38705_(20);
                    // Misfortune brings bad luck as long as it's carried
                    hold(p, cursed(Items.f_42383_, CurseType.MISFORTUNE, 1));
                });
                next(25);
            }
            case 6 -> {
                onServer(server, p -> {
                    check(p.m_21023_(MobEffects.f_19590_), "holding Misfortune brings Bad Luck");
                    ItemStack blade = cursed(Items.f_42383_, CurseType.BLOODTHIRST, 1);
                    // its last kill was 13 minutes ago
                    blade.m_41698_(BlackData.BLADE_TAG)
                            .m_128356_("LastKill", p.m_9236_().m_46467_() - 15_600);
                    p.m_36324_().m_38705_(17);
                    hold(p, blade);
                    p.m_21153_(20f);
                    before = p.m_21223_();
                });
                // 105 ticks are a little over the 5 seconds the step 7 message reports; at least
                // one health must be lost in that time.
                next(105);
            }
            case 7 -> {
                onServer(server, p -> {
                    double lost = before - p.m_21223_();
                    check(lost >= 0.99,
                            "13 minutes without a kill: Bloodthirst I bites (lost " + fmt(lost) + " in 5 s)");
                    p.m_21153_(20f);
                    // Madness: a fit strikes the closest creature and leaves
                    // the wielder reeling
                    ValroRaConfig.MADNESS_FIT_CHANCE.set(List.of(1.0, 1.0, 1.0));
                    ValroRaConfig.MADNESS_FIT_SECONDS.set(1);
                    hold(p, cursed(Items.f_42383_, CurseType.MADNESS, 1));
                    // The pig is two blocks away with 2000 health, so a strike lowers its health
                    // without killing it and it stays the closest creature.
                    Mob pig = dummy(p.m_284548_(), EntityType.f_20510_, p.m_20182_().m_82520_(2, 0, 0), 2000);
                    madnessPig = pig.m_20148_();
                });
                next(25);
            }
            case 8 -> {
                onServer(server, p -> {
                    Entity pig = p.m_284548_().m_8791_(madnessPig);
                    // If the pig is gone, the pattern test fails and so does the check; the pig is
                    // discarded only when found.
                    check(pig instanceof LivingEntity l && l.m_21223_() < 2000
                                    && p.m_21023_(MobEffects.f_19604_),
                            "a Madness fit strikes the closest creature on its own and leaves its wielder reeling");
                    if (pig != null) pig.m_146870_();
                    // Restores both Madness overrides and clears the reeling effect so it can't
                    // change later hits.
                    ValroRaConfig.MADNESS_FIT_CHANCE.set(fitChance);
                    ValroRaConfig.MADNESS_FIT_SECONDS.set(fitSeconds);
                    p.m_21195_(MobEffects.f_19604_);
                    // the Test of Fate: sneak + use
                    ValroRaConfig.FATE_CHANCE.set(1.0);
                    hold(p, cursed(Items.f_42383_, CurseType.VENGEANCE, 1));
                    // Sneaking is switched on before the use call and stays on until step 9 has
                    // read the result and switches it off.
                    p.m_20260_(true);
                    // Calls the server-side item use for the main hand directly, as a right click
                    // with the Vengeance blade would.
                    p.f_8941_.m_6261_(p, p.m_284548_(), p.m_21205_(), InteractionHand.MAIN_HAND);
                });
                next(40);
            }
            case 9 -> {
                onServer(server, p -> {
                    CursedBlade blade = CursedBlade.of(p.m_21205_());
                    check(blade != null && blade.accepts(p),
                            "sneak + use: the Test of Fate lands, and the blade accepts its thrower");
                    p.m_20260_(false);
                    ValroRaConfig.FATE_CHANCE.set(fateChance);
                    // Bloodthirst and Madness, earned by deeds
                    obtainBloodthirst(p);
                    obtainMadness(p);
                    // Enma is placed in inventory slot 20, not the hand, so step 10 checks that
                    // carrying it alone gives Devouring.
                    p.m_150109_().m_6836_(20, new ItemStack(
                            ForgeRegistries.ITEMS.getValue(new ResourceLocation("mineminenomi", "enma"))));
                });
                next(25);
            }
            case 10 -> {
                // Enma carries its curse from the start
                onServer(server, p -> {
                    CursedBlade enma = CursedBlade.of(p.m_150109_().m_8020_(20));
                    check(enma != null && enma.type() == CurseType.DEVOURING,
                            "Enma carries Devouring as soon as it's carried");
                    // Slot 20 is emptied so Enma can't turn up in later lookups; a named plain
                    // sword is then held and the player killed, starting the three-death path.
                    p.m_150109_().m_6836_(20, ItemStack.f_41583_);
                    hold(p, named(Items.f_42383_, "Ill-Fated Blade"));
                    p.m_6074_();
                });
                next(80);
            }
            case 11, 12 -> {
                // two deaths
                int deaths = step - 10;
                onServer(server, p -> {
                    ItemStack held = find(p, "Ill-Fated Blade");
                    check(CursedBlade.count(held, CursePath.FALLEN_WIELDERS) == deaths,
                            "wielder death " + deaths + " with the sword in hand: "
                                    + CursedBlade.count(held, CursePath.FALLEN_WIELDERS) + " ill omen(s)");
                    // take clears the slot it was found in, and hold puts it back in the main hand
                    // so the next death happens with the sword in hand.
                    hold(p, take(p, "Ill-Fated Blade"));
                    p.m_6074_();
                });
                // 80 ticks per death leave time to respawn before the next step looks for the
                // sword.
                next(80);
            }
            case 13 -> {
                // the third death: the curse befalls the blade
                onServer(server, p -> {
                    ItemStack held = find(p, "Ill-Fated Blade");
                    check(CursedBlade.of(held) != null && CursedBlade.of(held).type() == CurseType.MISFORTUNE,
                            "the third death curses it with Misfortune");
                    // its own sword comes out for the revenge kills
                    p.m_150109_().m_36054_(named(Items.f_42383_, "Avenging Blade"));
                    hold(p, ItemStack.f_41583_);
                    // A 20-health zombie six blocks away is recorded as the first nemesis and
                    // deals 1000 damage to the player through a damage source built from it,
                    // enough to kill from any health.
                    Mob zombie = dummy(p.m_284548_(), EntityType.f_20501_, p.m_20182_().m_82520_(0, 0, 6), 20);
                    nemesisA = zombie.m_20148_();
                    p.m_6469_(p.m_269291_().m_269333_(zombie), 1000f);
                });
                next(80);
            }
            case 14 -> {
                // the first revenge
                onServer(server, p -> {
                    // The cast assumes the entity is still there; a null zombie fails the check,
                    // then throws at the health reset, which onServer counts as a further failure.
                    Mob zombie = (Mob) p.m_284548_().m_8791_(nemesisA);
                    check(zombie != null && zombie.m_21532_()
                            && zombie.m_21023_(MobEffects.f_19619_),
                            "the creature that killed you stays (won't despawn) and glows");
                    hold(p, take(p, "Avenging Blade"));
                    // Health 1 makes the next swing a kill, which is what counts as revenge.
                    zombie.m_21153_(1f);
                    swing(p, zombie, p.m_21205_());
                    check(CursedBlade.count(p.m_21205_(), CursePath.REVENGES) == 1,
                            "killing it with a sword: revenge 1 / 2");
                    // The sword goes back into the inventory and the hand is emptied, so a second
                    // zombie six blocks the other way can kill the player the same way.
                    p.m_150109_().m_36054_(p.m_21205_().m_41777_());
                    hold(p, ItemStack.f_41583_);
                    Mob second = dummy(p.m_284548_(), EntityType.f_20501_, p.m_20182_().m_82520_(0, 0, -6), 20);
                    nemesisB = second.m_20148_();
                    p.m_6469_(p.m_269291_().m_269333_(second), 1000f);
                });
                next(80);
            }
            case 15 -> {
                // the second revenge: Vengeance
                onServer(server, p -> {
                    Mob zombie = (Mob) p.m_284548_().m_8791_(nemesisB);
                    hold(p, take(p, "Avenging Blade"));
                    // As in step 14, health 1 makes the swing a kill; this second revenge must
                    // turn the sword's curse into Vengeance.
                    zombie.m_21153_(1f);
                    swing(p, zombie, p.m_21205_());
                    CursedBlade blade = CursedBlade.of(p.m_21205_());
                    check(blade != null && blade.type() == CurseType.VENGEANCE,
                            "the second revenge curses it with Vengeance");
                    // three pigs in three powder snow traps, for frozen kills
                    ValroRaConfig.FROZEN_KILLS.set(3);
                    // Cleared first, so only the pigs placed in this step are checked and killed
                    // in step 16.
                    frozenPigs.clear();
                    for (int i = 0; i < 3; i++) {
                        // Traps sit 6, 9 and 12 blocks along one axis and 6 along the other; each
                        // is walled on its four horizontal sides, two blocks high, around two
                        // stacked blocks of powder snow that hold the pig.
                        BlockPos trap = p.m_20183_().m_7918_(-6 - i * 3, 0, 6);
                        for (Direction d : Direction.Plane.HORIZONTAL) {
                            p.m_284548_().m_46597_(trap.m_121945_(d), Blocks.f_50069_.m_49966_());
                            p.m_284548_().m_46597_(trap.m_121945_(d).m_7494_(), Blocks.f_50069_.m_49966_());
                        }
                        p.m_284548_().m_46597_(trap, Blocks.f_152499_.m_49966_());
                        p.m_284548_().m_46597_(trap.m_7494_(), Blocks.f_152499_.m_49966_());
                        Mob pig = dummy(p.m_284548_(), EntityType.f_20510_, Vec3.m_82539_(trap), 5);
                        // These pigs get the flag dummy sets to true turned back off, unlike every
                        // other mob spawned in this class.
                        pig.m_21557_(false);
                        frozenPigs.add(pig.m_20148_());
                    }
                });
                next(160); // time for them to freeze
            }
            case 16 -> {
                // frozen kills: cursed once all three are killed
                onServer(server, p -> {
                    hold(p, named(Items.f_42383_, "Frozen Blade"));
                    // a creature that isn't frozen doesn't count
                    Mob warm = dummy(p.m_284548_(), EntityType.f_20510_, p.m_20182_().m_82520_(-4, 0, -4), 1);
                    swing(p, warm, p.m_21205_());
                    check(CursedBlade.count(p.m_21205_(), CursePath.FROZEN_KILLS) == 0,
                            "killing a creature that isn't frozen doesn't count");
                    // Pigs that no longer exist are skipped without a check, leaving fewer than
                    // three frozen kills, and then the Frostbite check fails.
                    for (UUID id : frozenPigs) {
                        Entity e = p.m_284548_().m_8791_(id);
                        if (e instanceof Mob pig) {
                            check(pig.m_146890_(),
                                    "a pig in the powder snow trap is frozen solid ("
                                            + pig.m_146888_() + " ticks)");
                            swing(p, pig, p.m_21205_());
                        }
                    }
                    CursedBlade blade = CursedBlade.of(p.m_21205_());
                    check(blade != null && blade.type() == CurseType.FROSTBITE,
                            "three frozen creatures killed: cursed with Frostbite");
                    // FROZEN_KILLS was lowered to 3 in step 15; the saved value is put back once
                    // the curse has been checked.
                    ValroRaConfig.FROZEN_KILLS.set(frozenKills);
                    // its wielder stands in powder snow
                    BlockPos feet = p.m_20183_();
                    // Two blocks of powder snow fill the player's own block and the one above, and
                    // the player is moved to the block's centre so it stands inside them.
                    p.m_284548_().m_46597_(feet, Blocks.f_152499_.m_49966_());
                    p.m_284548_().m_46597_(feet.m_7494_(), Blocks.f_152499_.m_49966_());
                    p.m_6021_(feet.m_123341_() + 0.5, feet.m_123342_(), feet.m_123343_() + 0.5);
                    p.m_21153_(20f);
                    before = p.m_21223_();
                });
                // 220 ticks leave the player in the snow long enough to freeze; step 17 expects
                // health to equal before exactly.
                next(220);
            }
            case 17 -> {
                onServer(server, p -> {
                    // Health must match exactly, so any loss, even a fraction, fails; the long
                    // message records what is needed to see why.
                    check(p.m_146890_() && p.m_21223_() == before,
                            "still frozen solid in the snow, its wielder takes no freeze damage (health "
                            + fmt(p.m_21223_()) + ", frozen " + p.m_146888_()
                            + ", food " + p.m_36324_().m_38702_()
                            + ", holding " + p.m_21205_().m_41786_().getString()
                            + ", fire " + p.m_20094_()
                            + ", at " + p.m_20183_() + " in " + p.m_146900_().m_60734_()
                            + ", snow " + p.f_146809_ + ")");
                    // The player's two blocks are replaced before the ritual starts, so it is no
                    // longer standing in snow.
                    BlockPos feet = p.m_20183_();
                    p.m_284548_().m_46597_(feet, Blocks.f_50016_.m_49966_());
                    p.m_284548_().m_46597_(feet.m_7494_(), Blocks.f_50016_.m_49966_());
                    startFailingRitual(p);
                });
                // Only 10 ticks: step 18 reads the forge's blade soon after the player has walked
                // away.
                next(10);
            }
            case 18 -> {
                onServer(server, p -> {
                    // forgePos comes from startFailingRitual; if the block entity is gone, blade
                    // is null and the check fails.
                    KokutoForgeBlockEntity forge = (KokutoForgeBlockEntity) p.m_9236_().m_7702_(forgePos);
                    CursedBlade blade = forge == null ? null : CursedBlade.of(forge.blade());
                    check(blade != null && blade.type() == CurseType.DEVOURING,
                            "a forging ritual that fails (walked away) and goes wrong: Devouring");
                    // Greed, Thunder, Hellfire
                    ValroRaConfig.FORGE_ACCIDENT_CHANCE.set(accidentChance);
                    p.m_6021_(p.m_20185_() - 10, p.m_20186_(), p.m_20189_());
                    greedThunderHellfire(p);
                    // night falls for the next step
                    p.m_284548_().m_8615_(18_000L);
                });
                next(25);
            }
            case 19 -> {
                // Greed takes its tribute of a single gold ingot; Nightmare by night
                onServer(server, p -> {
                    // Slot 31 held the single gold ingot left by greedThunderHellfire; finding it
                    // empty shows the tribute was taken from the inventory rather than the hand.
                    check(p.m_150109_().m_8020_(31).m_41619_(),
                            "Greed takes its tribute of a gold ingot, even from the bag");
                    Mob pig = dummy(p.m_284548_(), EntityType.f_20510_, p.m_20182_().m_82520_(8, 0, 0), 2000);
                    float plain = swing(p, pig, new ItemStack(Items.f_42383_));
                    float night = swing(p, pig, cursed(Items.f_42383_, CurseType.NIGHTMARE, 1));
                    double expected = plain * (1 + Curses.damageBonus(CurseType.NIGHTMARE, 1))
                            * (1 + Curses.perLevel(ValroRaConfig.NIGHTMARE_NIGHT_BONUS.get(), 1));
                    check(near(night, expected),
                            "Nightmare I at night: " + fmt(night) + " (expected " + fmt(expected) + ")");
                    pig.m_146870_();
                    // carrying Nightmare, its wielder can't get into bed
                    BlockPos bed = placeBed(p.m_284548_(), p.m_20183_().m_7918_(2, 0, 0));
                    hold(p, cursed(Items.f_42383_, CurseType.NIGHTMARE, 1));
                    // The result is an Either: a left side holds the reason sleep was refused, a
                    // right side means the player got into bed.
                    var asleep = p.m_7720_(bed);
                    check(asleep.left().isPresent(), "carrying Nightmare, its wielder can't get into bed");
                    // a plain sword lets its wielder sleep, and a night slept through curses it
                    ValroRaConfig.NIGHTS_TO_CURSE.set(1);
                    hold(p, named(Items.f_42383_, "Dream Blade"));
                    asleep = p.m_7720_(bed);
                    check(asleep.right().isPresent(),
                            "with a plain sword, its wielder sleeps"
                                    + (asleep.left().map(r -> " (" + r + ")").orElse("")));
                });
                next(160);
            }
            case 20 -> {
                onServer(server, p -> {
                    CursedBlade blade = CursedBlade.of(find(p, "Dream Blade"));
                    check(blade != null && blade.type() == CurseType.NIGHTMARE,
                            "a night slept through with the sword in hand: cursed with Nightmare (now "
                            + (p.m_9236_().m_46461_() ? "day" : "night") + ")");
                    // Puts back the saved nights value and sets the time to 6000, the value setUp
                    // used, for step 21's daytime check.
                    ValroRaConfig.NIGHTS_TO_CURSE.set(nights);
                    p.m_284548_().m_8615_(6000L);
                    // the last tribute was taken 8400 ticks ago, so another is due
                    ItemStack greedy = p.m_150109_().m_8020_(30);
                    greedy.m_41698_(BlackData.BLADE_TAG)
                            .m_128356_("Tribute", p.m_9236_().m_46467_() - 8_400);
                    p.m_36324_().m_38705_(17);
                    // Health is reset to 20 so step 21 can read Greed's cut as 20 minus current
                    // health.
                    p.m_21153_(20f);
                });
                next(25);
            }
            case 21 -> {
                // Nightmare in the midday sun
                onServer(server, p -> {
                    double lost = 20 - p.m_21223_();
                    // At least Greed's level-I tribute damage must be lost; the 0.01 slack absorbs
                    // float rounding.
                    check(lost >= Curses.perLevel(ValroRaConfig.GREED_TRIBUTE_DAMAGE.get(), 1) - 0.01,
                            "no treasure to pay with: Greed cuts its carrier (lost " + fmt(lost) + ")");
                    // Slot 30 is emptied so the Greed blade stops taking tribute in later steps.
                    p.m_150109_().m_6836_(30, ItemStack.f_41583_);
                    Mob pig = dummy(p.m_284548_(), EntityType.f_20510_, p.m_20182_().m_82520_(8, 0, 0), 2000);
                    float plain = swing(p, pig, new ItemStack(Items.f_42383_));
                    float day = swing(p, pig, cursed(Items.f_42383_, CurseType.NIGHTMARE, 1));
                    double expected = plain * (1 + Curses.damageBonus(CurseType.NIGHTMARE, 1))
                            * (1 - ValroRaConfig.NIGHTMARE_DAY_PENALTY.get());
                    check(near(day, expected),
                            "Nightmare I in the midday sun: " + fmt(day) + " (expected " + fmt(expected) + ")");
                    pig.m_146870_();
                    // a thunderstorm, with Thunder in hand
                    ValroRaConfig.THUNDER_STORM_CHANCE.set(List.of(1.0, 1.0, 1.0));
                    // Thunder's storm chance is forced to 1.0 at all three levels just before this
                    // weather change, so a strike is certain while Thunder is held.
                    p.m_284548_().m_8606_(0, 6_000, true, false);
                    hold(p, cursed(Items.f_42383_, CurseType.THUNDER, 1));
                    p.m_21153_(20f);
                });
                // 235 ticks give the storm time to strike the wielder at least once before step
                // 22.
                next(235);
            }
            case 22 -> {
                onServer(server, p -> {
                    double lost = 20 - p.m_21223_();
                    // At least one strike's damage must be lost; more than one strike still
                    // passes.
                    check(lost >= ValroRaConfig.THUNDER_STORM_DAMAGE.get() - 0.01,
                            "holding Thunder in the rain, lightning strikes its wielder (lost "
                            + fmt(lost) + ")");
                    ValroRaConfig.THUNDER_STORM_CHANCE.set(stormChance);
                    p.m_20095_();
                    // Hellfire is held at full health while the storm from step 21 is still on.
                    hold(p, cursed(Items.f_42383_, CurseType.HELLFIRE, 1));
                    p.m_21153_(20f);
                });
                next(45);
            }
            case 23 -> {
                onServer(server, p -> {
                    double lost = 20 - p.m_21223_();
                    check(lost >= 0.99,
                            "holding Hellfire in the rain scalds its wielder (lost " + fmt(lost) + ")");
                    // Changes the weather back from the storm before the Storm Blade test, which
                    // spawns its own bolts.
                    p.m_284548_().m_8606_(6_000, 0, false, false);
                    hold(p, named(Items.f_42383_, "Storm Blade"));
                    // a bolt striking its wielder counts toward Thunder
                    p.m_21153_(20f);
                    // lightning spawns a bolt at the player's exact position, so the player is
                    // struck by it.
                    lightning(p);
                });
                next(40);
            }
            case 24 -> {
                onServer(server, p -> {
                    ItemStack blade = find(p, "Storm Blade");
                    // The bolt stays for several ticks, but the LIGHTNING path must count it once,
                    // so the count is exactly 1 of the 2 needed.
                    check(CursedBlade.count(blade, CursePath.LIGHTNING) == 1,
                            "one bolt (striking for several ticks) counts once: "
                            + CursedBlade.count(blade, CursePath.LIGHTNING) + " / 2");
                    p.m_20095_();
                    p.m_21153_(20f);
                    lightning(p);
                });
                next(40);
            }
            case 25 -> {
                onServer(server, p -> {
                    CursedBlade blade = CursedBlade.of(find(p, "Storm Blade"));
                    check(blade != null && blade.type() == CurseType.THUNDER,
                            "struck by lightning twice: cursed with Thunder");
                    p.m_20095_();
                    // earlyGameAndLimit ends by dropping a cursed sword into lava; the 80-tick
                    // wait gives the lava time to act before step 26 looks.
                    earlyGameAndLimit(p);
                });
                next(80);
            }
            case 26 -> {
                onServer(server, p -> {
                    // lavaBlade and lavaPool were set by earlyGameAndLimit; the log line records
                    // the item's state whether or not the check passes.
                    Entity blade = p.m_284548_().m_8791_(lavaBlade);
                    if (blade != null) {
                        log("lava blade: alive " + blade.m_6084_() + ", in lava " + blade.m_20077_()
                                + ", on fire " + blade.m_6060_() + ", at " + blade.m_20183_()
                                + ", block " + p.m_284548_().m_8055_(blade.m_20183_()).m_60734_()
                                + ", pool " + lavaPool);
                    }
                    check(blade != null && blade.m_6084_(),
                            "a cursed blade dropped into lava lies there unharmed");
                    if (blade != null) blade.m_146870_();
                    // Restores the last two overrides; returningBlades in step 27 then works
                    // against the configured blade limit.
                    ValroRaConfig.MAX_CURSED_BLADES.set(maxCursed);
                    ValroRaConfig.FORTUNE_KILLS.set(fortuneKills);
                    progressCommands(p);
                });
                next(60);
            }
            case 27 -> {
                onServer(server, DamageLiveTest::returningBlades);
                next(60);
            }
            case 28 -> {
                onServer(server, p -> {
                    // Slot 0 must still be cursed and its id counted in the registry again; slot 1
                    // must hold a stack that is no longer cursed.
                    check(CursedBlade.isCursed(p.m_150109_().m_8020_(0))
                                    && CurseRegistry.get(p.f_8924_).contains(returning),
                            "a blade nobody carried for 5 days turns up in a player's bag with room for it: it keeps its curse and counts again");
                    check(!CursedBlade.isCursed(p.m_150109_().m_8020_(1))
                                    && !p.m_150109_().m_8020_(1).m_41619_(),
                            "the second one turns up with the world full: its curse fades, a plain sword");
                    // Final summary of every check so far, including actions onServer counted as
                    // failed because they threw.
                    log((failed == 0 ? "PASS" : "FAIL") + ": " + passed + " ok, " + failed + " failed");
                });
                next(10);
            }
            case 29 -> {
                // step 99 matches no case, so later ticks fall through to the empty default and
                // the test ends.
                log("DONE");
                step = 99;
                mc.m_91395_();
            }
            default -> {
            }
        }
    }

    /**
     * UUIDs of the three trapped pigs placed in step 15 and killed in step 16.
     */
    private static final List<UUID> frozenPigs = new ArrayList<>();
    /**
     * Forge accident chance saved in setUp and written back in step 18.
     */
    private static double accidentChance;
    /**
     * Lava block position and dropped sword id set by earlyGameAndLimit and read in step 26.
     */
    private static BlockPos lavaPool;

    private static UUID lavaBlade;
    /**
     * Curse id of the first returning blade, set by returningBlades and checked in step 28.
     */
    private static UUID returning;

    /**
     * Runs once on the server in step 1. Sets game rules and the time, saves the config values
     * later steps override, and lowers the curse thresholds: minimum Doriki and blade damage to 0,
     * the cursed-blade limit to 0, Fortune kills to 3. It also empties the curse registry so
     * counts start from zero. The player gets Busoshoku Haki with Imbuing equipped in slot 0 and
     * Hardening in slot 1, an empty inventory, and a place on the surface.
     */
    private static void setUp(ServerPlayer p) {
        ServerLevel level = p.m_284548_();
        MinecraftServer server = level.m_7654_();
        GameRules rules = level.m_46469_();
        rules.m_46170_(GameRules.f_46133_).m_46246_(true, server);
        rules.m_46170_(GameRules.f_46156_).m_46246_(true, server);
        rules.m_46170_(GameRules.f_46134_).m_46246_(false, server);
        rules.m_46170_(GameRules.f_46140_).m_46246_(false, server);
        rules.m_46170_(GameRules.f_46131_).m_46246_(false, server);
        rules.m_46170_(GameRules.f_46150_).m_46246_(false, server);
        // Time 6000, the same value step 20 sets again before the daytime Nightmare check.
        level.m_8615_(6000L);

        // the config values the test overrides, kept to restore them later
        critChance = ValroRaConfig.MISFORTUNE_CRIT_CHANCE.get();
        cutChance = ValroRaConfig.MISFORTUNE_CUT_CHANCE.get();
        fitChance = ValroRaConfig.MADNESS_FIT_CHANCE.get();
        fitSeconds = ValroRaConfig.MADNESS_FIT_SECONDS.get();
        fateChance = ValroRaConfig.FATE_CHANCE.get();
        frozenKills = ValroRaConfig.FROZEN_KILLS.get();
        cloudedKills = ValroRaConfig.MADNESS_KILLS.get();
        accidentChance = ValroRaConfig.FORGE_ACCIDENT_CHANCE.get();
        nights = ValroRaConfig.NIGHTS_TO_CURSE.get();
        fortuneKills = ValroRaConfig.FORTUNE_KILLS.get();
        ValroRaConfig.FORTUNE_KILLS.set(3);
        burningKills = ValroRaConfig.BURNING_KILLS.get();
        stormChance = ValroRaConfig.THUNDER_STORM_CHANCE.get();
        minDoriki = ValroRaConfig.CURSE_MIN_DORIKI.get();
        minDamage = ValroRaConfig.CURSE_MIN_BLADE_DAMAGE.get();
        maxCursed = ValroRaConfig.MAX_CURSED_BLADES.get();
        ValroRaConfig.CURSE_MIN_DORIKI.set(0.0);
        ValroRaConfig.CURSE_MIN_BLADE_DAMAGE.set(0.0);
        ValroRaConfig.MAX_CURSED_BLADES.set(0);
        CurseRegistry.get(server).clear();

        // log the Mine Mine no Mi swords' attack damage
        StringBuilder s = new StringBuilder();
        // Logged only, not checked; ids that the registry returns as null or as Items.f_41852_ are
        // skipped.
        for (String id : new String[] { "katana", "cutlass", "marine_sword", "pirate_cutlass",
                "wado_ichimonji", "shusui", "sandai_kitetsu", "nidai_kitetsu", "enma", "yoru",
                "kikoku", "daisenso", "bisento", "durandal" }) {
            Item item = ForgeRegistries.ITEMS
                    .getValue(new ResourceLocation("mineminenomi", id));
            if (item != null && item != Items.f_41852_)
                s.append(id).append(" ").append(fmt(Curses.bladeDamage(new ItemStack(item)))).append(", ");
        }
        log("Mine Mine no Mi swords' attack damage: " + s);

        // Busoshoku Haki and its abilities from the start
        HakiCapability.get(p).ifPresent(h -> h.setBusoshokuHakiExp(100f));
        IAbilityData abilities = AbilityCapability.get(p).orElseThrow();
        abilities.addUnlockedAbility(BusoshokuHakiImbuingAbility.INSTANCE.get(), AbilityUnlock.COMMAND);
        abilities.addUnlockedAbility(BusoshokuHakiHardeningAbility.INSTANCE.get(), AbilityUnlock.COMMAND);
        // toggleImbuing uses the ability equipped in slot 0, so Imbuing must stay in that slot.
        abilities.setEquippedAbility(0, BusoshokuHakiImbuingAbility.INSTANCE.get().createAbility());
        abilities.setEquippedAbility(1, BusoshokuHakiHardeningAbility.INSTANCE.get().createAbility());

        // The inventory is cleared, then the player is put at the centre of the top
        // motion-blocking block of its column, so blocks and mobs placed relative to it start at
        // ground level.
        p.m_150109_().m_6211_();
        BlockPos ground = level.m_5452_(Heightmap.Types.MOTION_BLOCKING, p.m_20183_());
        p.m_6021_(ground.m_123341_() + 0.5, ground.m_123342_(), ground.m_123343_() + 0.5);
        log("player at " + p.m_20183_() + ", attack damage "
                + p.m_21133_(Attributes.f_22281_));
    }

    /**
     * Hits one 2000-health pig with a plain iron sword, then with Black Blades of each rank,
     * expecting plain × (1 + perRank(BLADE_DAMAGE_BONUS, rank.ordinal())). For example, if plain
     * is 6 and a rank's bonus is 0.2, the expected hit is 7.2 and near accepts 7.128 to 7.272. It
     * then checks the Logia bonus as a multiplier on the Forged hit, and that Imbuing doesn't
     * lower it.
     */
    private static void blackBlades(ServerPlayer p) {
        ServerLevel level = p.m_284548_();
        Mob pig = dummy(level, EntityType.f_20510_, p.m_20182_().m_82520_(8, 0, 0), 2000);

        float plain = swing(p, pig, new ItemStack(Items.f_42383_));
        log("plain iron sword: " + fmt(plain) + " damage");

        List<? extends Number> bonuses = ValroRaConfig.BLADE_DAMAGE_BONUS.get();
        for (HakiRank rank : new HakiRank[] { HakiRank.FORGED, HakiRank.AWAKENED, HakiRank.MASTERED,
                HakiRank.LEGENDARY }) {
            ItemStack blade = new ItemStack(Items.f_42383_);
            BlackData.blade(blade).setRank(rank);
            double expected = plain * (1 + ValroRaConfig.perRank(bonuses, rank.ordinal()));
            float dealt = swing(p, pig, blade);
            check(near(dealt, expected), "Black Blade " + rank.displayName(false) + ": " + fmt(dealt)
                    + " (expected " + fmt(expected) + ")");
        }

        // against a Logia user
        LivingEntity logia = logia(level);
        ItemStack forged = new ItemStack(Items.f_42383_);
        BlackData.blade(forged).setRank(HakiRank.FORGED);
        // vsPig is measured again here as the base of the Logia ratio: expected vsLogia = vsPig ×
        // (1 + LOGIA_BONUS).
        float vsPig = swing(p, pig, forged);
        float vsLogia = swing(p, logia, forged);
        check(near(vsLogia, vsPig * (1 + ValroRaConfig.LOGIA_BONUS.get())),
                "Black Blade vs a Logia user: " + fmt(vsLogia) + " (vs " + fmt(vsPig) + " on others, expected +"
                        + Math.round(ValroRaConfig.LOGIA_BONUS.get() * 100) + "%)");

        // Imbuing on top of it
        toggleImbuing(p, true);
        float imbued = swing(p, pig, forged);
        log("Black Blade with Imbuing: " + fmt(imbued) + " (Mine Mine no Mi's Imbuing on top of the +20%)");
        check(imbued >= vsPig, "Imbuing never lowers a Black Blade's damage");
        toggleImbuing(p, false);
        pig.m_146870_();
    }

    /**
     * Same pattern for bare hands, but the rank lives on the player through BlackData.fist, so it
     * is set to NONE to measure the plain punch and reset to NONE at the end. Here the Logia bonus
     * is added to the rank bonus, plain × (1 + bonus + LOGIA_BONUS), where the blade multiplies
     * them: with 0.2 and 0.5 a fist expects 1.7 times plain, a blade 1.2 × 1.5 = 1.8 times.
     */
    private static void blackFists(ServerPlayer p) {
        ServerLevel level = p.m_284548_();
        Mob pig = dummy(level, EntityType.f_20510_, p.m_20182_().m_82520_(-8, 0, 0), 2000);
        BlackData fist = BlackData.fist(p);
        fist.setRank(HakiRank.NONE);
        float plain = swing(p, pig, ItemStack.f_41583_);
        log("bare fist: " + fmt(plain) + " damage");

        List<? extends Number> bonuses = ValroRaConfig.FIST_DAMAGE_BONUS.get();
        for (HakiRank rank : new HakiRank[] { HakiRank.FORGED, HakiRank.AWAKENED, HakiRank.MASTERED,
                HakiRank.LEGENDARY }) {
            fist.setRank(rank);
            double expected = plain * (1 + ValroRaConfig.perRank(bonuses, rank.ordinal()));
            float dealt = swing(p, pig, ItemStack.f_41583_);
            check(near(dealt, expected), "Black Fist " + rank.displayName(true) + ": " + fmt(dealt)
                    + " (expected " + fmt(expected) + ")");
        }

        fist.setRank(HakiRank.FORGED);
        LivingEntity logia = logia(level);
        float vsLogia = swing(p, logia, ItemStack.f_41583_);
        double expected = plain * (1 + ValroRaConfig.perRank(bonuses, 1) + ValroRaConfig.LOGIA_BONUS.get());
        check(near(vsLogia, expected),
                "Black Fist vs a Logia user: " + fmt(vsLogia) + " (expected " + fmt(expected) + ")");
        fist.setRank(HakiRank.NONE);
        pig.m_146870_();
    }

    /**
     * For every CurseType and levels 1 to 3, checks the hit against plain × (1 +
     * Curses.damageBonus(type, level)), with Misfortune's chances zeroed so each hit is a single
     * plain blow. Nightmare's expectation is lowered by the day penalty only when the player is in
     * sunlight. Each type gets one check line listing dealt/expected per level. The zeroed chances
     * stay until curseSpecials, queued next, sets them to 1.0 and then restores them.
     */
    private static void curseDamage(ServerPlayer p) {
        ServerLevel level = p.m_284548_();
        // Misfortune's double strike and cut turned off, for the plain damage
        ValroRaConfig.MISFORTUNE_CRIT_CHANCE.set(List.of(0.0, 0.0, 0.0));
        ValroRaConfig.MISFORTUNE_CUT_CHANCE.set(List.of(0.0, 0.0, 0.0));
        Mob pig = dummy(level, EntityType.f_20510_, p.m_20182_().m_82520_(0, 0, 8), 2000);
        float plain = swing(p, pig, new ItemStack(Items.f_42383_));
        for (CurseType type : CurseType.values()) {
            StringBuilder levels = new StringBuilder();
            boolean ok = true;
            for (int curseLevel = 1; curseLevel <= 3; curseLevel++) {
                double expected = plain * (1 + Curses.damageBonus(type, curseLevel));
                if (type == CurseType.NIGHTMARE) // weaker in sunlight
                    expected *= CurseEvents.inSunlight(p) ? 1 - ValroRaConfig.NIGHTMARE_DAY_PENALTY.get() : 1;
                pig.m_20095_();
                float dealt = swing(p, pig, cursed(Items.f_42383_, type, curseLevel));
                // ok accumulates over the three levels, so one wrong level fails the type's single
                // check.
                ok &= near(dealt, expected);
                levels.append(curseLevel > 1 ? ", " : "").append(CurseType.roman(curseLevel)).append(" ")
                        .append(fmt(dealt)).append("/").append(fmt(expected));
            }
            check(ok, type.displayName + " damage per level: " + levels);
        }

        // Madness raises attack speed, measured with a plain and a cursed sword
        hold(p, new ItemStack(Items.f_42383_));
        // Attack speed is read from the player's attribute right after hold, which has already
        // applied the held item's modifiers; expected = plain speed × (1 + Madness per-level speed
        // at level 2).
        double speed = p.m_21133_(Attributes.f_22283_);
        hold(p, cursed(Items.f_42383_, CurseType.MADNESS, 2));
        double mad = p.m_21133_(Attributes.f_22283_);
        double expectedSpeed = speed * (1 + Curses.perLevel(ValroRaConfig.MADNESS_ATTACK_SPEED.get(), 2));
        check(near(mad, expectedSpeed),
                "Madness II attack speed: " + fmt(mad) + " (plain " + fmt(speed)
                        + ", expected " + fmt(expectedSpeed) + ")");
        pig.m_146870_();
    }

    /**
     * Tests curse effects beyond flat damage, with plain as the base: Misfortune's double strike
     * and self-cut, Devouring against a Logia user, Bloodthirst's lifesteal and frenzy,
     * Vengeance's extra damage, grudge and its softening, and Frostbite's freeze, slowness,
     * reduced healing and freeze immunity. Several checks depend on order; the frenzy reading, for
     * instance, is compared with the Bloodthirst hit measured just before it.
     */
    private static void curseSpecials(ServerPlayer p) {
        ServerLevel level = p.m_284548_();
        Mob pig = dummy(level, EntityType.f_20510_, p.m_20182_().m_82520_(0, 0, -8), 2000);
        float plain = swing(p, pig, new ItemStack(Items.f_42383_));

        // Misfortune's extra blow, at a 100% chance so it always lands
        ValroRaConfig.MISFORTUNE_CRIT_CHANCE.set(List.of(1.0, 1.0, 1.0));
        ValroRaConfig.MISFORTUNE_CUT_CHANCE.set(List.of(1.0, 1.0, 1.0));
        p.m_21153_(20f); // and the cut it deals its wielder
        p.f_19802_ = 0;
        float crit = swing(p, pig, cursed(Items.f_42383_, CurseType.MISFORTUNE, 1));
        double expectedCrit = plain * (1 + Curses.damageBonus(CurseType.MISFORTUNE, 1)) * 2;
        check(near(crit, expectedCrit), "Misfortune double strike: " + fmt(crit)
                + " (expected " + fmt(expectedCrit) + ")");
        double cut = 20 - p.m_21223_();
        // The cut is the hit times MISFORTUNE_CUT_SHARE with a floor of 1: a 13.2 hit with a 0.25
        // share costs 3.3, while a 2-damage hit would still cost 1.
        check(near(cut, Math.max(1.0, crit * ValroRaConfig.MISFORTUNE_CUT_SHARE.get())),
                "Misfortune's cut: its wielder loses " + fmt(cut) + " (a quarter of the hit)");
        ValroRaConfig.MISFORTUNE_CRIT_CHANCE.set(critChance);
        ValroRaConfig.MISFORTUNE_CUT_CHANCE.set(cutChance);

        // Devouring vs a Logia user
        LivingEntity logia = logia(level);
        ItemStack devouring = cursed(Items.f_42383_, CurseType.DEVOURING, 1);
        float devPig = swing(p, pig, devouring);
        float devLogia = swing(p, logia, devouring);
        check(near(devLogia, devPig * (1 + ValroRaConfig.DEVOURING_LOGIA_BONUS.get())),
                "Devouring vs a Logia user: " + fmt(devLogia) + " (vs " + fmt(devPig) + ")");

        // Bloodthirst on-hit healing
        ItemStack bloodthirst = cursed(Items.f_42383_, CurseType.BLOODTHIRST, 1);
        // Health starts at 10 so the heal can be read as current minus 10; it is expected to be
        // the dealt damage times the level-I lifesteal.
        p.m_21153_(10f);
        float dealt = swing(p, pig, bloodthirst);
        double healed = p.m_21223_() - 10;
        double steal = Curses.perLevel(ValroRaConfig.BLOODTHIRST_LIFESTEAL.get(), 1);
        check(near(healed, dealt * steal), "Bloodthirst heals " + fmt(healed) + " of a "
                + fmt(dealt) + " hit (expected " + fmt(dealt * steal) + ")");

        // a kill sends the sword into a frenzy
        Mob victim = dummy(level, EntityType.f_20510_, p.m_20182_().m_82520_(4, 0, -8), 1);
        swing(p, victim, bloodthirst);
        float frenzied = swing(p, pig, bloodthirst);
        check(near(frenzied, dealt * (1 + ValroRaConfig.FRENZY_PER_KILL.get())),
                "after a kill, the frenzy: " + fmt(frenzied) + " (expected "
                        + fmt(dealt * (1 + ValroRaConfig.FRENZY_PER_KILL.get())) + ")");

        // Vengeance: its wielder takes extra damage, part of it is stored as a
        // grudge and paid back on the next hit
        Mob zombie = dummy(level, EntityType.f_20501_, p.m_20182_().m_82520_(-4, 0, -8), 20);
        ItemStack vengeance = cursed(Items.f_42383_, CurseType.VENGEANCE, 1);
        hold(p, vengeance);
        p.m_21153_(20f);
        p.f_19802_ = 0;
        // A direct 4-damage blow through a damage source built from the zombie. If the level-I
        // extra were 0.5, the player would lose 6; with a grudge share of 0.5 the blade would
        // store 3.
        p.m_6469_(p.m_269291_().m_269333_(zombie), 4);
        double taken = 20 - p.m_21223_();
        double expectedTaken = 4 * (1 + Curses.perLevel(ValroRaConfig.VENGEANCE_DAMAGE_TAKEN.get(), 1));
        check(near(taken, expectedTaken),
                "Vengeance: a 4-damage blow takes " + fmt(taken) + " (expected " + fmt(expectedTaken) + ")");
        double grudge = CursedBlade.of(p.m_21205_()).grudge();
        check(near(grudge, expectedTaken * Curses.perLevel(ValroRaConfig.GRUDGE_SHARE.get(), 1)),
                "and stores " + fmt(grudge) + " as a grudge");
        float payback = swing(p, pig, p.m_21205_());
        double expectedPayback = plain * (1 + Curses.damageBonus(CurseType.VENGEANCE, 1)) + grudge;
        check(near(payback, expectedPayback)
                        && CursedBlade.of(p.m_21205_()).grudge() == 0,
                "the next hit pays it back: " + fmt(payback) + " (expected "
                        + fmt(expectedPayback) + "), grudge spent");
        // once it accepted its bearer, only part of the extra damage is taken
        Curses.resolveFate(p, CursedBlade.of(p.m_21205_()), true);
        // Once resolveFate has run for this holder, the extra is scaled by BEARER_DRAWBACKS: with
        // an extra of 0.5 and drawbacks of 0.5, the blow costs 4 × (1 + 0.25) = 5.
        p.m_21153_(20f);
        p.f_19802_ = 0;
        p.m_6469_(p.m_269291_().m_269333_(zombie), 4);
        double bearerTaken = 20 - p.m_21223_();
        double expectedBearer = 4 * (1 + Curses.perLevel(ValroRaConfig.VENGEANCE_DAMAGE_TAKEN.get(), 1)
                * ValroRaConfig.BEARER_DRAWBACKS.get());
        check(near(bearerTaken, expectedBearer),
                "for the one it accepted, half the extra: " + fmt(bearerTaken)
                        + " (expected " + fmt(expectedBearer) + ")");
        // calm: no extra at all
        Curses.calm(CursedBlade.of(p.m_21205_()), level.m_46467_());
        // calm is given the current game time; after it, the same 4-damage blow must cost exactly
        // 4.
        p.m_21153_(20f);
        p.f_19802_ = 0;
        p.m_6469_(p.m_269291_().m_269333_(zombie), 4);
        check(near(20 - p.m_21223_(), 4), "calmed, no extra at all: " + fmt(20 - p.m_21223_()));
        zombie.m_146870_();

        // Frostbite: the hit freezes, the victim slows, and its wielder never
        // freezes while holding it
        Mob target = dummy(level, EntityType.f_20510_, p.m_20182_().m_82520_(8, 0, 8), 2000);
        target.m_146917_(0);
        swing(p, target, cursed(Items.f_42383_, CurseType.FROSTBITE, 1));
        int frozen = target.m_146888_();
        MobEffectInstance slow = target.m_21124_(MobEffects.f_19597_);
        // Slowness amplifier 0 is Slowness I; the level-III hit below must give amplifier 2,
        // Slowness III.
        check(frozen == (int) Curses.perLevel(ValroRaConfig.FROSTBITE_FREEZE_TICKS.get(), 1)
                        && slow != null && slow.m_19564_() == 0,
                "Frostbite I: a hit freezes " + frozen + " ticks and slows (Slowness "
                        + (slow == null ? "none" : slow.m_19564_() + 1) + ")");
        // Frostbite III slows harder
        swing(p, target, cursed(Items.f_42383_, CurseType.FROSTBITE, 3));
        MobEffectInstance slow3 = target.m_21124_(MobEffects.f_19597_);
        check(slow3 != null && slow3.m_19564_() == 2,
                "Frostbite III slows harder (Slowness " + (slow3 == null ? "none" : slow3.m_19564_() + 1) + ")");
        // it lets its wielder heal only a part of what it gained
        p.m_21153_(10f);
        p.m_5634_(4);
        double expectedHeal = 4 * (1 - Curses.perLevel(ValroRaConfig.FROSTBITE_HEALING_LOST.get(), 3));
        check(near(p.m_21223_() - 10, expectedHeal), "holding Frostbite III, a 4 heal gives "
                + fmt(p.m_21223_() - 10) + " (expected " + fmt(expectedHeal) + ")");
        p.m_21153_(20f);
        // its wielder is immune to its cold
        p.f_19802_ = 0;
        // The damage source the check names as freeze damage must leave health at exactly 20.
        p.m_6469_(p.m_269291_().m_269109_(), 2);
        check(p.m_21223_() == 20, "Frostbite's wielder takes no freeze damage");
        target.m_146870_();
        pig.m_146870_();
    }

    /**
     * Queued in step 18 after the failed ritual. Covers Bloodthirst's frenzy cap, Thunder's bolt
     * on a hit, Hellfire's burning and its fire protection, Greed's looting, and the Fortune and
     * burning-kill paths to a curse. It finishes by leaving a Greed blade with a due tribute in
     * slot 30 and one gold ingot in slot 31, which step 19 checks.
     */
    private static void greedThunderHellfire(ServerPlayer p) {
        ServerLevel level = p.m_284548_();
        // startFailingRitual, in the previous step, left Imbuing on.
        toggleImbuing(p, false); // the bonus comes wholly from the blade
        Mob pig = dummy(level, EntityType.f_20510_, p.m_20182_().m_82520_(0, 0, 8), 2000);
        float plain = swing(p, pig, new ItemStack(Items.f_42383_));

        // Bloodthirst: it frenzies with every kill, up to its limit
        ItemStack thirsty = cursed(Items.f_42383_, CurseType.BLOODTHIRST, 1);
        float fresh = swing(p, pig, thirsty);
        // Five 1-health pigs, each killed by one swing. The frenzy must stop at the level-I
        // FRENZY_MAX_BONUS, so the next hit is fresh × (1 + cap) however far five kills would
        // otherwise go.
        for (int i = 0; i < 5; i++) {
            Mob v = dummy(level, EntityType.f_20510_, p.m_20182_().m_82520_(3 + i, 0, 10), 1);
            swing(p, v, thirsty);
        }
        float frenzied = swing(p, pig, thirsty);
        double cap = Curses.perLevel(ValroRaConfig.FRENZY_MAX_BONUS.get(), 1);
        check(near(frenzied, fresh * (1 + cap)),
                "five quick kills, but Bloodthirst I's frenzy stops at +"
                        + Math.round(cap * 100) + "%: " + fmt(frenzied)
                        + " (expected " + fmt(fresh * (1 + cap)) + ")");

        // Thunder: a bolt on every strike
        List<? extends Number> strikeChance = ValroRaConfig.THUNDER_STRIKE_CHANCE.get();
        // The saved chance list is restored right after this one hit. At 1.0 the bolt is certain
        // and adds flat per-level damage on top of the scaled hit.
        ValroRaConfig.THUNDER_STRIKE_CHANCE.set(List.of(1.0, 1.0, 1.0));
        float thunder = swing(p, pig, cursed(Items.f_42383_, CurseType.THUNDER, 1));
        double expectedThunder = plain * (1 + Curses.damageBonus(CurseType.THUNDER, 1))
                + Curses.perLevel(ValroRaConfig.THUNDER_STRIKE_DAMAGE.get(), 1);
        check(near(thunder, expectedThunder),
                "Thunder calls lightning on a hit: " + fmt(thunder) + " (expected " + fmt(expectedThunder) + ")");
        ValroRaConfig.THUNDER_STRIKE_CHANCE.set(strikeChance);

        // Hellfire: sets on fire, and a target already ablaze burns harder
        Mob kindling = dummy(level, EntityType.f_20510_, p.m_20182_().m_82520_(-8, 0, 8), 2000);
        ItemStack hellfire = cursed(Items.f_42383_, CurseType.HELLFIRE, 1);
        // The first hit lands on a target not yet burning, so it carries only Hellfire's damage
        // bonus; the second, on the now burning target, is multiplied again by (1 + burning
        // bonus).
        float first = swing(p, kindling, hellfire);
        check(kindling.m_6060_() && near(first, plain * (1 + Curses.damageBonus(CurseType.HELLFIRE, 1))),
                "Hellfire sets its target ablaze (" + fmt(first) + ")");
        float second = swing(p, kindling, hellfire);
        double expectedSecond = plain * (1 + Curses.damageBonus(CurseType.HELLFIRE, 1))
                * (1 + Curses.perLevel(ValroRaConfig.HELLFIRE_BURNING_BONUS.get(), 1));
        check(near(second, expectedSecond),
                "and burns the burning harder: " + fmt(second) + " (expected " + fmt(expectedSecond) + ")");
        kindling.m_146870_();
        p.m_21153_(20f);
        // fire can't hurt Hellfire's wielder, lava still can
        p.f_19802_ = 0;
        p.m_6469_(p.m_269291_().m_269549_(), 2);
        boolean fireproof = p.m_21223_() == 20;
        p.f_19802_ = 0;
        p.m_6469_(p.m_269291_().m_269233_(), 2);
        check(fireproof && p.m_21223_() < 20, "fire can't hurt Hellfire's wielder, but lava still does");

        // Greed II: Looting II
        hold(p, cursed(Items.f_42383_, CurseType.GREED, 2));
        // Forge's looting hook is asked for the level against the pig, for a damage source built
        // from the player; Greed II must give 2.
        int looting = ForgeHooks.getLootingLevel(pig, p,
                p.m_269291_().m_269075_(p));
        check(looting == 2, "Greed II gives Looting II (" + looting + ")");
        pig.m_146870_();
        // kills count toward Greed only while carrying a fortune
        hold(p, new ItemStack(Items.f_42383_));
        // A 1-health pig killed with no gold in the inventory must leave the FORTUNE_KILLS count
        // at 0.
        Mob poor = dummy(level, EntityType.f_20510_, p.m_20182_().m_82520_(5, 0, -10), 1);
        swing(p, poor, p.m_21205_());
        check(CursedBlade.count(p.m_21205_(), CursePath.FORTUNE_KILLS) == 0,
                "a kill with empty pockets doesn't count toward Greed");
        // 64 gold in slot 21 is the fortune; with FORTUNE_KILLS lowered to 3 in setUp, the three
        // kills below should curse the sword, and the two log lines show the state if they don't.
        p.m_150109_().m_6836_(21, new ItemStack(Items.f_42417_, 64));
        log("carrying a fortune: " + Curses.carriesFortune(p) + ", needed "
                + CursePath.FORTUNE_KILLS.needed());
        for (int i = 0; i < 3; i++) {
            swing(p, dummy(level, EntityType.f_20510_, p.m_20182_().m_82520_(-5 - i, 0, -10), 1), p.m_21205_());
        }
        log("fortune kills on the sword: " + CursedBlade.count(p.m_21205_(), CursePath.FORTUNE_KILLS));
        CursedBlade greed = CursedBlade.of(p.m_21205_());
        check(greed != null && greed.type() == CurseType.GREED,
                "kills while carrying 64 gold: cursed with Greed");
        // The gold is removed so it doesn't count as a fortune in later steps.
        p.m_150109_().m_6836_(21, ItemStack.f_41583_);

        // kills made while on fire curse with Hellfire
        ValroRaConfig.BURNING_KILLS.set(3);
        hold(p, new ItemStack(Items.f_42383_));
        p.m_20254_(20);
        for (int i = 0; i < 3; i++) {
            Mob victim = dummy(level, EntityType.f_20510_, p.m_20182_().m_82520_(-5 - i, 0, 10), 1);
            swing(p, victim, p.m_21205_());
        }
        CursedBlade burning = CursedBlade.of(p.m_21205_());
        check(burning != null && burning.type() == CurseType.HELLFIRE,
                "kills made while on fire: cursed with Hellfire");
        p.m_20095_();
        ValroRaConfig.BURNING_KILLS.set(burningKills);

        // a Greed blade whose last tribute was 8400 ticks ago, and a gold
        // ingot in the bag to pay the next one
        ItemStack tributeBlade = cursed(Items.f_42383_, CurseType.GREED, 1);
        tributeBlade.m_41698_(BlackData.BLADE_TAG)
                .m_128356_("Tribute", level.m_46467_() - 8_400);
        // Slot 31 holds the single ingot that step 19 expects to be gone; the hand is emptied so
        // the Greed blade is only carried.
        p.m_150109_().m_6836_(30, tributeBlade);
        p.m_150109_().m_6836_(31, new ItemStack(Items.f_42417_));
        hold(p, ItemStack.f_41583_);
    }

    /**
     * Registers two cursed diamond swords as last seen 432,000,000 ms ago, which is 5 × 86,400 ×
     * 1000, then fills the registry with random Madness entries until size reaches limit − 1: with
     * a limit of 10 the loop stops at 9. Both swords go into inventory slots 0 and 1. Step 28 then
     * checks that the first took the last free place and kept its curse, while the second, finding
     * the world full, became a plain sword.
     */
    private static void returningBlades(ServerPlayer p) {
        CurseRegistry registry = CurseRegistry.get(p.f_8924_);
        int limit = ValroRaConfig.MAX_CURSED_BLADES.get();
        // two blades last seen five days ago
        long fiveDaysAgo = System.currentTimeMillis() - 432_000_000L;
        p.m_150109_().m_6211_();
        ItemStack first = cursed(Items.f_42388_, CurseType.GREED, 1);
        ItemStack second = cursed(Items.f_42388_, CurseType.THUNDER, 1);
        returning = CursedBlade.of(first).id();
        registry.seen(returning, CurseType.GREED, 1, "Away", fiveDaysAgo);
        registry.seen(CursedBlade.of(second).id(), CurseType.THUNDER, 1, "Away", fiveDaysAgo);
        while (registry.size() < limit - 1)
            registry.seen(UUID.randomUUID(), CurseType.MADNESS, 1, "Filler");
        log("returning blades: " + registry.size() + " / " + limit + " counted, "
                + registry.contains(returning) + " for the first");
        // Passing needs the five-day-old entries to be left out of both size and contains, so
        // neither blade counts until it turns up again.
        check(limit > 0 && registry.size() == limit - 1 && !registry.contains(returning),
                "both returning blades stopped counting (room for one)");
        // the first takes the last room, so the second finds the world full
        p.m_150109_().m_6836_(0, first);
        p.m_150109_().m_6836_(1, second);
    }

    private static void progressCommands(ServerPlayer p) {
        String name = p.m_36316_().getName();
        CommandSourceStack console = p.f_8924_.m_129893_().m_81324_();
        // The player's own source raised to permission level 4; commands run from it without a
        // name act on the player's own blade.
        CommandSourceStack op = p.m_20203_().m_81325_(4).m_81324_();

        // Black Blade progress on the held sword
        hold(p, new ItemStack(Items.f_42388_));
        int result = command(console, "blackblade progress add " + name + " 50");
        check(result == 1 && near(BlackData.blade(p.m_21205_()).progress(), 50),
                "console: /blackblade progress add " + name + " 50 (progress "
                        + fmt(BlackData.blade(p.m_21205_()).progress()) + ")");
        command(console, "blackblade progress set " + name + " 20");
        check(near(BlackData.blade(p.m_21205_()).progress(), 20),
                "console: /blackblade progress set " + name + " 20");
        command(op, "blackblade progress add 5");
        check(near(BlackData.blade(p.m_21205_()).progress(), 25),
                "player: /blackblade progress add 5 (own blade)");
        command(console, "blackblade progress add @a 5");
        check(near(BlackData.blade(p.m_21205_()).progress(), 30),
                "console: /blackblade progress add @a 5");
        // a cursed blade can't take it
        hold(p, cursed(Items.f_42388_, CurseType.GREED, 1));
        check(command(console, "blackblade progress add " + name + " 50") == 0
                        && BlackData.blade(p.m_21205_()).progress() == 0,
                "a cursed blade can't be given Black Blade progress");
        // nothing in the hand: nothing to do
        hold(p, ItemStack.f_41583_);
        check(command(console, "blackblade progress add " + name + " 50") == 0, "nothing in hand: refused");

        // Black Fist progress on its own bar
        double fist = BlackData.fist(p).progress();
        command(console, "blackfist progress add " + name + " 30");
        check(near(BlackData.fist(p).progress(), fist + 30),
                "console: /blackfist progress add " + name + " 30");
        command(console, "blackfist progress " + name + " add 10");
        check(near(BlackData.fist(p).progress(), fist + 40),
                "the older order still works: /blackfist progress " + name + " add 10");
        command(console, "blackfist progress set " + name + " " + (long) fist);
        check(near(BlackData.fist(p).progress(), fist),
                "console: /blackfist progress set " + name + " " + (long) fist);

    }

    /**
     * Dispatches the command text through the server's command handler and returns its result,
     * which the checks in progressCommands compare with 1 or 0.
     */
    private static int command(CommandSourceStack source, String command) {
        return source.m_81377_().m_129892_().m_230957_(source, command);
    }

    /**
     * Restores the Doriki and blade-damage thresholds and clears the registry. Three villager
     * kills at 200 Doriki must give no Malice, while the same deed at the minimum plus 500 must
     * give Bloodthirst. The limit is then set to the number of blades already counted, so a second
     * sword's three kills leave it plain. Last, a cursed sword is dropped onto a lava block placed
     * six blocks out and one below for step 26.
     */
    private static void earlyGameAndLimit(ServerPlayer p) {
        ServerLevel level = p.m_284548_();
        ValroRaConfig.CURSE_MIN_DORIKI.set(minDoriki);
        ValroRaConfig.CURSE_MIN_BLADE_DAMAGE.set(minDamage);
        CurseRegistry registry = CurseRegistry.get(level.m_7654_());
        registry.clear();
        // early game: too little Doriki for a curse, whatever the deeds
        EntityStatsCapability.get(p).ifPresent(s -> s.setDoriki(200.0));
        hold(p, new ItemStack(Items.f_42388_));
        for (int i = 0; i < 3; i++) {
            Mob v = dummy(level, EntityType.f_20492_, p.m_20182_().m_82520_(3 + i, 0, -3), 1);
            swing(p, v, p.m_21205_());
        }
        check(CursedBlade.malice(p.m_21205_()) == 0,
                "early game (200 Doriki): three villagers cut down, and the sword takes no Malice at all");
        // with enough Doriki the same deed curses the same sword
        EntityStatsCapability.get(p).ifPresent(s -> s.setDoriki(minDoriki + 500.0));
        for (int i = 0; i < 3; i++) {
            Mob v = dummy(level, EntityType.f_20492_, p.m_20182_().m_82520_(3 + i, 0, 3), 1);
            swing(p, v, p.m_21205_());
        }
        CursedBlade cursed = CursedBlade.of(p.m_21205_());
        check(cursed != null && cursed.type() == CurseType.BLOODTHIRST,
                "with " + (long) (minDoriki + 500.0) + " Doriki, the same deed curses a diamond sword");

        // the limit set to the blades already counted: a second can't be cursed
        ItemStack first = p.m_21205_();
        // The registry was cleared above, so the limit equals the count the first sword just made,
        // leaving no room for another.
        ValroRaConfig.MAX_CURSED_BLADES.set(registry.size());
        hold(p, new ItemStack(Items.f_42388_));
        for (int i = 0; i < 3; i++) {
            Mob v = dummy(level, EntityType.f_20492_, p.m_20182_().m_82520_(-3 - i, 0, 3), 1);
            swing(p, v, p.m_21205_());
        }
        check(!CursedBlade.isCursed(p.m_21205_()),
                "with the world full (" + registry.size() + " / " + registry.size()
                        + "), a second blade can't be cursed");

        // a cursed blade dropped into lava
        BlockPos pool = p.m_20183_().m_7918_(6, -1, -6);
        level.m_46597_(pool, Blocks.f_49991_.m_49966_());
        // The item is spawned at the centre of the lava block, half a block up, and its id and the
        // block's position are kept for step 26.
        ItemEntity dropped = new ItemEntity(level, pool.m_123341_() + 0.5, pool.m_123342_() + 0.5,
                pool.m_123343_() + 0.5, first.m_41777_());
        level.m_7967_(dropped);
        lavaBlade = dropped.m_20148_();
        lavaPool = pool;
    }

    /**
     * Places both halves of a bed facing north, the foot at the given position and the head in the
     * next block, and returns the foot position used to sleep.
     */
    private static BlockPos placeBed(ServerLevel level, BlockPos foot) {
        BlockState bed = Blocks.f_50028_.m_49966_().m_61124_(BedBlock.f_54117_, Direction.NORTH);
        level.m_46597_(foot, bed.m_61124_(BedBlock.f_49440_, BedPart.FOOT));
        level.m_46597_(foot.m_122012_(), bed.m_61124_(BedBlock.f_49440_, BedPart.HEAD));
        return foot;
    }

    /**
     * Spawns one lightning bolt at the player's current coordinates.
     */
    private static void lightning(ServerPlayer p) {
        LightningBolt bolt = EntityType.f_20465_.m_20615_(p.m_284548_());
        bolt.m_6027_(p.m_20185_(), p.m_20186_(), p.m_20189_());
        p.m_284548_().m_7967_(bolt);
    }

    /**
     * Three 1-health villagers killed with a fresh iron sword must curse it with Bloodthirst;
     * setUp lowered the Doriki and damage thresholds to 0, so they can't block it here.
     */
    private static void obtainBloodthirst(ServerPlayer p) {
        ServerLevel level = p.m_284548_();
        ItemStack sword = new ItemStack(Items.f_42383_);
        hold(p, sword);
        for (int i = 0; i < 3; i++) {
            Mob villager = dummy(level, EntityType.f_20492_, p.m_20182_().m_82520_(3 + i, 0, 3), 1);
            swing(p, villager, p.m_21205_());
        }
        CursedBlade blade = CursedBlade.of(p.m_21205_());
        check(blade != null && blade.type() == CurseType.BLOODTHIRST,
                "three villagers cut down: cursed with Bloodthirst");
    }

    /**
     * MADNESS_KILLS is lowered to 3 and restored at the end. The first kill is made clear-headed
     * and must not count. The player then reels for 200 ticks, 10 seconds, and three more kills
     * must curse the sword with Madness. The effect is removed afterwards so it can't carry into
     * step 10.
     */
    private static void obtainMadness(ServerPlayer p) {
        ServerLevel level = p.m_284548_();
        ValroRaConfig.MADNESS_KILLS.set(3);
        hold(p, new ItemStack(Items.f_42383_));
        // a clear-headed kill doesn't count
        Mob clearHeaded = dummy(level, EntityType.f_20510_, p.m_20182_().m_82520_(-3, 0, 3), 1);
        swing(p, clearHeaded, p.m_21205_());
        check(CursedBlade.count(p.m_21205_(), CursePath.CLOUDED_KILLS) == 0,
                "a clear-headed kill doesn't count toward Madness");

        p.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 200));
        for (int i = 0; i < 3; i++) {
            Mob pig = dummy(level, EntityType.f_20510_, p.m_20182_().m_82520_(-3 - i, 0, -3), 1);
            swing(p, pig, p.m_21205_());
        }
        CursedBlade blade = CursedBlade.of(p.m_21205_());
        check(blade != null && blade.type() == CurseType.MADNESS,
                "kills while reeling with Nausea: cursed with Madness");
        p.m_21195_(MobEffects.f_19604_);
        ValroRaConfig.MADNESS_KILLS.set(cloudedKills);
    }

    /**
     * Places the forge three blocks from the player and loads it with a blade at 60% of
     * FORGE_THRESHOLD (600 for a threshold of 1000) and a whetstone offering. It forces the
     * accident chance to 1.0 and starts the ritual with Imbuing on. startRitual returns null when
     * the ritual starts; otherwise the message lists each ritual check not met. The player then
     * moves 10 blocks away, so the ritual fails and step 18 expects Devouring.
     */
    private static void startFailingRitual(ServerPlayer p) {
        ServerLevel level = p.m_284548_();
        forgePos = p.m_20183_().m_7918_(0, 0, 3);
        level.m_46597_(forgePos, ModForge.KOKUTO_FORGE.get().m_49966_());
        // The cast assumes that placing the block created its block entity; step 18 looks it up
        // again at forgePos.
        KokutoForgeBlockEntity forge = (KokutoForgeBlockEntity) level.m_7702_(forgePos);

        ItemStack blade = new ItemStack(Items.f_42393_);
        BlackData.blade(blade).setProgress(ValroRaConfig.FORGE_THRESHOLD.get() * 0.6);
        forge.items().setStackInSlot(KokutoForgeBlockEntity.BLADE_SLOT, blade);
        forge.items().setStackInSlot(KokutoForgeBlockEntity.FIRST_OFFERING_SLOT, new ItemStack(ModItems.KOKUTO_WHETSTONE.get()));
        // the ritual always goes wrong when it fails
        ValroRaConfig.FORGE_ACCIDENT_CHANCE.set(1.0);
        hold(p, ItemStack.f_41583_);
        HakiCapability.get(p).ifPresent(h -> h.setBusoshokuHakiExp(100f));
        toggleImbuing(p, true);

        Component problem = forge.startRitual(p);
        StringBuilder missing = new StringBuilder();
        for (ForgeStatusPacket.Check check : ForgeInfo.ritualChecks(forge, p))
            if (!check.ok()) missing.append(" [").append(check.label().getString()).append("]");
        check(problem == null, "a forging ritual starts" + (problem == null ? "" : ": " + problem.getString() + missing));
        // and walks away without watching it
        p.m_6021_(p.m_20185_() + 10, p.m_20186_(), p.m_20189_());
    }

    /**
     * Puts the weapon in the attacker's main hand, attacks once at full charge, and returns the
     * target's health before minus after. A kill therefore reports at most the health the target
     * had, and a hit that deals nothing reports 0.
     */
    private static float swing(ServerPlayer attacker, LivingEntity target, ItemStack weapon) {
        hold(attacker, weapon);
        try {
            // Sets the attacker's attack-strength ticker far past any cooldown, so the swing
            // counts as fully charged however soon it follows the last one.
            var f = LivingEntity.class.getDeclaredField("attackStrengthTicker");
            f.setAccessible(true);
            f.setInt(attacker, 1000);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        target.f_19802_ = 0;
        // This local before shadows the static field, which the swing leaves untouched.
        float before = target.m_21223_();
        attacker.m_5706_(target);
        return before - target.m_21223_();
    }

    /**
     * Sets the main hand and then runs the equipment check at once; curseDamage reads attack speed
     * right after hold and relies on the held item's modifiers being applied.
     */
    private static void hold(ServerPlayer p, ItemStack stack) {
        p.m_21008_(InteractionHand.MAIN_HAND, stack);
        try { // outside the game's tick the equipment isn't detected on its own
            var m = LivingEntity.class.getDeclaredMethod("detectEquipmentUpdates");
            m.setAccessible(true);
            m.invoke(p);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds a stack of the item, curses it with the given type, no source and an empty component,
     * then forces the curse to the given level; this class uses levels 1 to 3.
     */
    private static ItemStack cursed(Item item, CurseType type, int level) {
        ItemStack stack = new ItemStack(item);
        Curses.forceLevel(Curses.curse(stack, type, null, Component.m_237119_()), level);
        return stack;
    }

    /**
     * Gives the stack a custom name, the key that find and take use to track it through deaths and
     * inventory moves.
     */
    private static ItemStack named(Item item, String name) {
        ItemStack stack = new ItemStack(item);
        stack.m_41714_(Component.m_237113_(name));
        return stack;
    }

    /**
     * Returns the first inventory stack with a custom name equal to name, left in its slot so
     * counts are read from the live stack, or the empty stack if none matches.
     */
    private static ItemStack find(Player p, String name) {
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            ItemStack s = p.m_150109_().m_8020_(i);
            if (s.m_41788_() && s.m_41786_().getString().equals(name)) return s;
        }
        return ItemStack.f_41583_;
    }

    /**
     * Like find, but empties the slot it matched before returning that stack; with no match,
     * nothing changes and the empty stack is returned.
     */
    private static ItemStack take(Player p, String name) {
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            ItemStack s = p.m_150109_().m_8020_(i);
            if (s.m_41788_() && s.m_41786_().getString().equals(name)) {
                p.m_150109_().m_6836_(i, ItemStack.f_41583_);
                return s;
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * Spawns a mob of the given type at the position, with max health set to health (at least 1)
     * and current health to health. The flag set true here is turned off again only for the
     * trapped pigs in step 15. An attribute that some types lack is zeroed only when present.
     */
    private static Mob dummy(ServerLevel level, EntityType<? extends Mob> type, Vec3 at, float health) {
        Mob mob = type.m_20615_(level);
        mob.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0, 0);
        mob.m_21557_(true);
        mob.m_21051_(Attributes.f_22276_).m_22100_(Math.max(health, 1));
        mob.m_21153_(health);
        if (mob.m_21051_(Attributes.f_22284_) != null)
            mob.m_21051_(Attributes.f_22284_).m_22100_(0);
        level.m_7967_(mob);
        return mob;
    }

    /**
     * Builds a CurseSelfTest.Mortal with the Moku Moku no Mi and 2000 health; it is never added to
     * the level and serves only as a swing target. If Progression.isLogia doesn't accept it, a
     * warning is logged and the test goes on.
     */
    private static LivingEntity logia(ServerLevel level) {
        CurseSelfTest.Mortal logia = new CurseSelfTest.Mortal(level, "Smoker", 77);
        DevilFruitCapability.get(logia)
                .ifPresent(df -> df.setDevilFruit(ModFruits.MOKU_MOKU_NO_MI.get()));
        logia.m_21051_(Attributes.f_22276_).m_22100_(2000);
        logia.m_21153_(2000);
        if (!Progression.isLogia(logia))
            log("WARNING: the test Logia user isn't seen as a Logia user");
        return logia;
    }

    /**
     * Does nothing when Imbuing is already in the wanted state; otherwise uses the ability
     * equipped in slot 0 by setUp, which flips it.
     */
    private static void toggleImbuing(ServerPlayer p, boolean on) {
        if (HakiHelper.hasImbuingActive(p) == on) return;
        ((Ability) AbilityCapability.get(p).orElseThrow().getEquippedAbility(0)).use(p);
    }

    /**
     * Tolerance is 1% of the expected value with a floor of 0.02: for 6 it is 0.06, for 1 it is
     * 0.02.
     */
    private static boolean near(double a, double b) {
        return Math.abs(a - b) <= Math.max(0.02, Math.abs(b) * 0.01);
    }

    /**
     * Counts the result and logs it with a fixed-width ok or FAIL marker, so the lines stay
     * aligned in the log.
     */
    private static void check(boolean ok, String what) {
        if (ok) passed++;
        else failed++;
        log((ok ? "ok   " : "FAIL ") + what);
    }

    /**
     * Two decimals with Locale.ROOT, so 1.234 prints as 1.23 with a dot in every system locale.
     */
    private static String fmt(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static void log(String message) {
        ValroRa.LOGGER.info("[DMGTEST] {}", message);
    }

    /**
     * Advances to the next step and sets the number of client ticks to wait before it runs.
     */
    private static void next(int ticks) {
        step++;
        wait = ticks;
    }

    /**
     * Queues the action on the server thread with the first player in the server's list as its
     * argument. The step is captured at queue time because next usually runs before the task does,
     * so the error message names the step that queued it. A RuntimeException is logged and counted
     * as one failure, and later queued actions still run.
     */
    private static void onServer(MinecraftServer server, Consumer<ServerPlayer> action) {
        int queued = step;
        server.execute(() -> {
            try {
                action.accept(server.m_6846_().m_11314_().get(0));
            } catch (RuntimeException e) {
                failed++;
                ValroRa.LOGGER.error("[DMGTEST] FAIL step " + queued + " threw", e);
            }
        });
    }

    /**
     * Deletes depth first, since a folder must be empty before it can go; listFiles returns null
     * for a missing path or a plain file, which ends the recursion there.
     */
    private static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null)
            for (File f : files) deleteDir(f);
        dir.delete();
    }
}
