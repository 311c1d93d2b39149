/*
 * Drives a scripted run of the mod from the client tick, one numbered step at a time. Step 0 waits
 * for the title screen, deletes any earlier save of the test world and creates it again. Each
 * later step does its client work (camera, screenshots, logging) at once, and hands its server
 * work to the server thread through onServer. It then calls next to set how many ticks pass before
 * the following step. The static forgePos and farthest are written by server tasks and read by
 * later client steps, which is why each step waits before reading them.
 */
package com.valrora.test;

import com.valrora.ValroRa;
import com.valrora.config.ValroRaConfig;
import com.valrora.data.BlackData;
import com.valrora.data.HakiRank;
import com.valrora.forge.KokutoForgeBlockEntity;
import com.valrora.forge.ModForge;
import com.valrora.forge.TrialEvents;
import com.valrora.forge.Trials;
import com.valrora.item.ModItems;
import com.valrora.network.ValroRaNetwork;
import com.valrora.network.ClientFistCache;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.tutorial.TutorialSteps;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import xyz.pixelatedw.mineminenomi.abilities.haki.BusoshokuHakiHardeningAbility;
import xyz.pixelatedw.mineminenomi.abilities.haki.BusoshokuHakiImbuingAbility;
import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityUnlock;
import xyz.pixelatedw.mineminenomi.data.entity.ability.AbilityCapability;
import xyz.pixelatedw.mineminenomi.data.entity.ability.IAbilityData;
import xyz.pixelatedw.mineminenomi.data.entity.haki.HakiCapability;

/**
 * Dev-only end-to-end smoke test.
 * Runs only when the client is launched with -Dvalrora.clienttest=live.
 *
 * It creates a fresh singleplayer world, sets up a forge, runs the fist trial, a ritual
 * and a blade trial, then raises the ranks through the /blackfist command, logging the
 * client and server state and taking screenshots along the way.
 */
@Mod.EventBusSubscriber(modid = "valrora", value = Dist.CLIENT)
public final class LiveTest {

    /**
     * Used both as the save folder name and as the level name, so deleting that folder makes every
     * run start from a new world.
     */
    private static final String WORLD = "ValroRaLiveTest";

    /**
     * 0 waits for the title screen, 1 to 14 are the scripted stages, and 99 means finished; only
     * next and the code for steps 0 and 14 change it.
     */
    private static int step = 0;
    /**
     * Ticks still to skip before the current step runs: after next(80), 80 ticks only count down
     * and the step runs on the 81st tick.
     */
    private static int wait = 0;
    /**
     * Set by setUp on the server thread during step 1 and read by every later step on either
     * thread; it stays null until that queued task has run.
     */
    private static BlockPos forgePos;
    // farthest trial enemy distance from the forge seen so far
    private static double farthest;

    private LiveTest() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Acts once per tick, at the END phase, and only when the property is set.
        if (event.phase != TickEvent.Phase.END || !"live".equals(System.getProperty("valrora.clienttest")))
            return;
        Minecraft mc = Minecraft.m_91087_();

        if (step == 0) {
            if (mc.f_91080_ instanceof TitleScreen) {
                // Step moves to 1 before the world is created, so the title-screen branch cannot
                // start a second world on a later tick.
                step = 1;
                deleteDir(new File(mc.f_91069_, "saves/" + WORLD));
                LevelSettings settings = new LevelSettings(WORLD, GameType.SURVIVAL, false,
                        Difficulty.NORMAL, true, new GameRules(), WorldDataConfiguration.f_244649_);
                // A fixed seed is passed so each run generates the same terrain.
                mc.m_231466_().m_233157_(WORLD, settings, new WorldOptions(20261021L, false, false),
                        access -> access.m_175515_(Registries.f_256729_)
                                .m_246971_(WorldPresets.f_226438_)
                                .m_203334_().m_247748_());
            }
            return;
        }
        // While the world loads, step is 1 but the player, level or server may not exist yet;
        // returning here keeps the step pending and leaves wait untouched until all three exist.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.m_91092_() == null)
            return;
        if (wait > 0) {
            wait--;
            return;
        }

        IntegratedServer server = mc.m_91092_();
        // Runs before every step, so no tutorial hint or open screen sits over the screenshots the
        // step takes.
        mc.m_91301_().m_120588_(TutorialSteps.NONE);
        if (mc.f_91080_ != null)
            mc.m_91152_(null);

        switch (step) {
            case 1:
                // setUp only runs later on the server thread, while the camera and slot changes
                // below happen now on the client.
                onServer(server, LiveTest::setUp);
                mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
                select(mc, 6);
                next(80);
                break;
            case 2:
                // The client state and screenshot are taken now, before the queued trial start
                // runs, so they show the state before the trial.
                clientState(mc, "before the fist awakening trial");
                shot(mc, "live_1_fists_before");
                onServer(server, player -> {
                    log("fist trial start: " + text(forge(player).startTrial(player, true)));
                    toggle(player, 1);
                });
                next(100);
                break;
            case 3:
                // Measured here and again in step 4, so farthest covers enemy positions about 100
                // and 300 ticks after the trial start.
                onServer(server, LiveTest::measureEnemies);
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
                next(200);
                break;
            case 4:
                clientState(mc, "during the fist trial");
                shot(mc, "live_1b_trial_arena");
                mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
                onServer(server, LiveTest::measureEnemies);
                // Queued after the measurement, so the enemies are measured while still alive.
                onServer(server, LiveTest::killEnemies);
                next(40);
                break;
            case 5:
                onServer(server, player -> log("server fist rank " + BlackData.fist(player).rank()));
                clientState(mc, "after the fist awakening trial");
                shot(mc, "live_2_fists_after_trial");
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
                next(30);
                break;
            case 6:
                shot(mc, "live_3_fists_after_trial_third");
                mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
                onServer(server, LiveTest::startRitual);
                next(140);
                break;
            case 7:
                onServer(server, player -> log("server forge blade rank " + rankOf(forge(player).blade())));
                clientState(mc, "after the ritual");
                shot(mc, "live_4_forge_after_ritual");
                onServer(server, LiveTest::startBladeTrial);
                // Queued after startBladeTrial, so this teleport happens once the trial has
                // started, 13.5 blocks out along z instead of the usual 3.2.
                onServer(server, player -> player.f_8906_.m_9774_(forgePos.m_123341_() + 0.5, forgePos.m_123342_(),
                        forgePos.m_123343_() + 13.5, 180f, 5f));
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
                next(60);
                break;
            case 8:
                shot(mc, "live_4b_trial_dome");
                mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
                onServer(server, LiveTest::killEnemies);
                next(40);
                break;
            case 9:
                onServer(server, player -> log("server held blade rank " + rankOf(player.m_21205_())));
                clientState(mc, "after the blade trial");
                shot(mc, "live_5_blade_after_trial");
                onServer(server, player -> {
                    // Empties the selected slot, which select set to 6 in step 1 and which the
                    // held-blade log just above reads.
                    player.m_150109_().m_6836_(player.m_150109_().f_35977_, ItemStack.f_41583_);
                    // Runs with the server's own command source, not the player's.
                    server.m_129892_().m_230957_(server.m_129893_(), "blackfist rank Dev legendary");
                });
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
                next(30);
                break;
            case 10:
                clientState(mc, "after /blackfist rank Dev legendary");
                shot(mc, "live_6_fists_after_command");
                mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
                next(20);
                break;
            case 11:
                shot(mc, "live_7_fists_after_command_first");
                onServer(server, player -> {
                    // The item goes straight into the blade slot with no ritual, so the
                    // screenshots in steps 12 and 13 show the forge holding it.
                    forge(player).items().setStackInSlot(KokutoForgeBlockEntity.BLADE_SLOT, item("mineminenomi:yoru"));
                    player.f_8906_.m_9774_(forgePos.m_123341_() + 0.5, forgePos.m_123342_(),
                            forgePos.m_123343_() + 4.5, 180f, 8f);
                });
                next(30);
                break;
            case 12:
                shot(mc, "live_8_yoru_on_forge");
                onServer(server, player -> forge(player).items().setStackInSlot(KokutoForgeBlockEntity.BLADE_SLOT, item("mineminenomi:bisento")));
                next(30);
                break;
            case 13:
                shot(mc, "live_9_bisento_on_forge");
                next(10);
                break;
            case 14:
                // farthest is the largest distance seen across both measurements, logged next to
                // the configured radius for comparison.
                log("farthest trial enemy from the forge: " + String.format("%.1f", farthest)
                        + " blocks (arena radius " + ValroRaConfig.TRIAL_ARENA_RADIUS.get() + ")");
                log("DONE");
                // Step 99 only reaches the empty default case, so later ticks do nothing.
                step = 99;
                mc.m_91395_();
                break;
            default:
                break;
        }
    }

    private static void select(Minecraft mc, int slot) {
        // The slot is set on the client and sent in a packet so the server's selected slot
        // matches.
        mc.f_91074_.m_150109_().f_35977_ = slot;
        mc.m_91403_().m_104955_(new ServerboundSetCarriedItemPacket(slot));
    }

    private static void shot(Minecraft mc, String name) {
        // The image is saved under this name, and the result message passed to the callback is
        // logged.
        Screenshot.m_92295_(mc.f_91069_, "valrora_" + name + ".png", mc.m_91385_(),
                component -> log(component.getString()));
    }

    private static void clientState(Minecraft mc, String when) {
        // On the client the forge chunk may not be loaded yet; then there is no block entity here
        // and each forge field prints "?".
        KokutoForgeBlockEntity forge = mc.f_91073_.m_7702_(forgePos) instanceof KokutoForgeBlockEntity be
                ? be : null;
        // whether the client reached the loaded chunk is load luck, printed not asserted
        log("client " + when + ": fist rank " + ClientFistCache.rank()
                + ", held " + mc.f_91074_.m_21205_().m_41720_()
                + " rank " + rankOf(mc.f_91074_.m_21205_())
                + ", forge blade rank " + (forge == null ? "?" : rankOf(forge.blade()))
                + ", forge mode " + (forge == null ? "?" : forge.mode())
                + " arena " + (forge == null ? "?" : forge.arenaRadius()));
    }

    private static ItemStack item(String id) {
        return new ItemStack(ForgeRegistries.ITEMS
                .getValue(new ResourceLocation(id)));
    }

    /**
     * Returns "-" when the stack carries no blade data; otherwise the progress is cast to int, so
     * rank X with progress 37.8 prints "X (37)".
     */
    private static String rankOf(ItemStack stack) {
        BlackData data = BlackData.bladeIfPresent(stack);
        return data == null ? "-" : data.rank() + " (" + (int) data.progress() + ")";
    }

    private static void setUp(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        level.m_8615_(6000L);
        level.m_46469_().m_46170_(GameRules.f_46140_).m_46246_(false, level.m_7654_());

        // The forge is placed at an offset of 3 from the top motion-blocking block at the player's
        // position, and that position is kept in forgePos for all later steps.
        BlockPos ground = level.m_5452_(Heightmap.Types.MOTION_BLOCKING, player.m_20183_());
        forgePos = ground.m_122013_(3);
        level.m_46597_(forgePos, ModForge.KOKUTO_FORGE.get().m_49966_());

        player.m_150109_().m_6211_();
        player.m_20331_(true);

        HakiCapability.get(player).ifPresent(h -> h.setBusoshokuHakiExp(100f));
        IAbilityData abilities = AbilityCapability.get(player).orElseThrow();
        // Imbuing is equipped in slot 0 and hardening in slot 1, the slot numbers that toggle is
        // called with later.
        abilities.addUnlockedAbility(BusoshokuHakiImbuingAbility.INSTANCE.get(), AbilityUnlock.COMMAND);
        abilities.addUnlockedAbility(BusoshokuHakiHardeningAbility.INSTANCE.get(), AbilityUnlock.COMMAND);
        abilities.setEquippedAbility(0, BusoshokuHakiImbuingAbility.INSTANCE.get().createAbility());
        abilities.setEquippedAbility(1, BusoshokuHakiHardeningAbility.INSTANCE.get().createAbility());

        // progress is set at the forge threshold so the fist trial can be started right away
        BlackData fist = BlackData.fist(player);
        // The progress is sent to the client through syncFist, so the client-side fist rank log
        // can reflect it.
        fist.setProgress(ValroRaConfig.FORGE_THRESHOLD.get());
        ValroRaNetwork.syncFist(player);

        // Fills the offering slots with the items for the FORGED trial.
        offer(forge(player), Trials.forRank(HakiRank.FORGED).offering());

        // face the forge
        player.m_8999_(level, forgePos.m_123341_() + 0.5, forgePos.m_123342_(),
                forgePos.m_123343_() + 3.2, 180f, 15f);
    }

    private static void startRitual(ServerPlayer player) {
        // Slot 1 is used here, and slot 0 only after the forge has been loaded.
        toggle(player, 1);
        // This changes the config value for the rest of the session; 5 seconds is 100 ticks at 20
        // ticks per second, which fits inside the 140-tick wait step 6 sets.
        ValroRaConfig.RITUAL_SECONDS.set(5);
        KokutoForgeBlockEntity forge = forge(player);

        ItemStack blade = new ItemStack(Items.f_42388_);
        // The blade starts at 60% of the forge threshold, so a threshold of 100 gives progress 60.
        BlackData.blade(blade).setProgress(ValroRaConfig.FORGE_THRESHOLD.get() * 0.6);
        forge.items().setStackInSlot(KokutoForgeBlockEntity.BLADE_SLOT, blade);
        offer(forge, List.of(new ItemStack(ModItems.KOKUTO_WHETSTONE.get())));

        toggle(player, 0);
        player.m_8999_(player.m_284548_(), forgePos.m_123341_() + 0.5, forgePos.m_123342_(),
                forgePos.m_123343_() + 3.2, 180f, 15f);
        log("ritual start: " + text(forge.startRitual(player)));
    }

    private static void startBladeTrial(ServerPlayer player) {
        KokutoForgeBlockEntity forge = forge(player);
        // Adds the threshold for the AWAKENED rank to the blade that the ritual left in the forge,
        // then offers that rank's items.
        BlackData.blade(forge.blade()).addProgress(ValroRaConfig.rankThreshold(HakiRank.AWAKENED.ordinal()));
        offer(forge, Trials.forRank(HakiRank.AWAKENED).offering());
        // The trial is started with false here and with true for the fist trial in step 2; a null
        // result is logged as "ok".
        log("blade trial start: " + text(forge.startTrial(player, false)));
    }

    private static void killEnemies(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Searches 64 blocks around the forge, while measureEnemies searches 96, so an enemy
        // between the two ranges is measured but not killed.
        for (Mob mob : level.m_6443_(Mob.class, new AABB(forgePos).m_82400_(64),
                TrialEvents::isTrialEnemy)) {
            mob.f_19802_ = 0;
            // counted as a kill by the player
            mob.m_6469_(player.m_269291_().m_269075_(player), 1_000_000f);
        }
    }

    private static void measureEnemies(ServerPlayer player) {
        for (Mob mob : player.m_284548_().m_6443_(Mob.class,
                new AABB(forgePos).m_82400_(96), TrialEvents::isTrialEnemy)) {
            // The distance is measured from each enemy's position to a point computed from
            // forgePos, and farthest keeps the largest value from every call.
            double distance = mob.m_20182_().m_82554_(Vec3.m_82512_(forgePos));
            farthest = Math.max(farthest, distance);
            log("  enemy " + mob.m_6095_().m_20676_().getString()
                    + " at " + String.format("%.1f", distance) + " blocks");
        }
    }

    private static void offer(KokutoForgeBlockEntity forge, List<ItemStack> offering) {
        // Always writes four slots starting at FIRST_OFFERING_SLOT. With a one-item list such as
        // the whetstone, slot +0 gets that item and slots +1 to +3 are reset, so nothing is left
        // over from an earlier offering. Items past the fourth are ignored.
        for (int i = 0; i < 4; i++) {
            forge.items().setStackInSlot(KokutoForgeBlockEntity.FIRST_OFFERING_SLOT + i, i < offering.size() ? offering.get(i).m_41777_() : ItemStack.f_41583_);
        }
    }

    // uses the equipped ability in the given slot, as its keybind would
    private static void toggle(ServerPlayer player, int slot) {
        ((Ability) AbilityCapability.get(player).orElseThrow().getEquippedAbility(slot)).use(player);
    }

    private static String text(Component problem) {
        // The start methods return null on success and a message otherwise.
        return problem == null ? "ok" : problem.getString();
    }

    private static void next(int ticks) {
        // Steps always run in order, since each step calls next once to move on by exactly one.
        step++;
        wait = ticks;
    }

    private static void onServer(MinecraftServer server, Consumer<ServerPlayer> action) {
        // Tasks are queued on the server thread in call order, so several onServer calls in one
        // step run in the order they are written. Each takes the first player in the list, the
        // only player in this singleplayer world.
        server.execute(() -> action.accept(server.m_6846_().m_11314_().get(0)));
    }

    private static KokutoForgeBlockEntity forge(ServerPlayer player) {
        // The cast returns null when no block entity is at forgePos, and throws ClassCastException
        // when another kind is there.
        return (KokutoForgeBlockEntity) player.m_9236_().m_7702_(forgePos);
    }

    private static void log(String message) {
        ValroRa.LOGGER.info("[LIVETEST] {}", message);
    }

    private static void deleteDir(File dir) {
        // listFiles returns null for a plain file or a missing path, so the recursion stops there.
        // Children are deleted first because a folder that still has files in it is not removed,
        // and the return value of delete is not checked.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDir(file);
            }
        }
        dir.delete();
    }
}
