package com.valrora.data;

import com.valrora.config.ValroRaConfig;
import com.valrora.forge.Trials;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import xyz.pixelatedw.mineminenomi.api.helpers.ItemsHelper;

/**
 * NBT access over either a black blade's root tag or the fist state stored in
 * player persistent data. The two share one layout.
 */
public final class BlackData {

    public static final String BLADE_TAG = "ValroRa";
    public static final String FIST_TAG = "ValroRaFist";

    private static final String PROGRESS = "Progress";
    private static final String RANK = "Rank";
    private static final String NEXT = "Next";
    private static final String KILLS = "Kills";
    private static final String LAST_TARGET = "LastTarget";
    private static final String SAME_HITS = "SameHits";
    private static final String FORGER_UUID = "ForgerUUID";
    private static final String FORGER_NAME = "ForgerName";
    private static final String BONUS = "DamageBonus";
    /** Rank ordinal + 1 whose trial offer was already notified; 0 = not yet. */
    private static final String TRIAL_NOTICE = "TrialNotice";
    /** Id of the currently assigned trial. */
    private static final String TRIAL_ID = "TrialId";

    private final CompoundTag tag;
    public final boolean fist;

    private BlackData(CompoundTag tag, boolean fist) {
        this.tag = tag;
        this.fist = fist;
    }

    public static BlackData blade(ItemStack stack) {
        return new BlackData(stack.m_41698_(BLADE_TAG), false);
    }

    @Nullable
    public static BlackData bladeIfPresent(ItemStack stack) {
        CompoundTag root = stack.m_41783_();
        // Read-only path: a stack without the blade tag is left as it is.
        if (root == null || !root.m_128425_(BLADE_TAG, 10)) {
            return null;
        }
        return new BlackData(root.m_128469_(BLADE_TAG), false);
    }

    public static boolean isBlackBlade(ItemStack stack) {
        BlackData data = bladeIfPresent(stack);
        // A blade tag still at NONE does not count as a black blade.
        return data != null && data.rank() != HakiRank.NONE;
    }

    public static BlackData fist(Player player) {
        CompoundTag root = player.getPersistentData();
        // Nested tags are created here so later writes land in the player's persistent data. Forge
        // carries this sub-tag over on respawn.
        if (!root.m_128425_("PlayerPersisted", 10)) {
            root.m_128365_("PlayerPersisted", new CompoundTag());
        }
        CompoundTag persisted = root.m_128469_("PlayerPersisted");
        if (!persisted.m_128425_(FIST_TAG, 10)) {
            persisted.m_128365_(FIST_TAG, new CompoundTag());
        }
        return new BlackData(persisted.m_128469_(FIST_TAG), true);
    }

    public static boolean isBladeCandidate(ItemStack stack) {
        return !stack.m_41619_() && ItemsHelper.isImbuable(stack);
    }

    public double progress() {
        return tag.m_128459_(PROGRESS);
    }

    public HakiRank rank() {
        return HakiRank.of(tag.m_128451_(RANK));
    }

    /** Progress value the next rank needs, or -1 at max rank. */
    public double nextThreshold() {
        // Also -1 when NEXT was never written.
        return tag.m_128441_(NEXT) ? tag.m_128459_(NEXT) : -1;
    }

    public int kills() {
        return tag.m_128451_(KILLS);
    }

    public void addKill() {
        tag.m_128405_(KILLS, kills() + 1);
    }

    @Nullable
    public String forgerName() {
        return tag.m_128441_(FORGER_NAME) ? tag.m_128461_(FORGER_NAME) : null;
    }

    public void setForger(Player player) {
        tag.m_128362_(FORGER_UUID, player.m_20148_());
        tag.m_128359_(FORGER_NAME, player.m_36316_().getName());
    }

    /**
     * Tracks consecutive hits on the same target and returns the falloff factor:
     * full gain up to the free-hit count, then halving per extra hit.
     */
    public double sameTargetFactor(UUID target) {
        // Count is taken before LAST_TARGET is overwritten below; reordering would make every hit
        // look like a repeat.
        int same = target.equals(lastTarget()) ? tag.m_128451_(SAME_HITS) + 1 : 1;
        if (!target.equals(lastTarget())) {
            tag.m_128362_(LAST_TARGET, target);
        }
        tag.m_128405_(SAME_HITS, same);
        int free = ValroRaConfig.SAME_TARGET_FREE_HITS.get();
        // With 2 free hits: hits 1 and 2 give 1.0, hit 3 gives 0.5, hit 4 gives 0.25. A new target
        // resets the count to 1.
        return same <= free ? 1.0 : Math.pow(0.5, same - free);
    }

    @Nullable
    private UUID lastTarget() {
        return tag.m_128403_(LAST_TARGET) ? tag.m_128342_(LAST_TARGET) : null;
    }

    /** Adds progress and ranks up as far as thresholds and trial gates allow. */
    @Nullable
    public HakiRank addProgress(double amount) {
        HakiRank before = rank();
        // Progress never drops below zero, even for a large negative amount.
        double value = Math.max(0, progress() + amount);
        tag.m_128347_(PROGRESS, value);

        HakiRank rank = before;
        // Can climb several ranks in one call, but stops at the first rank Trials.gated holds
        // back, whatever the progress.
        while (!rank.isMax() && value >= ValroRaConfig.rankThreshold(rank.ordinal() + 1)
                && !Trials.gated(fist, rank)) {
            rank = HakiRank.of(rank.ordinal() + 1);
        }
        // Written even when unchanged, so NEXT and the blade bonus always match the current
        // config.
        setRank(rank);
        // Null means no rank change, so callers only announce real rank-ups.
        return rank != before ? rank : null;
    }

    public void setRank(HakiRank rank) {
        tag.m_128405_(RANK, rank.ordinal());
        // The fist skips the damage bonus; only blades carry it.
        tag.m_128347_(NEXT, rank.isMax() ? -1 : ValroRaConfig.rankThreshold(rank.ordinal() + 1));
        if (!fist) {
            refreshDamageBonus();
        }
    }

    /**
     * Writes the flat bonus this blade adds for its rank. Only touches the tag
     * when the value actually changed.
     */
    public void refreshDamageBonus() {
        // Bonus scales with the rank ordinal, so NONE uses index 0.
        double bonus = ValroRaConfig.perRank(ValroRaConfig.BLADE_DAMAGE_BONUS.get(), rank().ordinal());
        if (!tag.m_128441_(BONUS) || tag.m_128459_(BONUS) != bonus) {
            tag.m_128347_(BONUS, bonus);
        }
    }

    public double damageBonus() {
        return tag.m_128459_(BONUS);
    }

    public void setProgress(double progress) {
        tag.m_128347_(PROGRESS, Math.max(0, progress));
        // Rank is not re-evaluated here; only the next threshold is refreshed.
        tag.m_128347_(NEXT, rank().isMax() ? -1 : ValroRaConfig.rankThreshold(rank().ordinal() + 1));
    }

    /** True once the trial offer for the *current* rank has been announced, persisting across reloads. */
    public boolean trialNoticeSent() {
        // Stored as ordinal + 1 so that NONE (stored as 1) differs from the unset value 0.
        return tag.m_128451_(TRIAL_NOTICE) == rank().ordinal() + 1;
    }

    public void markTrialNoticeSent() {
        tag.m_128405_(TRIAL_NOTICE, rank().ordinal() + 1);
    }

    /** Id of the assigned trial, or null when none is assigned. */
    public UUID trialId() {
        return tag.m_128403_(TRIAL_ID) ? tag.m_128342_(TRIAL_ID) : null;
    }

    /** Persists the assigned trial's id; null clears it. */
    public void setTrialId(@Nullable UUID id) {
        if (id == null) {
            tag.m_128473_(TRIAL_ID);
        } else {
            tag.m_128362_(TRIAL_ID, id);
        }
    }

    public boolean hasAnyProgress() {
        return progress() > 0 || rank() != HakiRank.NONE;
    }
}
