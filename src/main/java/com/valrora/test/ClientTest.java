/*
 * Runs a scripted sequence of scenes from the client tick and saves a screenshot of each. Each
 * tick advances a state machine held in the static step and wait fields: each case screenshots
 * what earlier steps arranged, changes camera, held slot or screen, and calls next to pick the
 * following case and the delay before it. Changes to the world go through onServer, which queues
 * them on the integrated server's thread against its first listed player. The static forgePos is
 * set by setUpScene and read by every later forge step, so setUpScene must run first.
 */
package com.valrora.test;

import com.valrora.ValroRa;
import com.valrora.client.ValroRaScreen;
import com.valrora.client.KokutoForgeScreen;
import com.valrora.config.ValroRaConfig;
import com.valrora.curse.CurseRegistry;
import com.valrora.curse.CurseType;
import com.valrora.curse.CursedBlade;
import com.valrora.curse.Curses;
import com.valrora.data.BlackData;
import com.valrora.data.HakiRank;
import com.valrora.forge.KokutoForgeBlockEntity;
import com.valrora.forge.ModForge;
import com.valrora.forge.Trials;
import com.valrora.item.ModItems;
import com.valrora.network.ValroRaNetwork;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.tutorial.TutorialSteps;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkHooks;

import org.lwjgl.glfw.GLFW;

import xyz.pixelatedw.mineminenomi.abilities.haki.BusoshokuHakiImbuingAbility;
import xyz.pixelatedw.mineminenomi.abilities.haki.HakiHelper;
import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityUnlock;
import xyz.pixelatedw.mineminenomi.data.entity.ability.AbilityCapability;
import xyz.pixelatedw.mineminenomi.data.entity.ability.IAbilityData;
import xyz.pixelatedw.mineminenomi.data.entity.haki.HakiCapability;
import xyz.pixelatedw.mineminenomi.ui.screens.PlayerStatsScreen;

/**
 * Client-side screenshot driver. Active only when the JVM was started with
 * -Dvalrora.clienttest=true; no effect otherwise.
 * <p>
 * It deletes and regenerates its test world on every run, then steps through
 * a fixed sequence of scenes and saves a screenshot of each.
 */
@Mod.EventBusSubscriber(modid = "valrora", value = Dist.CLIENT)
public final class ClientTest {

    /**
     * World name used both for the save folder that step 0 deletes and for the world it creates.
     */
    private static final String WORLD = "ValroRaClientTest";
    /**
     * Index of the scene to run; 0 waits for the title screen, 1 to 33 are the switch cases, and
     * 99 matches no case, so each later tick does nothing.
     */
    private static int step;
    /**
     * Ticks left to skip before the current step runs; the tick that brings it to zero still
     * returns, so next(80) lets 80 ticks pass and runs the step on the 81st.
     */
    private static int wait;
    /**
     * Shared across threads: written by setUpScene in a server task, then read by forge() in later
     * server tasks.
     */
    private static BlockPos forgePos;

    private ClientTest() { }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, in the END phase only, and only when the system property is true;
        // without it every tick returns here.
        if (event.phase != TickEvent.Phase.END || !Boolean.getBoolean("valrora.clienttest")) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();

        // Step 0: from the title screen, create a fresh creative flat world.
        if (step == 0) {
            if (!(mc.f_91080_ instanceof TitleScreen)) {
                return;
            }
            // step moves to 1 before the world is created, so later ticks do not create it again
            // while it loads.
            step = 1;
            // A leftover save from an earlier run is removed first, so every run starts from a new
            // world.
            deleteDir(new File(mc.f_91069_, "saves/" + WORLD));
            LevelSettings settings = new LevelSettings(WORLD,
                    GameType.CREATIVE, false, Difficulty.NORMAL,
                    true, new GameRules(),
                    WorldDataConfiguration.f_244649_);
            // A fixed seed and fixed settings mean each run starts from the same world options.
            mc.m_231466_().m_233157_(WORLD, settings,
                    new WorldOptions(20261021L, false, false),
                    registries -> registries.m_175515_(Registries.f_256729_)
                            .m_246971_(WorldPresets.f_226438_)
                            .m_203334_().m_247748_());
            return;
        }
        // Holds off every step from 1 onward until all three are non-null, that is, until the
        // world created in step 0 is running.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.m_91092_() == null) {
            return;
        }
        // The countdown is checked before the screen-closing block below, so screens are left
        // alone while a delay runs.
        if (wait > 0) {
            wait--;
            return;
        }
        IntegratedServer server = mc.m_91092_();
        // Disable the tutorial on every step.
        mc.m_91301_().m_120588_(TutorialSteps.NONE);
        // Close any screen other than the ones being filmed.
        if (mc.f_91080_ != null
                && !(mc.f_91080_ instanceof KokutoForgeScreen)
                && !(mc.f_91080_ instanceof ValroRaScreen)
                && !(mc.f_91080_ instanceof CurseShowcaseScreen)
                && !(mc.f_91080_ instanceof PlayerStatsScreen)) {
            // Any open screen not in the four listed types is dropped before the step runs, so
            // stray screens do not appear in the shots.
            mc.m_91152_(null);
        }

        switch (step) {
            // -------------------- blades and fists on the world --------------------
            case 1 -> {
                // The scene is built in a queued server task, so the 80-tick delay gives it time
                // to run before the first shot.
                onServer(server, ClientTest::setUpScene);
                next(80);
            }
            case 2 -> {
                mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
                // Slot 5 holds the LEGENDARY-rank blade that setUpScene placed; the 50-tick delay
                // lets the selection settle before case 3 takes the shot.
                select(mc, 5); // legendary blade
                next(50);
            }
            case 3 -> {
                shot(mc, "1_legendary_first_person");
                // Slot 6 was left empty by setUpScene, so the shot in case 4 shows the bare fist.
                select(mc, 6); // empty hand
                next(30);
            }
            case 4 -> {
                shot(mc, "2_black_fist_first_person");
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
                select(mc, 6);
                next(30);
            }
            case 5 -> {
                shot(mc, "3_black_fists_third_person");
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
                select(mc, 4); // mastered blade
                next(30);
            }
            case 6 -> {
                shot(mc, "4_mastered_blade_third_person");
                mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
                // Slot 2 (the FORGED blade) is selected here, so the fist and legendary blade are
                // not in hand for the forge scenes.
                select(mc, 2);
                onServer(server, ClientTest::readyForTrials);
                next(20);
            }
            // -------------------- the forge: screen, ritual, trial --------------------
            case 7 -> {
                // Reuses forgePos so the screen opened is the one for the forge block placed in
                // setUpScene; the position is written into the buffer sent with it.
                onServer(server, player -> NetworkHooks
                        .openScreen(player, forge(player), buf -> buf.m_130064_(forgePos)));
                next(40);
            }
            case 8 -> {
                shot(mc, "5_forge_screen_blade");
                // Only if the forge screen actually opened is it switched to its fists view;
                // otherwise the next shot shows whatever is open.
                if (mc.f_91080_ instanceof KokutoForgeScreen forgeScreen) {
                    forgeScreen.showFists(true);
                }
                next(20);
            }
            case 9 -> {
                shot(mc, "6_forge_screen_fists");
                mc.m_91152_(null);
                select(mc, 6);
                // The ritual is started with slot 6, the empty hand, selected, and 70 ticks pass
                // before the shot in case 10.
                onServer(server, ClientTest::startRitual);
                next(70);
            }
            case 10 -> {
                shot(mc, "7_forging_ritual");
                // startTrial aborts the running ritual before it loads the trial, so these two
                // server tasks must stay in this order.
                onServer(server, ClientTest::startTrial);
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
                next(80);
            }
            case 11 -> {
                shot(mc, "8_rank_trial");
                mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
                // Ends the trial left running by case 10, so the later scenes start with the forge
                // idle.
                onServer(server, player -> forge(player).abort("Test over."));
                next(20);
            }
            // -------------------- the MMNM stats menu --------------------
            case 12 -> {
                // Opened directly on the client with fixed arguments, so the menu shows without
                // any server state behind it.
                PlayerStatsScreen.open(
                        4321.0, true, 3, true, 2, false, false, 0, false);
                next(20);
            }
            case 13 -> {
                shot(mc, "9_mmnm_menu");
                // Must run before the click below, while the stats menu is still the open screen.
                menuOverlaps(mc); // logs whether the Kokuto button overlaps another widget
                // Reads the children of the open screen; this relies on the stats menu from case
                // 12 still being open.
                for (GuiEventListener child : mc.f_91080_.m_6702_()) {
                    // Only Button widgets whose label reads exactly Kokuto are acted on; the
                    // 40-tick delay gives the result time to show before case 14 takes its shot.
                    if (child instanceof Button button
                            && "Kokuto".equals(button.m_6035_().getString())) {
                        button.m_5691_();
                    }
                }
                next(40);
            }
            // -------------------- the Black Haki window --------------------
            case 14 -> {
                shot(mc, "10_black_haki_window");
                // Hold an infused sword.
                onServer(server, player -> player.m_150109_().m_6836_(
                        player.m_150109_().f_35977_, SelfTest.infused(new ItemStack(Items.f_42388_))));
                // The window is opened again after the held item changes, so case 15's shot shows
                // it for the infused sword.
                mc.m_91152_(new ValroRaScreen(null));
                next(40);
            }
            case 15 -> {
                shot(mc, "11_kokuto_sealed");
                // Hold a non-blade item in the selected slot.
                onServer(server, player -> player.m_150109_().m_6836_(
                        player.m_150109_().f_35977_, new ItemStack(Items.f_42406_)));
                // Reopened again so case 16's shot reflects the non-blade item now held.
                mc.m_91152_(new ValroRaScreen(null));
                next(40);
            }
            case 16 -> {
                shot(mc, "12_kokuto_strongest_carried");
                mc.m_91152_(null);
                // These blades overwrite slots 0 to 2, which held the unforged and FORGED blades
                // from setUpScene.
                onServer(server, player -> {
                    // Three cursed blades in the first hotbar slots.
                    player.m_150109_().m_6836_(0, cursed(new ItemStack(Items.f_42388_),
                            CurseType.MISFORTUNE, 3, player));
                    player.m_150109_().m_6836_(1, cursed(new ItemStack(Items.f_42393_),
                            CurseType.DEVOURING, 2, player));
                    player.m_150109_().m_6836_(2, cursed(new ItemStack(Items.f_42383_),
                            CurseType.BLOODTHIRST, 1, player));
                    // Refill armament Haki and toggle the imbuing ability off if it is active.
                    HakiCapability.get(player)
                            .ifPresent(haki -> haki.setBusoshokuHakiExp(100F));
                    // The imbuing ability was equipped in slot 0 by setUpScene and toggled by
                    // startRitual; using it again turns it off, and orElseThrow throws if the
                    // player has no ability data.
                    if (HakiHelper.hasImbuingActive(player)) {
                        ((Ability) AbilityCapability.get(player)
                                .orElseThrow().getEquippedAbility(0)).use(player);
                    }
                    // Clear the imbued flag from the three blades.
                    for (int slot = 0; slot < 3; slot++) {
                        ItemStack sword = player.m_150109_().m_8020_(slot);
                        if (sword.m_41783_() != null) {
                            sword.m_41783_().m_128473_("imbuingHakiActive");
                        }
                    }
                });
                mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
                select(mc, 0); // misfortune
                next(60);
            }
            case 17 -> {
                shot(mc, "13_cursed_misfortune");
                select(mc, 1); // devouring
                next(40);
            }
            case 18 -> {
                shot(mc, "14_cursed_devouring");
                select(mc, 2); // bloodthirst
                next(40);
            }
            case 19 -> {
                shot(mc, "15_cursed_bloodthirst");
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
                next(30);
            }
            case 20 -> {
                shot(mc, "16_cursed_bloodthirst_third");
                mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
                // Slot 1 holds the DEVOURING blade, which the window opened next displays.
                select(mc, 1);
                mc.m_91152_(new ValroRaScreen(null));
                next(40);
            }
            case 21 -> {
                // Move the cursor onto the window so the next shot shows a tooltip.
                shot(mc, "17_kokuto_cursed_devouring");
                // Turns the window's layout positions into a cursor position. Example: with a
                // screen width of 480 and height of 270, left = (480 - 340) / 2 = 70 and sheetTop
                // = max(14, (270 - 222) / 2 + 14) = 38, so the cursor is placed at (160, 80) times
                // guiScale.
                double guiScale = mc.m_91268_().m_85449_();
                int left = (mc.f_91080_.f_96543_ - 340) / 2;
                // The floor of 14 applies on short screens. At height 200, (200 - 222) / 2
                // truncates to -11, and -11 + 14 = 3, so the max gives 14.
                int sheetTop = Math.max(14, (mc.f_91080_.f_96544_ - 196 - 26) / 2 + 14);
                // GLFW expects window coordinates, so the GUI-scaled values are multiplied by
                // guiScale first.
                GLFW.glfwSetCursorPos(mc.m_91268_().m_85439_(),
                        (left + 90) * guiScale, (sheetTop + 14 + 28) * guiScale);
                next(20);
            }
            case 22 -> {
                shot(mc, "18_cursed_tooltip");
                mc.m_91152_(null);
                // Reopen the forge with a cursed blade and an offering.
                onServer(server, player -> {
                    // The earlier forge run is aborted before its slots are refilled.
                    KokutoForgeBlockEntity forge = forge(player);
                    forge.abort("Test.");
                    forge.items().setStackInSlot(KokutoForgeBlockEntity.BLADE_SLOT, cursed(new ItemStack(
                            Items.f_42383_),
                            CurseType.BLOODTHIRST, 2, player));
                    forge.items().setStackInSlot(KokutoForgeBlockEntity.FIRST_OFFERING_SLOT, new ItemStack(Items.f_151049_, 8));
                    // Clears slots 2, 3 and 4 by fixed number, not relative to
                    // FIRST_OFFERING_SLOT, so no other offerings are left beside the single stack
                    // placed above.
                    for (int slot = 2; slot <= 4; slot++) {
                        forge.items().setStackInSlot(slot, ItemStack.f_41583_);
                    }
                    NetworkHooks.openScreen(player, forge,
                            buf -> buf.m_130064_(forgePos));
                });
                next(40);
            }
            case 23 -> {
                shot(mc, "19_forge_calming");
                mc.m_91152_(null);
                // One blade per remaining curse type.
                onServer(server, player -> {
                    player.m_150109_().m_6836_(0, cursed(new ItemStack(
                            Items.f_42430_),
                            CurseType.GREED, 1, player));
                    player.m_150109_().m_6836_(1, cursed(new ItemStack(
                            Items.f_42393_),
                            CurseType.NIGHTMARE, 2, player));
                    player.m_150109_().m_6836_(2, cursed(new ItemStack(
                            Items.f_42388_),
                            CurseType.THUNDER, 3, player));
                    player.m_150109_().m_6836_(3, cursed(new ItemStack(
                            Items.f_42383_),
                            CurseType.HELLFIRE, 3, player));
                    player.m_150109_().m_6836_(4, cursed(new ItemStack(
                            Items.f_42383_),
                            CurseType.VENGEANCE, 2, player));
                    player.m_150109_().m_6836_(5, cursed(new ItemStack(
                            Items.f_42383_),
                            CurseType.FROSTBITE, 2, player));
                    player.m_150109_().m_6836_(6, cursed(new ItemStack(
                            Items.f_42383_),
                            CurseType.MADNESS, 2, player));
                });
                mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
                // Slot 2 holds the THUNDER blade and slot 3 the HELLFIRE blade, as set just above.
                select(mc, 2); // thunder
                next(50);
            }
            case 24 -> {
                shot(mc, "20_cursed_thunder");
                select(mc, 3); // hellfire
                next(40);
            }
            case 25 -> {
                shot(mc, "21_cursed_hellfire");
                // Slot 0 holds the GREED blade, which the window opened next displays.
                select(mc, 0);
                mc.m_91152_(new ValroRaScreen(null));
                next(40);
            }
            case 26 -> {
                shot(mc, "22_kokuto_cursed_greed");
                mc.m_91152_(new CurseShowcaseScreen());
                next(40);
            }
            case 27 -> {
                shot(mc, "23_curse_showcase_a");
                // Only 9 ticks separate the two showcase shots, so they catch the same screen at
                // two close moments.
                next(9);
            }
            case 28 -> {
                shot(mc, "24_curse_showcase_b");
                mc.m_91152_(null);
                // Sets the level time to 18000 for the next shot; case 29 sets it back to 6000,
                // the value setUpScene used.
                onServer(server, player -> player.m_284548_().m_8615_(18000L));
                select(mc, 3);
                next(40);
            }
            case 29 -> {
                shot(mc, "25_hellfire_at_night");
                onServer(server, player -> player.m_284548_().m_8615_(6000L));
                next(10);
            }
            case 30 -> {
                // Run /curselimits and /blackblade, and record a thunder blade
                // as last seen five days ago.
                select(mc, 0);
                mc.f_91065_.m_93076_().m_93795_(false);
                // Both commands and the registry entry are done in one server task, before the
                // chat screen opens on the client.
                onServer(server, player -> {
                    CommandSourceStack source = player.m_20203_().m_81325_(4);
                    server.m_129892_().m_230957_(source, "curselimits");
                    server.m_129892_().m_230957_(source, "blackblade");
                    ItemStack thunder = new ItemStack(Items.f_42388_);
                    // This blade is cursed with a null player and an empty message, unlike those
                    // made by cursed().
                    CursedBlade fresh = Curses.curse(thunder,
                            CurseType.THUNDER, null, Component.m_237119_());
                    // The timestamp is now minus 432,000,000 ms, which is 5 × 86,400,000 ms, or
                    // five days.
                    CurseRegistry.get(server).seen(fresh.id(),
                            CurseType.THUNDER, 1, "Away",
                            System.currentTimeMillis() - 432_000_000L);
                    // Slot 20 is outside the hotbar slots 0 to 8 used elsewhere, so the blade is
                    // carried without changing any held slot.
                    player.m_150109_().m_6836_(20, thunder);
                });
                mc.m_91152_(new ChatScreen(""));
                next(20);
            }
            case 31 -> {
                shot(mc, "26_curselimits");
                mc.f_91065_.m_93076_().m_93795_(false);
                // Runs with the blades argument; the delay before case 32 lets its output appear
                // before the shot.
                onServer(server, player -> server.m_129892_().m_230957_(
                        player.m_20203_().m_81325_(4), "curselimits blades"));
                next(20);
            }
            case 32 -> {
                shot(mc, "27_curselimits_blades");
                mc.m_91152_(null);
                next(5);
            }
            case 33 -> {
                ValroRa.LOGGER.info("[CLIENTTEST] DONE");
                // 99 matches no case, so later ticks after this fall through to default and do
                // nothing.
                step = 99;
                mc.m_91395_();
            }
            default -> { }
        }
    }

    /**
     * Advances to the next case and sets how many ticks the next call skips before running it; for
     * example next(20) makes case N+1 run 21 ticks after case N.
     */
    private static void next(int ticks) {
        step++;
        wait = ticks;
    }

    private static void onServer(MinecraftServer server,
                                 Consumer<ServerPlayer> action) {
        // Only queues the action on the server thread; it runs later, not during this client tick.
        // It always picks the first player in the list, which assumes a single-player world.
        server.execute(() -> action.accept(server.m_6846_().m_11314_().get(0)));
    }

    private static void select(Minecraft mc, int slot) {
        // Sets the selection on the client and sends the same slot to the server, so both sides
        // agree on the held item.
        mc.f_91074_.m_150109_().f_35977_ = slot;
        mc.m_91403_().m_104955_(new ServerboundSetCarriedItemPacket(slot));
    }

    private static void shot(Minecraft mc, String name) {
        // Files are named valrora_<name>.png, and the callback logs the result message with the
        // [CLIENTTEST] prefix.
        Screenshot.m_92295_(mc.f_91069_, "valrora_" + name + ".png", mc.m_91385_(),
                message -> ValroRa.LOGGER.info("[CLIENTTEST] {}", message.getString()));
    }

    private static KokutoForgeBlockEntity forge(ServerPlayer player) {
        // Needs setUpScene to have set forgePos and placed the forge there; any other block entity
        // at that position makes the cast throw.
        return (KokutoForgeBlockEntity) player.m_9236_().m_7702_(forgePos);
    }

    private static void setUpScene(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // 6000 is the time of day for the scene; case 29 sets the same value again.
        level.m_8615_(6000L);
        // Clear weather.
        level.m_8606_(6000, 0, false, false);
        // Stop the daylight cycle.
        level.m_46469_().m_46170_(GameRules.f_46140_)
                .m_46246_(false, level.m_7654_());
        // The forge goes on the surface column above the player's position, offset by 3, so the
        // block is placed on top of the terrain.
        BlockPos spot = level.m_5452_(Heightmap.Types.MOTION_BLOCKING, player.m_20183_());
        forgePos = spot.m_122013_(3);
        // The block must be placed before forge(player) on the next line, which reads its block
        // entity.
        level.m_46597_(forgePos, ModForge.KOKUTO_FORGE.get().m_49966_());
        KokutoForgeBlockEntity forge = forge(player);

        // A legendary blade in the forge.
        ItemStack ready = new ItemStack(Items.f_42388_);
        BlackData.blade(ready)
                .setRank(HakiRank.LEGENDARY);
        forge.items().setStackInSlot(KokutoForgeBlockEntity.BLADE_SLOT, ready);
        // Two unforged blades at different progress.
        player.m_150109_().m_6836_(0, unforged(2500));
        player.m_150109_().m_6836_(1, unforged(4500));
        // One blade per rank.
        player.m_150109_().m_6836_(2, ranked(HakiRank.FORGED));
        player.m_150109_().m_6836_(3, ranked(HakiRank.AWAKENED));
        player.m_150109_().m_6836_(4, ranked(HakiRank.MASTERED));
        player.m_150109_().m_6836_(5, ranked(HakiRank.LEGENDARY));
        // An empty slot for the bare fist.
        player.m_150109_().m_6836_(6, ItemStack.f_41583_);
        player.m_150109_().m_6836_(7, new ItemStack(ModItems.KOKUTO_WHETSTONE.get(), 4));
        player.m_150109_().m_6836_(8, new ItemStack(ModItems.KOKUTO_FORGE.get()));
        // Legendary black fists.
        BlackData.fist(player)
                .setRank(HakiRank.LEGENDARY);
        // Both sync calls follow the fist rank change, so the client shows the new rank.
        ValroRaNetwork.syncFist(player);
        ValroRaNetwork.syncFistLook(player);
        // Full armament Haki, with the imbuing ability unlocked and equipped in the first slot.
        HakiCapability.get(player)
                .ifPresent(haki -> haki.setBusoshokuHakiExp(100F));
        IAbilityData abilities =
                AbilityCapability.get(player).orElseThrow();
        // The ability is unlocked and then equipped in slot 0; case 16 and startRitual both use
        // slot 0 and depend on this order.
        abilities.addUnlockedAbility(BusoshokuHakiImbuingAbility
                .INSTANCE.get(), AbilityUnlock.COMMAND);
        abilities.setEquippedAbility(0, BusoshokuHakiImbuingAbility
                .INSTANCE.get().createAbility());
        // Stand south of the forge, facing it.
        player.m_8999_(level, forgePos.m_123341_() + 0.5, forgePos.m_123342_(), forgePos.m_123343_() + 3.2, 180F, 22F);
    }

    /**
     * Logs the layout of the current screen's widgets and whether the Kokuto
     * button overlaps any of the others.
     */
    private static void menuOverlaps(Minecraft mc) {
        AbstractWidget kokuto = null;
        List<AbstractWidget> others = new ArrayList<>();
        // Sorts every widget child into the Kokuto button and the rest; if several are labelled
        // Kokuto, the last one is kept.
        for (GuiEventListener child : mc.f_91080_.m_6702_()) {
            if (child instanceof AbstractWidget widget) {
                if ("Kokuto".equals(widget.m_6035_().getString())) {
                    kokuto = widget;
                } else {
                    others.add(widget);
                }
            }
        }
        boolean overlap = false;
        StringBuilder layout = new StringBuilder();
        for (AbstractWidget widget : others) {
            // Each other widget adds "label@x,y " to the log line, so the layout can be read from
            // the log even when nothing overlaps.
            layout.append(widget.m_6035_().getString()).append("@").append(widget.m_252754_()).append(",")
                    .append(widget.m_252907_()).append(" ");
            // Rectangle overlap with strict comparisons, so touching edges do not count. Example:
            // Kokuto at x = 10, width 20, and a widget at x = 30: 10 + 20 > 30 is false, so there
            // is no overlap on that axis.
            if (kokuto != null && kokuto.m_252754_() < widget.m_252754_() + widget.m_5711_()
                    && kokuto.m_252754_() + kokuto.m_5711_() > widget.m_252754_()
                    && kokuto.m_252907_() < widget.m_252907_() + widget.m_93694_()
                    && kokuto.m_252907_() + kokuto.m_93694_() > widget.m_252907_()) {
                overlap = true;
            }
        }
        ValroRa.LOGGER.info("[CLIENTTEST] menu: {}Kokuto@{} overlaps: {}", layout,
                kokuto == null ? "missing" : kokuto.m_252754_() + "," + kokuto.m_252907_(), overlap);
    }

    private static ItemStack cursed(ItemStack sword, CurseType type,
                                    int level, ServerPlayer player) {
        // Curses the given stack with the player recorded, forces its curse level, and returns the
        // same stack object that was passed in.
        CursedBlade curse = Curses.curse(sword,
                type, player, Component.m_237113_("Test: a curse settles in."));
        Curses.forceLevel(curse, level);
        return sword;
    }

    private static ItemStack unforged(double progress) {
        ItemStack stack = new ItemStack(Items.f_42388_);
        // Only progress is set; the rank is left as BlackData.blade gives it.
        BlackData.blade(stack).setProgress(progress);
        return stack;
    }

    private static ItemStack ranked(HakiRank rank) {
        ItemStack stack = new ItemStack(Items.f_42388_);
        BlackData data = BlackData.blade(stack);
        data.setRank(rank);
        // Progress is set to the configured threshold at the rank's ordinal, so each blade sits
        // exactly at the threshold for its rank.
        data.setProgress(ValroRaConfig.rankThreshold(rank.ordinal()));
        return stack;
    }

    private static void readyForTrials(ServerPlayer player) {
        KokutoForgeBlockEntity forge = forge(player);
        ItemStack mastered = ranked(HakiRank.MASTERED);
        // Progress is raised well past the MASTERED threshold set by ranked() just before.
        BlackData.blade(mastered).setProgress(100_000);
        forge.items().setStackInSlot(KokutoForgeBlockEntity.BLADE_SLOT, mastered);
        List<ItemStack> offering =
                Trials.forRank(HakiRank.LEGENDARY).offering();
        // Each offering is copied before it is placed, so the shared offering list is not changed
        // through the forge's slots.
        forge.items().setStackInSlot(KokutoForgeBlockEntity.FIRST_OFFERING_SLOT, offering.get(0).m_41777_());
        forge.items().setStackInSlot(KokutoForgeBlockEntity.FIRST_OFFERING_SLOT + 1, offering.get(1).m_41777_());
        BlackData fistData = BlackData.fist(player);
        fistData.setRank(HakiRank.MASTERED);
        fistData.setProgress(100_000);
        ValroRaNetwork.syncFist(player);
        ValroRaNetwork.syncFistLook(player);
    }

    private static void startRitual(ServerPlayer player) {
        KokutoForgeBlockEntity forge = forge(player);
        forge.items().setStackInSlot(KokutoForgeBlockEntity.BLADE_SLOT, unforged(3000));
        forge.items().setStackInSlot(KokutoForgeBlockEntity.FIRST_OFFERING_SLOT, new ItemStack(ModItems.KOKUTO_WHETSTONE.get()));
        // Toggle the equipped imbuing ability.
        ((Ability) AbilityCapability.get(player)
                .orElseThrow().getEquippedAbility(0)).use(player);
        player.m_8999_(player.m_284548_(), forgePos.m_123341_() + 0.5, forgePos.m_123342_(),
                forgePos.m_123343_() + 3.8, 180F, 12F);
        // A null result means the ritual started, and the log reads ok; otherwise the returned
        // message is logged.
        Component problem = forge.startRitual(player);
        ValroRa.LOGGER.info("[CLIENTTEST] ritual start: {}",
                problem == null ? "ok" : problem.getString());
    }

    private static void startTrial(ServerPlayer player) {
        KokutoForgeBlockEntity forge = forge(player);
        // Ends the ritual started in case 9 before the slots are refilled for the trial.
        forge.abort("Test: next scene.");
        ItemStack mastered = ranked(HakiRank.MASTERED);
        BlackData.blade(mastered).setProgress(100_000);
        forge.items().setStackInSlot(KokutoForgeBlockEntity.BLADE_SLOT, mastered);
        List<ItemStack> offering =
                Trials.forRank(HakiRank.LEGENDARY).offering();
        // Fills one slot per offering entry from FIRST_OFFERING_SLOT upward, with a copy of each
        // entry.
        for (int index = 0; index < offering.size(); index++) {
            forge.items().setStackInSlot(KokutoForgeBlockEntity.FIRST_OFFERING_SLOT + index, offering.get(index).m_41777_());
        }
        player.m_8999_(player.m_284548_(), forgePos.m_123341_() + 0.5, forgePos.m_123342_(),
                forgePos.m_123343_() + 2.5, 180F, 10F);
        // As in startRitual, null means the trial began; any returned message is logged instead.
        Component problem = forge.startTrial(player, false);
        ValroRa.LOGGER.info("[CLIENTTEST] trial start: {}",
                problem == null ? "ok" : problem.getString());
    }

    private static void deleteDir(File dir) {
        // listFiles returns null for a plain file or a missing path, so the recursion stops there
        // and only the delete below runs.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDir(file);
            }
        }
        // Children are removed before their directory; the result of delete is ignored, so a
        // failure leaves files behind without any error.
        dir.delete();
    }
}
