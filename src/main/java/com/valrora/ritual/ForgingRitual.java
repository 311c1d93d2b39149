/*
 * Runs a timed, per-player forging ceremony that tops a blade's Black Blade progress up to the
 * forge threshold. tryStart checks preconditions through problem and, if they pass, stores a
 * Ritual keyed by the player's UUID in the shared static map. The END phase of each server player
 * tick then re-checks the hold, stance and Haki conditions, advances the counter, plays effects
 * and calls succeed once the duration is reached. Any broken condition, or a hurt event, calls
 * fail, which consumes one whetstone and cuts progress. Both outcomes remove the map entry first,
 * so a ritual ends only once; logging out drops the entry with no penalty.
 */
package com.valrora.ritual;

import com.valrora.config.ValroRaConfig;
import com.valrora.data.BlackData;
import com.valrora.data.HakiRank;
import com.valrora.item.ModItems;
import com.valrora.progress.Progression;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import xyz.pixelatedw.mineminenomi.abilities.haki.HakiHelper;

/**
 * The sneak + Busoshoku Haki + Kokuto whetstone ceremony. While a ritual is running
 * the player must hold still with the blade in their hand; getting hurt, moving, or
 * letting go of the blade or stone shatters the whetstone and knocks back the
 * blade's progress.
 */
@Mod.EventBusSubscriber(modid = "valrora")
public final class ForgingRitual {

    /**
     * At most one entry per player UUID; an entry's presence is what isForging reports and what
     * makes tryStart refuse a second ritual.
     */
    private static final Map<UUID, Ritual> RITUALS = new HashMap<>();

    /**
     * blade keeps the exact stack reference captured at start, and the tick handler compares it by
     * identity, so swapping in an equal but different stack still counts as letting go. elapsed
     * counts ticks that passed every check.
     */
    private static final class Ritual {
        final ItemStack blade;
        final Vec3 start;
        final int durationTicks;
        int elapsed;

        Ritual(ItemStack blade, Vec3 start, int durationTicks) {
            this.blade = blade;
            this.start = start;
            this.durationTicks = durationTicks;
        }
    }

    private ForgingRitual() {
    }

    /**
     * Validate preconditions and start a ritual. On success the whetstone is
     * committed to the burn — it breaks whether the ritual completes or fails.
     * @return true if the ritual began
     */
    public static boolean tryStart(ServerPlayer player) {
        // Returns before any message or check, so a repeated start attempt during a ritual is
        // silently ignored.
        if (RITUALS.containsKey(player.m_20148_())) return false;

        // Checks run in a fixed order and only the first failing one is reported, in red.
        String problem = problem(player);
        if (problem != null) {
            player.m_5661_(Component.m_237113_(problem).m_130940_(ChatFormatting.RED), true);
            return false;
        }

        int seconds = ValroRaConfig.RITUAL_SECONDS.get();
        // Seconds become ticks here, for example 30 seconds gives 600 ticks; the start position is
        // the anchor for the stance check.
        RITUALS.put(player.m_20148_(), new Ritual(player.m_21205_(), player.m_20182_(), seconds * 20));

        player.m_213846_(Component.m_237113_("The forging begins. Keep your Haki flowing, stay still and don't get hit for " + seconds + " seconds...")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11736_, SoundSource.PLAYERS, 1.0F, 0.5F);
        return true;
    }

    /** Why this player cannot start a ritual right now, or null if they can. */
    private static String problem(ServerPlayer player) {
        if (!ValroRaConfig.RITUAL_ENABLED.get()) return "The forging ritual is disabled on this server.";
        ItemStack blade = player.m_21205_();
        if (!BlackData.isBladeCandidate(blade)) return "Hold the blade you want to forge in your main hand.";
        if (BlackData.isBlackBlade(blade)) return "This blade is already a Black Blade.";
        if (!Progression.canDoRitual(player)) {
            return "Your Busoshoku Haki isn't strong enough for this ritual (needs "
                    + (int) Math.ceil(ValroRaConfig.RITUAL_BUSOSHOKU.get())
                    + ", you have " + (int) Progression.busoshoku(player) + ").";
        }

        // The minimum is a fraction of the forge threshold, for example 0.5 × 1000 = 500; a blade
        // with no data counts as 0 progress.
        double needed = ValroRaConfig.RITUAL_MIN_PROGRESS.get() * ValroRaConfig.FORGE_THRESHOLD.get();
        BlackData data = BlackData.bladeIfPresent(blade);
        double progress = data == null ? 0 : data.progress();
        if (progress < needed) {
            return "This blade isn't ready. It needs " + (int) needed + " Black Blade progress first (has " + (int) progress + ").";
        }

        if (!HakiHelper.hasImbuingActive(player)) return "Imbue the blade with Busoshoku Haki first.";
        if (!player.m_6144_()) return "Sneak while using the whetstone to begin the ritual.";
        return null;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Handles only the END phase and server players, so each ritual advances once per tick.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        Ritual ritual = RITUALS.get(player.m_20148_());
        if (ritual == null) return;

        // Each failed check calls fail and returns, so the counter never advances on a failing
        // tick.
        if (player.m_21205_() != ritual.blade) { fail(player, ritual, "You let go of the blade."); return; }
        if (!player.m_21206_().m_150930_(ModItems.KOKUTO_WHETSTONE.get())) { fail(player, ritual, "You let go of the whetstone."); return; }
        // Releasing sneak, or drifting from the recorded start position beyond the 1.0 limit, ends
        // the ritual.
        if (!player.m_6144_() || player.m_20182_().m_82557_(ritual.start) > 1.0) { fail(player, ritual, "You broke your stance."); return; }
        if (!HakiHelper.hasImbuingActive(player)) { fail(player, ritual, "Your Haki faltered."); return; }

        ritual.elapsed++;
        ServerLevel level = player.m_284548_();
        // Particles every 10 ticks, the countdown every 20 and a sound every 100, all keyed off
        // the same counter.
        if (ritual.elapsed % 10 == 0) {
            level.m_8767_(ParticleTypes.f_123762_, player.m_20185_(), player.m_20186_() + 1.2, player.m_20189_(), 6, 0.5, 0.4, 0.5, 0.01);
            level.m_8767_(ParticleTypes.f_123809_, player.m_20185_(), player.m_20186_() + 1.2, player.m_20189_(), 10, 0.6, 0.6, 0.6, 0.5);
        }
        if (ritual.elapsed % 20 == 0) {
            // Integer division rounds down: with 600 ticks, elapsed 580 shows 1s and elapsed 600
            // shows 0s on the same tick that succeed runs.
            int remaining = (ritual.durationTicks - ritual.elapsed) / 20;
            player.m_5661_(Component.m_237113_("Forging... " + remaining + "s").m_130940_(ChatFormatting.DARK_GRAY), true);
        }
        if (ritual.elapsed % 100 == 0) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11668_, SoundSource.PLAYERS, 0.5F, 0.6F);
        }

        // Uses >= so completion happens on the tick the counter reaches the duration.
        if (ritual.elapsed >= ritual.durationTicks) {
            succeed(player, ritual);
        }
    }

    /**
     * HIGHEST priority with receiveCanceled means a hit still breaks the ritual even if another
     * handler cancels the damage.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onHurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            Ritual ritual = RITUALS.get(player.m_20148_());
            if (ritual != null) fail(player, ritual, "You were struck and lost your focus.");
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Removes the ritual with no whetstone loss and no progress penalty.
        RITUALS.remove(event.getEntity().m_20148_());
    }

    private static void succeed(ServerPlayer player, Ritual ritual) {
        // Removing first prevents a later tick or hurt event from also calling fail on this
        // ritual.
        RITUALS.remove(player.m_20148_());
        // The tick that called this has just confirmed the whetstone is in the offhand, so this
        // takes one from that stack.
        player.m_21206_().m_41774_(1);

        BlackData data = BlackData.blade(ritual.blade);
        // Top up progress to the forge threshold.
        double topUp = Math.max(0, ValroRaConfig.FORGE_THRESHOLD.get() - data.progress());
        HakiRank newRank = data.addProgress(topUp);
        // A non-null rank from addProgress triggers the rank-up handling.
        if (newRank != null) {
            Progression.onRankUp(player, data, ritual.blade, newRank);
        }
        player.m_5661_(Component.m_237113_("The forging is complete.").m_130940_(ChatFormatting.DARK_GRAY), true);
    }

    private static void fail(ServerPlayer player, Ritual ritual, String reason) {
        RITUALS.remove(player.m_20148_());

        // Break a whetstone: the offhand one if present, otherwise the first one in the inventory.
        ItemStack offhand = player.m_21206_();
        // The ritual may have failed because the whetstone left the offhand, so the first
        // whetstone slot in the inventory is used instead; with none, nothing is consumed.
        if (!offhand.m_150930_(ModItems.KOKUTO_WHETSTONE.get())) {
            Inventory inv = player.m_150109_();
            for (int i = 0; i < inv.m_6643_(); i++) {
                if (inv.m_8020_(i).m_150930_(ModItems.KOKUTO_WHETSTONE.get())) {
                    inv.m_8020_(i).m_41774_(1);
                    break;
                }
            }
        } else {
            offhand.m_41774_(1);
        }

        BlackData data = BlackData.bladeIfPresent(ritual.blade);
        // Black Blades and blades without data keep their progress. Otherwise the penalty is a
        // fraction of the threshold, for example 0.1 × 1000 = 100, taking 640 down to 540.
        if (data != null && !BlackData.isBlackBlade(ritual.blade)) {
            data.setProgress(data.progress() - ValroRaConfig.RITUAL_FAIL_PENALTY.get() * ValroRaConfig.FORGE_THRESHOLD.get());
        }

        player.m_213846_(Component.m_237113_(reason + " The whetstone cracks apart and the blade loses some of its strength.")
                .m_130940_(ChatFormatting.RED));
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11983_, SoundSource.PLAYERS, 1.0F, 0.5F);
    }

    public static boolean isForging(Player player) {
        return RITUALS.containsKey(player.m_20148_());
    }
}
