/*
 * Assembles one HakiStatusPacket from a player's main blade subject and fist data, plus Busoshoku
 * and config limits. status picks the stack to describe: the held stack if it counts as a blade or
 * an infused one, otherwise the best blade found by strongestCarried. A cursed, unsealed blade
 * takes a curse branch with a blood bar and curse lines; any other stack takes the rank branch
 * with bladeLines. Fist lines come from fistLines in both branches. bar, progressText and nextStep
 * all measure progress against the threshold of the rank after the current one, and the class
 * holds no state between calls.
 */
package com.valrora.progress;

import com.valrora.config.ValroRaConfig;
import com.valrora.curse.CurseRegistry;
import com.valrora.curse.CurseText;
import com.valrora.curse.CurseType;
import com.valrora.curse.CurseWarnings;
import com.valrora.curse.CursedBlade;
import com.valrora.curse.Curses;
import com.valrora.data.BlackData;
import com.valrora.data.HakiRank;
import com.valrora.forge.Trials;
import com.valrora.network.HakiStatusPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import xyz.pixelatedw.mineminenomi.config.ServerConfig;

/** Builds the {@link HakiStatusPacket} describing a player's blade and fist progress. */
public final class HakiOverview {
    /**
     * RGB values passed to the style colour setter; SECONDARY is also the colour applied by
     * secondary().
     */
    private static final int INK = 0x3B2716;
    private static final int SECONDARY = 0x6A5A48;

    private HakiOverview() {
    }

    public static HakiStatusPacket status(ServerPlayer player) {
        ItemStack held = player.m_21205_();
        // An infused stack counts as held even if it is not a blade candidate, so a sealed blade
        // in hand is reported as sealed rather than swapped for a carried blade.
        boolean heldBlade = BlackData.isBladeCandidate(held) || Progression.infusedBlocksBlade(held);
        ItemStack shown = heldBlade ? held : strongestCarried(player);
        boolean sealed = Progression.infusedBlocksBlade(shown);

        BlackData fist = BlackData.fist(player);
        List<Component> fistLines = fistLines(fist);
        float hakiLimit = ServerConfig.getHakiExpLimit();

        // Sealed stacks never reach the curse lookup, so the curse branch always sends false for
        // the sealed flag.
        CursedBlade curse = sealed ? null : CursedBlade.of(shown);
        if (curse != null) {
            // A non-positive blood requirement means no further level, so the bar is -1 and the
            // text has no total; for example blood 150 toward 200 gives 0.75 and "150 / 200
            // blood".
            double next = Curses.levelBlood(curse.level());
            return new HakiStatusPacket(
                    shown.m_41777_(), heldBlade, false,
                    curse.type().ordinal(), curse.level(),
                    0, next <= 0 ? -1f : (float) Math.min(1d, curse.blood() / next),
                    next <= 0 ? whole(curse.blood()) + " blood" : whole(curse.blood()) + " / " + whole(next) + " blood",
                    cursedLines(player, curse, heldBlade),
                    fist.rank().ordinal(), bar(fist.rank(), fist.progress()),
                    progressText(fist.rank(), fist.progress()), fistLines,
                    Progression.busoshoku(player),
                    ValroRaConfig.MIN_BUSOSHOKU.get().floatValue(),
                    ValroRaConfig.RITUAL_BUSOSHOKU.get().floatValue(),
                    hakiLimit);
        }

        // With no blade data the rank is NONE and progress is 0, so the bar reads 0 of the first
        // rank's threshold.
        BlackData blade = sealed ? null : BlackData.bladeIfPresent(shown);
        HakiRank bladeRank = blade == null ? HakiRank.NONE : blade.rank();
        double bladeProgress = blade == null ? 0 : blade.progress();
        return new HakiStatusPacket(
                shown.m_41777_(), heldBlade, sealed,
                -1, 0,
                bladeRank.ordinal(), bar(bladeRank, bladeProgress),
                progressText(bladeRank, bladeProgress),
                bladeLines(player, shown, heldBlade, blade, bladeRank),
                fist.rank().ordinal(), bar(fist.rank(), fist.progress()),
                progressText(fist.rank(), fist.progress()), fistLines,
                Progression.busoshoku(player),
                ValroRaConfig.MIN_BUSOSHOKU.get().floatValue(),
                ValroRaConfig.RITUAL_BUSOSHOKU.get().floatValue(),
                hakiLimit);
    }

    /** Fallback inspection subject: the carried blade with the highest damage bonus, then the most progress. */
    private static ItemStack strongestCarried(ServerPlayer player) {
        // bestBonus starts at -1 so the first qualifying stack, even with bonus 0, always replaces
        // the starting constant; if nothing qualifies, that constant is returned.
        ItemStack best = ItemStack.f_41583_;
        double bestBonus = -1;
        double bestProgress = 0;
        // f_35974_ entries come before f_35976_ entries, and on a full tie the earlier stack is
        // kept because only strictly greater values replace the best.
        List<ItemStack> carried = new ArrayList<>(player.m_150109_().f_35974_);
        carried.addAll(player.m_150109_().f_35976_);
        for (ItemStack carriedStack : carried) {
            BlackData data = BlackData.bladeIfPresent(carriedStack);
            // Skips stacks with no blade data, non-candidates and infused stacks, matching what
            // status would refuse to show.
            if (data == null || !BlackData.isBladeCandidate(carriedStack) || Progression.infusedBlocksBlade(carriedStack)) {
                continue;
            }
            CursedBlade curse = CursedBlade.of(carriedStack);
            // An uncursed blade with no progress is not worth showing, but a cursed one is shown
            // even at zero.
            if (curse == null && !data.hasAnyProgress()) {
                continue;
            }
            // Cursed blades rank by curse bonus and blood, others by rank bonus (0 while unranked)
            // and progress, so ties on bonus are broken by progress.
            double bonus = curse != null ? curse.damageBonus() : data.rank() != HakiRank.NONE ? data.damageBonus() : 0;
            double progress = curse != null ? curse.blood() : data.progress();
            if (bonus > bestBonus || (bonus == bestBonus && progress > bestProgress)) {
                best = carriedStack;
                bestBonus = bonus;
                bestProgress = progress;
            }
        }
        return best;
    }

    /**
     * Lines run: carried note, upside, price, remaining calm time if calm, then whether the blade
     * accepts this player, another named bearer, or no one yet.
     */
    private static List<Component> cursedLines(ServerPlayer player, CursedBlade curse, boolean heldBlade) {
        List<Component> lines = new ArrayList<>();
        if (!heldBlade) {
            lines.add(Component.m_237113_("Strongest blade you carry").m_130938_(style ->
                    style.m_178520_(SECONDARY).m_131155_(true)));
        }
        lines.add(CurseText.upside(curse.type(), curse.level()).m_6881_()
                .m_130938_(style -> style.m_178520_(INK)));
        lines.add(CurseText.price(curse.type(), curse.level()).m_6881_()
                .m_130938_(style -> style.m_178520_(0x8E1616)));
        // now comes from the player's level and is compared with calmUntil, so the shown span is
        // calmUntil minus now in the same time units.
        long now = player.m_9236_().m_46467_();
        if (curse.calm(now)) {
            lines.add(Component.m_237113_("Calmed for " + CurseText.calmTime(curse.calmUntil() - now))
                    .m_130938_(style -> style.m_178520_(0x1E6E78)));
        }
        lines.add(curse.accepts(player)
                ? Component.m_237113_("It has accepted you: its price is lighter.")
                .m_130938_(style -> style.m_178520_(0x9C6A08))
                : secondary(curse.bearerName() != null
                ? "It has accepted " + curse.bearerName() + ", not you."
                : "Untested: sneak + use to test fate."));
        return lines;
    }

    /**
     * Returns early for an empty subject, for an infused blade and for an unranked blade; only
     * ranked, uninfused blades reach the bonus, kills and next-step lines.
     */
    private static List<Component> bladeLines(ServerPlayer player, ItemStack blade, boolean heldBlade, BlackData data, HakiRank rank) {
        List<Component> lines = new ArrayList<>();
        if (blade.m_41619_()) {
            lines.add(secondary("Hold a sword in your main hand to see how far it has come."));
            return lines;
        }
        if (!heldBlade) {
            lines.add(Component.m_237113_("Strongest blade you carry").m_130938_(style ->
                    style.m_178520_(SECONDARY).m_131155_(true)));
        }

        // Curse warnings and a sleeping curse come before any progress details.
        List<CurseWarnings.Warning> warnings = CurseWarnings.of(blade);
        for (CurseWarnings.Warning warning : warnings) {
            lines.add(Component.m_237113_(warning.text()).m_130938_(style -> style.m_178520_(warning.type().inkColor)));
        }
        // A lore curse is only looked up when the blade can still be cursed.
        CurseType sleeping = Curses.canBeCursed(blade) ? Curses.loreCurse(blade) : null;
        if (sleeping != null) {
            lines.add(Component.m_237113_("A curse sleeps in this blade: " + sleeping.displayName)
                    .m_130938_(style -> style.m_178520_(sleeping.inkColor)));
        }
        // Prerequisites and the world count only appear when some curse is in play, so ordinary
        // blades stay uncluttered.
        if (!warnings.isEmpty() || sleeping != null) {
            Component blocked = Curses.prerequisites(player, blade);
            if (blocked != null) {
                // Rewrites the prerequisite message's leading phrase so it reads as a continuation
                // of the curse lines above it.
                lines.add(secondary(blocked.getString().replace("The blade stirs, but ", "But ")));
            }
            CurseRegistry registry = CurseRegistry.get(player.f_8924_);
            int max = ValroRaConfig.MAX_CURSED_BLADES.get();
            // A non-positive maximum hides the count line.
            if (max > 0) {
                lines.add(secondary("Cursed blades in this world: " + registry.size() + " / " + max));
            }
        }

        // Infused blades stop here, before any rank or progress text.
        if (Progression.infusedBlocksBlade(blade)) {
            lines.add(Component.m_237113_("Infused with ").m_130938_(style -> style.m_178520_(INK))
                    .m_7220_(Progression.infusedFruitName(blade).m_6881_()
                            .m_130938_(style -> style.m_178520_(0x6E2496).m_131136_(true))));
            lines.add(Component.m_237113_("Its sealed fruit power can never turn black.")
                    .m_130938_(style -> style.m_178520_(0x8E1616)));
            lines.add(secondary("It earns no progress; the Kokuto Forge turns it away."));
            return lines;
        }

        if (rank == HakiRank.NONE) {
            lines.add(Component.m_237113_("Hits and kills with Busoshoku Imbuing on strong foes forge it."));
            // With a threshold of 1000 and a ritual fraction of 0.5 this reads "Black at 1,000, or
            // forged at a Kokuto Forge from 500."
            lines.add(secondary("Black at " + whole(ValroRaConfig.FORGE_THRESHOLD.get())
                    + ", or forged at a Kokuto Forge from "
                    + whole(ValroRaConfig.FORGE_THRESHOLD.get() * ValroRaConfig.RITUAL_MIN_PROGRESS.get()) + "."));
            return lines;
        }

        // For example a bonus of 0.25 prints as "+25% dmg".
        double bonus = ValroRaConfig.perRank(ValroRaConfig.BLADE_DAMAGE_BONUS.get(), rank.ordinal());
        lines.add(Component.m_237113_("+" + percent(bonus) + " dmg, +"
                + percent(ValroRaConfig.LOGIA_BONUS.get()) + " vs Logia"));
        // The forger suffix is only added when a forger name is stored.
        lines.add(secondary(data.kills() + " kills"
                + (data.forgerName() != null ? " · forged by " + data.forgerName() : "")));
        nextStep(lines, data, rank, false);
        return lines;
    }

    private static List<Component> fistLines(BlackData data) {
        List<Component> lines = new ArrayList<>();
        HakiRank rank = data.rank();
        if (rank == HakiRank.NONE) {
            lines.add(Component.m_237113_("Hits and kills bare-handed with Busoshoku Hardening on strong foes harden them."));
            // Unranked fists still get a next-step line; nextStep only shows the "Next" line for
            // an unranked subject when it is a fist.
            nextStep(lines, data, rank, true);
            return lines;
        }
        double bonus = ValroRaConfig.perRank(ValroRaConfig.FIST_DAMAGE_BONUS.get(), rank.ordinal());
        lines.add(Component.m_237113_("+" + percent(bonus) + " damage · " + data.kills() + " kills"));
        MutableComponent mining = FistMining.brief(rank);
        // FistMining.brief can return null, in which case no mining line is added.
        if (mining != null) {
            lines.add(mining.m_130938_(style -> style.m_178520_(SECONDARY)));
        }
        nextStep(lines, data, rank, true);
        return lines;
    }

    /**
     * Order matters: max rank ends with the legend line, then trial readiness wins over the
     * threshold line, which mentions a trial only when Trials.gated holds for this rank.
     */
    private static void nextStep(List<Component> lines, BlackData data, HakiRank rank, boolean fist) {
        if (rank.isMax()) {
            lines.add(Component.m_237113_("The highest rank. Its legend only grows.")
                    .m_130938_(style -> style.m_178520_(rank.inkColor()).m_131155_(true)));
            return;
        }
        // Only reached below max rank, so ordinal + 1 names an existing next rank.
        HakiRank next = HakiRank.of(rank.ordinal() + 1);
        if (Trials.readyForTrial(data)) {
            lines.add(Component.m_237113_("Ready for the " + next.displayName(fist) + " trial!")
                    .m_130938_(style -> style.m_178520_(next.inkColor()).m_131136_(true)));
        } else if (rank != HakiRank.NONE || fist) {
            lines.add(secondary("Next: " + next.displayName(fist) + " at "
                    + whole(ValroRaConfig.rankThreshold(next.ordinal()))
                    + (Trials.gated(fist, rank) ? ", then its trial at a Kokuto Forge." : ".")));
        }
    }

    /**
     * -1 marks "no bar" at max rank, the same value the curse branch sends when no level follows;
     * otherwise it is capped at 1, so 1500 toward 1000 gives 1.0.
     */
    private static float bar(HakiRank rank, double progress) {
        if (rank.isMax()) {
            return -1f;
        }
        return (float) Math.min(1d, progress / ValroRaConfig.rankThreshold(rank.ordinal() + 1));
    }

    private static String progressText(HakiRank rank, double progress) {
        return rank.isMax()
                ? whole(progress)
                : whole(progress) + " / " + whole(ValroRaConfig.rankThreshold(rank.ordinal() + 1));
    }

    private static MutableComponent secondary(String text) {
        return Component.m_237113_(text).m_130938_(style -> style.m_178520_(SECONDARY));
    }

    /**
     * Floors before grouping with US separators: 12345.9 gives "12,345" and -0.5 gives "-1".
     */
    private static String whole(double value) {
        return String.format(Locale.US, "%,d", (long) Math.floor(value));
    }

    /**
     * Rounds half up on the percentage: 0.125 gives Math.round(12.5) = 13, so "13%".
     */
    private static String percent(double fraction) {
        return Math.round(fraction * 100) + "%";
    }
}
