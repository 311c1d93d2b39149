/*
 * Turns Haki progress into chat text: gained builds the line for points just earned, and the four
 * hint methods report why a gain was refused. Every hint goes through hint, which drops it when
 * progress display is off or when the same player got any hint within the last five seconds.
 * LAST_HINT holds that per-player time across all hint kinds, so one refusal message silences the
 * others for the cooldown. Messages are delivered through ValroRaNetwork.sendProgress.
 */
package com.valrora.progress;

import com.valrora.config.ValroRaConfig;
import com.valrora.data.BlackData;
import com.valrora.data.HakiRank;
import com.valrora.forge.Trials;
import com.valrora.network.ValroRaNetwork;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

/**
 * Feedback for when progress is earned and for when it can't be earned.
 *
 * <p>The blocked-gain hints are per player and share one cooldown.
 */
public final class ProgressDisplay {
    private static final long HINT_COOLDOWN_MS = 5_000;

    /**
     * Keyed by player UUID; entries are added or overwritten here and never removed.
     */
    private static final Map<UUID, Long> LAST_HINT = new HashMap<>();

    private ProgressDisplay() {
    }

    /** "Black Blade +40,000 kill!" -- with a short bar toward the next rank while below max. */
    public static MutableComponent gained(BlackData data, double points, boolean kill) {
        // data.fist picks both the title and the rank wording used for the trial target.
        HakiRank rank = data.rank();
        String title = data.fist ? "Black Fist" : "Black Blade";
        if (rank != HakiRank.NONE) {
            title += " · " + rank.displayName(data.fist);
        }

        MutableComponent line = Component.m_237113_(title + " ")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD)
                .m_7220_(Component.m_237113_("+" + format(points) + (kill ? " kill!" : ""))
                        .m_130940_(kill ? ChatFormatting.GOLD : ChatFormatting.GREEN));

        // At max rank next is -1, which sends control to the "(max rank)" line unless a trial is
        // ready.
        double next = rank.isMax() ? -1 : ValroRaConfig.rankThreshold(rank.ordinal() + 1);
        // Trial readiness is checked first, so a ready player sees the trial line instead of a
        // full bar.
        if (Trials.readyForTrial(data)) {
            HakiRank target = HakiRank.of(rank.ordinal() + 1);
            return line.m_7220_(Component.m_237113_("  " + whole(data.progress()) + "  ").m_130940_(ChatFormatting.GRAY))
                    .m_7220_(Component.m_237113_("Ready for the " + target.displayName(data.fist) + " trial")
                            .m_130944_(target.color, ChatFormatting.BOLD));
        }
        if (next <= 0) {
            return line.m_7220_(Component.m_237113_("  " + whole(data.progress()) + " (max rank)").m_130940_(ChatFormatting.GRAY));
        }
        // Truncates and caps at 100: 2500 toward 10000 gives 25, and 12000 toward 10000 gives 100.
        int percent = (int) Math.min(100, data.progress() * 100 / next);
        return line
                .m_7220_(Component.m_237113_("  " + bar(percent)).m_130940_(ChatFormatting.DARK_PURPLE))
                .m_7220_(Component.m_237113_(" " + whole(data.progress()) + " / " + whole(next) + " (" + percent + "%)")
                        .m_130940_(ChatFormatting.GRAY));
    }

    public static void tooWeak(ServerPlayer player, double doriki) {
        hint(player, Component.m_237113_("Too weak to strengthen your Haki ("
                        + whole(doriki) + " / " + whole(ValroRaConfig.MIN_TARGET_DORIKI.get()) + " Doriki needed)")
                .m_130940_(ChatFormatting.GRAY));
    }

    public static void hakiTooLow(ServerPlayer player) {
        // Current Haki is truncated while the requirement is rounded up, so 49.7 against 49.2
        // reads "49 / 50".
        hint(player, Component.m_237113_("Your Busoshoku Haki is too weak to forge black steel ("
                        + (int) Progression.busoshoku(player) + " / "
                        + (int) Math.ceil(ValroRaConfig.MIN_BUSOSHOKU.get()) + " needed)")
                .m_130940_(ChatFormatting.GRAY));
    }

    public static void infused(ServerPlayer player) {
        hint(player, Component.m_237113_("A Devil Fruit is sealed in this blade. It can never turn black.")
                .m_130940_(ChatFormatting.GRAY));
    }

    public static void cursed(ServerPlayer player) {
        hint(player, Component.m_237113_("This blade is cursed. It can never turn black.").m_130940_(ChatFormatting.DARK_RED));
    }

    private static void hint(ServerPlayer player, MutableComponent message) {
        if (!ValroRaConfig.SHOW_PROGRESS.get()) {
            return;
        }
        long now = System.currentTimeMillis();
        Long last = LAST_HINT.get(player.m_20148_());
        // A suppressed hint does not refresh the timestamp, so the five-second window counts from
        // the last hint actually sent.
        if (last != null && now - last < HINT_COOLDOWN_MS) {
            return;
        }
        LAST_HINT.put(player.m_20148_(), now);
        ValroRaNetwork.sendProgress(player, message, true);
    }

    private static String bar(int percent) {
        StringBuilder bar = new StringBuilder();
        // Integer division fills one cell per full ten percent: 25 gives 2 of 10 cells, and only
        // 100 fills all ten.
        int filled = percent / 10;
        for (int i = 0; i < 10; i++) {
            bar.append(i < filled ? '█' : '░');
        }
        return bar.toString();
    }

    /** One decimal below 10 points; whole numbers from 10 up. */
    private static String format(double points) {
        // The one-decimal form rounds, so 9.96 shows "10.0" while 10.4 shows "10".
        return points >= 10 ? whole(points) : String.format(Locale.ROOT, "%.1f", points);
    }

    /** Whole number with thousands separators. */
    private static String whole(double value) {
        return String.format(Locale.US, "%,d", (long) Math.floor(value));
    }
}
