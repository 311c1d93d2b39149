/*
 * Turns the state of a Kokuto forge and its viewer into one ForgeStatusPacket for the forge
 * screen. status picks which action the blade side offers (calm, trial or ritual) and which the
 * fist side offers (trial or awakening). It fills each side with pass/fail checks from the
 * matching checks method. bladeLines and fistLines build the descriptive text, and both finish
 * through nextStep. bar and curseBar give 0-to-1 fill fractions, or -1 to hide a bar. Nothing is
 * cached: every call reads the forge, the blade stack and the player's data afresh.
 */
package com.valrora.forge;

import com.valrora.compat.HakiReworkLink;
import com.valrora.config.ValroRaConfig;
import com.valrora.curse.CurseText;
import com.valrora.curse.CurseType;
import com.valrora.curse.CursedBlade;
import com.valrora.curse.Curses;
import com.valrora.data.BlackData;
import com.valrora.data.HakiRank;
import com.valrora.item.ModItems;
import com.valrora.network.ForgeStatusPacket;
import com.valrora.progress.FistMining;
import com.valrora.progress.Progression;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import xyz.pixelatedw.mineminenomi.abilities.haki.HakiHelper;

/** Builds the forge popup lines and stage checks. */
public final class ForgeInfo {

    /**
     * Action codes travel in the packet as plain ints, so the screen reading it must use these
     * same values; ACTION_NONE pairs with an empty check list.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_RITUAL = 1;
    /** Rank trial for the blade or for the player's fists. */
    public static final int ACTION_TRIAL = 2;
    /** Calming a cursed blade. */
    public static final int ACTION_CALM = 3;
    /** Forcing sleeping Haki awake (Awakening trial). */
    public static final int ACTION_AWAKEN = 4;

    /**
     * Only static helpers live here, so the constructor is private and never called.
     */
    private ForgeInfo() {
    }

    /** True when every stage check passes. */
    public static boolean allOk(List<ForgeStatusPacket.Check> checks) {
        // An empty list counts as passed, since allMatch is true when there are no elements.
        return checks.stream().allMatch(ForgeStatusPacket.Check::ok);
    }

    /**
     * Conditions for forging an unranked blade by ritual. The first three checks are added only
     * when they fail, so an allowed, unsealed, uncursed blade shows none of them; the rest are
     * always listed with their own pass flag.
     */
    public static List<ForgeStatusPacket.Check> ritualChecks(
            KokutoForgeBlockEntity forge, ServerPlayer viewer) {
        List<ForgeStatusPacket.Check> out = new ArrayList<>();
        var blade = forge.blade();
        BlackData bd = BlackData.bladeIfPresent(blade);
        // The ritual asks for only a share of the forge threshold: a minimum of 0.5 and a
        // threshold of 1,000 would give 500. With no blade data, progress counts as 0.
        double need = ValroRaConfig.RITUAL_MIN_PROGRESS.get() * ValroRaConfig.FORGE_THRESHOLD.get();
        double prog = bd == null ? 0 : bd.progress();
        if (!ValroRaConfig.RITUAL_ENABLED.get())
            out.add(new ForgeStatusPacket.Check(Component.m_237113_("Ritual enabled on this server"), false));
        if (Progression.infusedBlocksBlade(blade))
            out.add(new ForgeStatusPacket.Check(Component.m_237113_("No Devil Fruit sealed in the blade"), false));
        if (CursedBlade.isCursed(blade))
            out.add(new ForgeStatusPacket.Check(Component.m_237113_("No curse on the blade"), false));
        out.add(new ForgeStatusPacket.Check(
                Component.m_237113_("Blade progress " + whole(prog) + " / " + whole(need)), prog >= need));
        // The shown Haki is cut to an int and the need rounded up, but pass/fail comes from
        // canDoRitual, not from these two numbers.
        out.add(new ForgeStatusPacket.Check(
                Component.m_237113_("Busoshoku Haki " + (int) Progression.busoshoku(viewer) + " / "
                        + (int) Math.ceil(ValroRaConfig.RITUAL_BUSOSHOKU.get())),
                Progression.canDoRitual(viewer)));
        // Passes as soon as the forge reports at least one whetstone offered.
        out.add(new ForgeStatusPacket.Check(Component.m_237113_("Kokuto Whetstone offered"),
                forge.offered(new ItemStack(
                        ModItems.KOKUTO_WHETSTONE.get())) > 0));
        out.add(new ForgeStatusPacket.Check(Component.m_237113_("Busoshoku Imbuing active"),
                HakiHelper.hasImbuingActive(viewer)));
        // The player must be within RITUAL_REACH of the forge's position; calmingChecks uses the
        // same reach rule.
        out.add(new ForgeStatusPacket.Check(Component.m_237113_("Standing by the forge"),
                viewer.m_20182_().m_82554_(Vec3
                        .m_82512_(forge.m_58899_())) <= KokutoForgeBlockEntity.RITUAL_REACH));
        return out;
    }

    /** Checks for calming a cursed blade. */
    public static List<ForgeStatusPacket.Check> calmingChecks(
            KokutoForgeBlockEntity forge, ServerPlayer viewer) {
        List<ForgeStatusPacket.Check> out = new ArrayList<>();
        var curse = CursedBlade.of(forge.blade());
        // Unlike the ritual's curse check, this one is always listed and passes only when
        // CursedBlade.of finds a curse.
        out.add(new ForgeStatusPacket.Check(Component.m_237113_("A cursed blade on the forge"), curse != null));
        // Calming and rank trials gate on canEarn with MIN_BUSOSHOKU, not on the ritual's own Haki
        // setting.
        out.add(new ForgeStatusPacket.Check(
                Component.m_237113_("Busoshoku Haki " + (int) Progression.busoshoku(viewer) + " / "
                        + (int) Math.ceil(ValroRaConfig.MIN_BUSOSHOKU.get())),
                Progression.canEarn(viewer)));
        // The offering config string is parsed again on each call. Each wanted stack gets one
        // check, and the shown count is capped at the required size, so 10 offered of 4 reads 4/4.
        for (ItemStack want
                : Trials.parseItems(ValroRaConfig.CALMING_OFFERING.get())) {
            int have = forge.offered(want);
            out.add(new ForgeStatusPacket.Check(
                    Component.m_237113_("Offer " + Math.min(have, want.m_41613_()) + "/" + want.m_41613_() + " ")
                            .m_7220_(want.m_41786_()), have >= want.m_41613_()));
        }
        out.add(new ForgeStatusPacket.Check(Component.m_237113_("Busoshoku Imbuing active"),
                HakiHelper.hasImbuingActive(viewer)));
        out.add(new ForgeStatusPacket.Check(Component.m_237113_("Standing by the forge"),
                viewer.m_20182_().m_82554_(Vec3
                        .m_82512_(forge.m_58899_())) <= KokutoForgeBlockEntity.RITUAL_REACH));
        return out;
    }

    /** Checks for the next rank trial of a blade or of the player's fists. */
    public static List<ForgeStatusPacket.Check> trialChecks(
            KokutoForgeBlockEntity forge, ServerPlayer viewer,
            BlackData bd) {
        List<ForgeStatusPacket.Check> out = new ArrayList<>();
        // The trial is always for the rank directly after the current one, found by ordinal + 1.
        HakiRank target = HakiRank.of(bd.rank().ordinal() + 1);
        Trials.Trial trial = Trials.forRank(target);
        out.add(new ForgeStatusPacket.Check(
                Component.m_237113_("Busoshoku Haki " + (int) Progression.busoshoku(viewer) + " / "
                        + (int) Math.ceil(ValroRaConfig.MIN_BUSOSHOKU.get())),
                Progression.canEarn(viewer)));
        for (ItemStack want : trial.offering()) {
            int have = forge.offered(want);
            out.add(new ForgeStatusPacket.Check(
                    Component.m_237113_("Offer " + Math.min(have, want.m_41613_()) + "/" + want.m_41613_()
                            + " ").m_7220_(want.m_41786_()), have >= want.m_41613_()));
        }
        // extra milestone check from the Haki rework link, if it has one
        var missing = HakiReworkLink.milestoneCheck(viewer, bd.fist, target);
        // A null result adds nothing, and the list then passes on Haki, offerings and difficulty
        // alone.
        if (missing != null) out.add(missing);
        // The pass flag comes from the forge's own trialsPossible test.
        out.add(new ForgeStatusPacket.Check(Component.m_237113_("Difficulty above Peaceful"),
                forge.trialsPossible()));
        return out;
    }

    /** Checks for the Awakening trial. */
    public static List<ForgeStatusPacket.Check> awakeningChecks(
            KokutoForgeBlockEntity forge, ServerPlayer viewer) {
        // There is no Haki check here, in line with the fist text saying the Awakening trial needs
        // no Haki; only offerings and difficulty count.
        List<ForgeStatusPacket.Check> out = new ArrayList<>();
        for (ItemStack want : Trials.awakening().offering()) {
            int have = forge.offered(want);
            out.add(new ForgeStatusPacket.Check(
                    Component.m_237113_("Offer " + Math.min(have, want.m_41613_()) + "/" + want.m_41613_()
                            + " ").m_7220_(want.m_41786_()), have >= want.m_41613_()));
        }
        out.add(new ForgeStatusPacket.Check(Component.m_237113_("Difficulty above Peaceful"),
                forge.trialsPossible()));
        return out;
    }

    /** Blade line set: its rank, what it is worth and what comes next. */
    private static List<Component> bladeLines(KokutoForgeBlockEntity forge) {
        List<Component> lines = new ArrayList<>();
        ItemStack blade = forge.blade();
        // An empty slot gets only the three hint lines, and no blade data is read.
        if (blade.m_41619_()) {
            lines.add(Component.m_237113_("Lay a blade on the forge.").m_130940_(ChatFormatting.GRAY));
            lines.add(Component.m_237113_("Unforged blades can be forged here; Black Blades")
                    .m_130940_(ChatFormatting.DARK_GRAY));
            lines.add(Component.m_237113_("face their rank trials here.")
                    .m_130940_(ChatFormatting.DARK_GRAY));
            return lines;
        }
        BlackData bd = BlackData.bladeIfPresent(blade);
        // A blade with no Black Blade data is treated as rank NONE with zero progress.
        HakiRank rank = bd == null ? HakiRank.NONE : bd.rank();
        double prog = bd == null ? 0 : bd.progress();
        var cursed = CursedBlade.of(blade);
        if (cursed != null) {
            // Without a level the clock falls back to 0, and that value decides whether a calm
            // still counts as running.
            cursedLines(lines, blade, cursed, forge.m_58904_() == null
                    ? 0L : forge.m_58904_().m_46467_());
            return lines;
        }
        lines.add(blade.m_41786_().m_6881_().m_130944_(
                rank == HakiRank.NONE ? ChatFormatting.WHITE : rank.color,
                ChatFormatting.BOLD));
        // This runs after the name line, so a sealed blade still shows its name but no rank, bonus
        // or next-step text.
        if (Progression.infusedBlocksBlade(blade)) {
            // a sealed Devil Fruit blocks the blade for good
            lines.add(Component.m_237113_("A Devil Fruit is sealed inside.")
                    .m_130940_(ChatFormatting.RED));
            lines.add(Component.m_237113_("This blade can never turn black.")
                    .m_130940_(ChatFormatting.RED));
            return lines;
        }
        var power = Component.m_237113_(rank == HakiRank.NONE
                ? "Unforged" : rank.displayName(false)).m_130940_(rank.color);
        // The damage bonus is read per rank by ordinal; percent rounds it, so 0.125 shows as 13%.
        if (rank != HakiRank.NONE) power.m_7220_(Component.m_237113_(" · +"
                + percent(ValroRaConfig.perRank(ValroRaConfig.BLADE_DAMAGE_BONUS.get(), rank.ordinal()))
                + " damage, +"
                + percent(ValroRaConfig.LOGIA_BONUS.get()) + " vs Logia")
                .m_130940_(ChatFormatting.GRAY));
        lines.add(power);
        // Kills and forger only show once the blade is ranked; the forger part is dropped when no
        // name is stored.
        if (rank != HakiRank.NONE)
            lines.add(Component.m_237113_(bd.kills() + " kills"
                    + (bd.forgerName() != null ? " · forged by " + bd.forgerName() : ""))
                    .m_130940_(ChatFormatting.DARK_GRAY));
        // false makes nextStep use blade names and blade trial wording.
        nextStep(lines, bd, rank, prog, false);
        return lines;
    }

    /** Fist line set: what your hands are worth and what comes next. */
    private static List<Component> fistLines(ServerPlayer viewer) {
        List<Component> lines = new ArrayList<>();
        BlackData fd = BlackData.fist(viewer);
        // Rank is read straight away, so fist data is treated as always present, unlike the
        // blade's optional data.
        HakiRank rank = fd.rank();
        // The title switches from Your fists to Black Fists at the first rank, taking that rank's
        // colour.
        lines.add(Component.m_237113_(rank == HakiRank.NONE
                ? "Your fists" : "Black Fists").m_130944_(
                        rank == HakiRank.NONE
                                ? ChatFormatting.WHITE : rank.color,
                        ChatFormatting.BOLD));
        var power = Component.m_237113_(rank == HakiRank.NONE
                ? "Not awakened" : rank.displayName(true)).m_130940_(rank.color);
        if (rank != HakiRank.NONE)
            power.m_7220_(Component.m_237113_(" · +"
                    + percent(ValroRaConfig.perRank(ValroRaConfig.FIST_DAMAGE_BONUS.get(), rank.ordinal()))
                    + " damage · " + fd.kills() + " kills")
                    .m_130940_(ChatFormatting.GRAY));
        lines.add(power);
        // sleeping Haki can be forced awake by the Awakening trial
        if (HakiReworkLink.hasSleepingHaki(viewer)) {
            lines.add(Component.m_237113_("Your Haki still sleeps. The forge can force it awake:")
                    .m_130940_(ChatFormatting.GOLD));
            lines.add(Component.m_237113_("win the Awakening trial, any weapon, no Haki needed.")
                    .m_130940_(ChatFormatting.GRAY));
        }
        // mining summary for ranked fists
        var fistMining = rank == HakiRank.NONE
                ? null : FistMining.brief(rank);
        if (fistMining != null) lines.add(fistMining);
        // true makes labels use fist names and the trial text speak of bare hands.
        nextStep(lines, fd, rank, fd.progress(), true);
        return lines;
    }

    /** Adds the line about the next rank or the trial that is ready. */
    private static void nextStep(List<Component> lines,
                                 BlackData bd, HakiRank rank,
                                 double prog, boolean fist) {
        // At the top rank nothing more is worked out, since there is no next rank to look up.
        if (rank.isMax()) {
            lines.add(Component.m_237113_("The highest rank. Its legend only grows.")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
            return;
        }
        HakiRank next = HakiRank.of(rank.ordinal() + 1);
        // need is the progress threshold of the next rank, indexed by that rank's ordinal.
        double need = ValroRaConfig.rankThreshold(next.ordinal());
        // gated only changes the wording of the fallback line, adding that a trial follows the
        // threshold.
        boolean gated = Trials.gated(fist, rank);
        // A ready trial wins over both other texts. Data is null for a blade never forged, which
        // skips this branch.
        if (bd != null && Trials.readyForTrial(bd)) {
            Trials.Trial trial = Trials.forRank(next);
            lines.add(Component.m_237113_("Ready for the " + next.displayName(fist) + " trial!")
                    .m_130944_(next.color, ChatFormatting.BOLD));
            lines.add(Component.m_237113_("Defeat " + enemies(trial) + " within " + trial.seconds()
                    + "s, " + (fist ? "bare-handed with Hardening." : "with this blade and Imbuing."))
                    .m_130940_(ChatFormatting.GRAY));
        } else if (rank == HakiRank.NONE && !fist) {
            // Only unforged blades reach here. The ritual figure is the threshold times
            // RITUAL_MIN_PROGRESS, so 1,000 and 0.5 read Forges at 1,000 by battle, or here at
            // 500.
            lines.add(Component.m_237113_("Forges at " + whole(need) + " by battle, or here at "
                    + whole(need * ValroRaConfig.RITUAL_MIN_PROGRESS.get()) + " with a whetstone.")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        } else {
            lines.add(Component.m_237113_("Next: " + next.displayName(fist) + " at " + whole(need)
                    + (gated ? ", then a trial here." : "."))
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
    }

    /** The trial's enemies as a readable list. */
    private static String enemies(Trials.Trial trial) {
        List<String> parts = new ArrayList<>();
        for (Trials.Enemy enemy : trial.enemies())
            parts.add(enemy.count() + " " + enemy.type().m_20676_().getString());
        // Below two parts there is nothing to join with and: one enemy stands alone and none gives
        // an empty string. Three give A, B and C.
        if (parts.size() < 2) return String.join("", parts);
        return String.join(", ", parts.subList(0, parts.size() - 1))
                + " and " + parts.get(parts.size() - 1);
    }

    /** Lines for a cursed blade: type, level, blood, upside, price and
     *  calm state. */
    private static void cursedLines(List<Component> lines,
                                     ItemStack blade,
                                     CursedBlade cursed, long now) {
        CurseType type = cursed.type();
        // The blade name is copied before styling, so the stack's own name component is not
        // restyled.
        lines.add(blade.m_41786_().m_6881_().m_130948_(type.style(true)));
        // Blood toward the next level shows only below level 3; from level 3 the text says it can
        // grow no further.
        lines.add(Component.m_237113_(type.displayName + " " + CurseType.roman(cursed.level())
                + " · " + CurseType.levelName(cursed.level()))
                .m_130948_(type.style(false)).m_7220_(Component.m_237113_(cursed.level() < 3
                        ? " · blood " + whole(cursed.blood()) + " / "
                        + whole(Curses.levelBlood(cursed.level()))
                        : " · it can grow no further").m_130940_(ChatFormatting.DARK_GRAY)));
        lines.add(CurseText.upside(type, cursed.level()).m_6881_()
                .m_130940_(ChatFormatting.GRAY));
        lines.add(CurseText.price(type, cursed.level()).m_6881_()
                .m_130940_(ChatFormatting.RED));
        // calm(now) decides the branch; the remaining time is calmUntil minus now on the same
        // clock that was passed in.
        lines.add(cursed.calm(now)
                ? Component.m_237113_("Calmed for "
                        + CurseText.calmTime(cursed.calmUntil() - now))
                        .m_130940_(ChatFormatting.DARK_AQUA)
                : Component.m_237113_("Calm: " + ValroRaConfig.CALM_MINUTES.get()
                        + " min without drawbacks")
                        .m_130940_(ChatFormatting.DARK_GRAY));
    }

    /** How full the curse's blood bar is; -1 when it can grow no further. */
    private static float curseBar(CursedBlade cursed) {
        // A levelBlood of zero or less hides the bar. Otherwise the bar is blood over that need,
        // capped at 1, so 150 of 100 fills it.
        double next = Curses.levelBlood(cursed.level());
        return next <= 0 ? -1f : (float) Math.min(1, cursed.blood() / next);
    }

    /** Progress toward the next rank for the bar, or -1 at the max. */
    private static float bar(BlackData bd) {
        // No data or top rank hides the bar; otherwise progress over the next threshold is capped
        // at 1, so 300 of 1,200 gives 0.25.
        if (bd == null || bd.rank().isMax()) return -1f;
        double need = ValroRaConfig.rankThreshold(bd.rank().ordinal() + 1);
        return (float) Math.min(1, bd.progress() / need);
    }

    /** Full popup state for the forge screen. */
    public static ForgeStatusPacket status(KokutoForgeBlockEntity forge, ServerPlayer viewer) {
        ItemStack blade = forge.blade();
        BlackData bd = BlackData.bladeIfPresent(blade);
        int action = ACTION_NONE;
        List<ForgeStatusPacket.Check> checks = List.of();
        // A curse wins over everything. An empty or sealed blade gets no action. A ranked blade
        // offers a trial only when ready, otherwise nothing. An unranked blade gets the ritual.
        if (CursedBlade.isCursed(blade)) {
            action = ACTION_CALM;
            checks = calmingChecks(forge, viewer);
        } else if (!blade.m_41619_() && !Progression.infusedBlocksBlade(blade)) {
            if (bd != null && bd.rank() != HakiRank.NONE) {
                if (Trials.readyForTrial(bd)) {
                    action = ACTION_TRIAL;
                    checks = trialChecks(forge, viewer, bd);
                }
            } else {
                action = ACTION_RITUAL;
                checks = ritualChecks(forge, viewer);
            }
        }
        BlackData fists = BlackData.fist(viewer);
        // The fist side is worked out apart from the blade, so both panels can offer an action at
        // once.
        int fistAction = Trials.readyForTrial(fists) ? ACTION_TRIAL : ACTION_NONE;
        List<ForgeStatusPacket.Check> fistChecks = fistAction == ACTION_TRIAL
                ? trialChecks(forge, viewer, fists) : List.of();
        // no fist trial ready: offer the Awakening trial for sleeping Haki
        if (fistAction == ACTION_NONE
                && HakiReworkLink.hasSleepingHaki(viewer)) {
            fistAction = ACTION_AWAKEN;
            fistChecks = awakeningChecks(forge, viewer);
        }
        // Empty text and a -1 bar stand for no running session.
        Component session = Component.m_237119_();
        float sessionBar = -1f;
        if (forge.isBusy()) {
            // The session owner's name is put in front when one is set.
            String who = forge.sessionPlayer() == null ? "" : forge.sessionPlayer().m_36316_().getName() + ": ";
            if (forge.mode() == KokutoForgeBlockEntity.Mode.RITUAL) {
                // Integer division turns ticks into whole seconds at 20 per second, so 59 ticks
                // shows 2s.
                session = Component.m_237113_(who + "Forging... " + forge.ticksLeft() / 20 + "s")
                        .m_130940_(ChatFormatting.LIGHT_PURPLE);
            } else if (forge.mode() == KokutoForgeBlockEntity.Mode.CALMING) {
                session = Component.m_237113_(who + "Calming the curse... " + forge.ticksLeft() / 20 + "s")
                        .m_130940_(ChatFormatting.DARK_AQUA);
            } else if (forge.mode() == KokutoForgeBlockEntity.Mode.AWAKENING) {
                session = Component.m_237113_(who + "Awakening trial · " + forge.enemiesLeft() + "/"
                        + forge.enemiesTotal() + " left · " + forge.ticksLeft() / 20 + "s")
                        .m_130940_(ChatFormatting.GOLD);
            } else {
                // Any other busy mode is treated as a rank trial; only FIST_TRIAL switches the
                // target name to its fist form.
                boolean fist = forge.mode() == KokutoForgeBlockEntity.Mode.FIST_TRIAL;
                session = Component.m_237113_(who + forge.target().displayName(fist)
                        + " trial · " + forge.enemiesLeft() + "/" + forge.enemiesTotal()
                        + " left · " + forge.ticksLeft() / 20 + "s").m_130940_(forge.target().color);
            }
            // The bar fills as time runs out: 150 of 600 ticks left gives 0.75. A zero duration
            // hides it and avoids dividing by zero.
            sessionBar = forge.duration() == 0 ? -1f : 1f - (float) forge.ticksLeft() / forge.duration();
        }
        // The blade bar follows the same order as the blade lines: sealed hides it, a curse shows
        // blood, otherwise rank progress.
        return new ForgeStatusPacket(forge.m_58899_(), forge.mode().ordinal(), session, sessionBar,
                bladeLines(forge), checks, action,
                Progression.infusedBlocksBlade(blade) ? -1f
                        : CursedBlade.isCursed(blade)
                        ? curseBar(CursedBlade.of(blade)) : bar(bd),
                fistLines(viewer), fistChecks, fistAction, bar(fists));
    }

    private static String whole(double value) {
        // Flooring before the cast makes negatives round down, and US grouping adds commas, so
        // 1234.9 becomes 1,234.
        return String.format(Locale.US, "%,d", (long) Math.floor(value));
    }

    private static String percent(double fraction) {
        // It takes a fraction, not a percent: 0.25 becomes 25%, and 0.005 rounds up to 1%.
        return Math.round(fraction * 100.0) + "%";
    }
}
