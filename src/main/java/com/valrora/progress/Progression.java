package com.valrora.progress;

import com.valrora.config.ValroRaConfig;
import com.valrora.data.BlackData;
import com.valrora.data.HakiRank;
import com.valrora.forge.Trials;
import com.valrora.network.ValroRaNetwork;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import xyz.pixelatedw.mineminenomi.data.entity.devilfruit.DevilFruitCapability;
import xyz.pixelatedw.mineminenomi.data.entity.haki.HakiCapability;
import xyz.pixelatedw.mineminenomi.data.entity.stats.EntityStatsCapability;

/**
 * Black Blade and Black Fist progression: the Haki and Doriki readings, the points a hit
 * or a kill earns, and what happens when a rank is reached.
 */
public final class Progression {

    /** The Infusion mod's mark on an infused weapon: the fruit's item id, and its name. */
    private static final String INFUSED_FRUIT = "InfusedFruit";
    private static final String INFUSED_FRUIT_NAME = "InfusedFruitName";

    /** Stronger targets give up to this many times the points. */
    private static final double MAX_TARGET_FACTOR = 3.0;

    /** Per killer: when each player was last killed by them. */
    private static final Map<UUID, Map<UUID, Long>> PLAYER_KILLS = new HashMap<>();

    private Progression() {
    }

    // --- readings ---------------------------------------------------------

    /** Busoshoku Haki exp, the value /hakiexp and the Haki screen use. */
    public static float busoshoku(ServerPlayer player) {
        // A player without the capability reads as 0, so canEarn and canDoRitual fail unless their
        // thresholds are 0 or less.
        return HakiCapability.get(player).map(h -> h.getBusoshokuHakiExp()).orElse(0F);
    }

    public static boolean canEarn(ServerPlayer player) {
        return busoshoku(player) >= ValroRaConfig.MIN_BUSOSHOKU.get();
    }

    public static boolean canDoRitual(ServerPlayer player) {
        return busoshoku(player) >= ValroRaConfig.RITUAL_BUSOSHOKU.get();
    }

    public static double doriki(LivingEntity entity) {
        return EntityStatsCapability.get(entity).map(s -> s.getDoriki()).orElse(0.0);
    }

    /**
     * How much a target is worth: 0 below the minimum Doriki, else its Doriki over the
     * minimum, up to 3x. Players always count once.
     */
    public static double targetFactor(LivingEntity target) {
        // Checked before Doriki, so any player counts as 1.0, even one with no Doriki at all.
        if (target instanceof Player) return 1.0;
        double min = ValroRaConfig.MIN_TARGET_DORIKI.get();
        double doriki = doriki(target);
        if (doriki < min) return 0.0;
        // The min <= 0 branch avoids dividing by zero. With a minimum of 1,000, a target with
        // 2,500 Doriki gives 2.5, and one with 5,000 is capped at 3.0.
        return min <= 0 ? 1.0 : Math.min(MAX_TARGET_FACTOR, doriki / min);
    }

    public static boolean isLogia(LivingEntity entity) {
        return DevilFruitCapability.get(entity).map(df -> df.isLogia()).orElse(false);
    }

    // --- Infusion ---------------------------------------------------------

    /** A Devil Fruit is infused in this weapon. */
    public static boolean isInfused(ItemStack stack) {
        // An empty stack never counts as infused, whatever its tag holds.
        if (stack.m_41619_()) return false;
        CompoundTag tag = stack.m_41783_();
        // 8 is the NBT id for a string tag, so the fruit id only counts when it is stored as a
        // string, the way SelfTest.infused writes it.
        return tag != null && tag.m_128425_(INFUSED_FRUIT, 8);
    }

    /** An infused weapon can't become a Black Blade while the config says so. */
    public static boolean infusedBlocksBlade(ItemStack stack) {
        return ValroRaConfig.BLOCK_INFUSING_BLACK_BLADES.get() && isInfused(stack);
    }

    /** The infused fruit's name, or its id when no name was kept. */
    public static Component infusedFruitName(ItemStack stack) {
        // Returns an empty name for a weapon that isn't infused, so callers need not check first.
        if (!isInfused(stack)) return Component.m_237113_("");
        // Not null here, because isInfused has just found the fruit key in this tag.
        CompoundTag tag = stack.m_41783_();
        return Component.m_237113_(tag.m_128425_(INFUSED_FRUIT_NAME, 8)
                ? tag.m_128461_(INFUSED_FRUIT_NAME) : tag.m_128461_(INFUSED_FRUIT));
    }

    // --- earning ----------------------------------------------------------

    /** A full-strength hit that counts, for the blade or, with a null stack, the fist. */
    public static void onHit(ServerPlayer player, BlackData data, @Nullable ItemStack blade, LivingEntity target) {
        double base = target instanceof Player
                ? ValroRaConfig.PLAYER_HIT_POINTS.get() : ValroRaConfig.HIT_POINTS.get();
        // For example, a base of 2 against a target factor of 1.5 and a same-target factor of 0.5
        // gives 1.5 points. A zero factor makes gain do nothing.
        double points = base * targetFactor(target) * data.sameTargetFactor(target.m_20148_());
        gain(player, data, blade, points, false);
    }

    /** A kill: nothing for a weak foe, or for a player killed again within the cooldown. */
    public static void onKill(ServerPlayer player, BlackData data, @Nullable ItemStack blade, LivingEntity target) {
        // Only a non-player can give 0 here, because players always count as 1.0.
        double factor = targetFactor(target);
        if (factor <= 0) return;
        double base = ValroRaConfig.KILL_POINTS.get();
        if (target instanceof Player) {
            long now = System.currentTimeMillis();
            // Kept only in memory, so every kill cooldown starts afresh after a server restart.
            Long last = PLAYER_KILLS.computeIfAbsent(player.m_20148_(), u -> new HashMap<>())
                    .put(target.m_20148_(), now);
            // The config gives minutes. For example, 10 minutes is 600,000 ms; the long literal
            // keeps the product from overflowing int.
            if (last != null && now - last < ValroRaConfig.SAME_VICTIM_KILL_COOLDOWN_MINUTES.get() * 60_000L) return;
            base = ValroRaConfig.PLAYER_KILL_POINTS.get();
        }
        // Reached only when the kill counts, so refused repeat player kills are never added to the
        // kill count.
        data.addKill();
        gain(player, data, blade, base * factor, true);
    }

    /** Adds the points, shows them, ranks up, and tells once when a trial is next. */
    private static void gain(ServerPlayer player, BlackData data, @Nullable ItemStack blade, double points, boolean kill) {
        // Zero or negative points return before anything is added, shown or announced.
        if (points <= 0) return;
        // Returns the newly reached rank, or null when no rank was crossed.
        HakiRank rank = data.addProgress(points);
        if (ValroRaConfig.SHOW_PROGRESS.get())
            ValroRaNetwork.sendProgress(player, ProgressDisplay.gained(data, points, kill), false);
        // The rank is handled before the trial check, so that check sees the rank just reached.
        if (rank != null)
            onRankUp(player, data, blade, rank);
        if (Trials.readyForTrial(data) && !data.trialNoticeSent()) {
            // Marked before the message is sent, so the notice goes out only once for this data.
            data.markTrialNoticeSent();
            // The trial is for the rank after the current one.
            HakiRank next = HakiRank.of(data.rank().ordinal() + 1);
            player.m_213846_(Component.m_237113_((data.fist ? "Your fists are" : "Your blade is")
                            + " ready for the " + next.displayName(data.fist) + " trial at a Kokuto Forge.")
                    .m_130944_(next.color, ChatFormatting.ITALIC));
        }
    }

    // --- ranks ------------------------------------------------------------

    /** Reacts to a rank already set: makes the blade black, tells the player, announces. */
    public static void onRankUp(ServerPlayer player, BlackData data, @Nullable ItemStack blade, HakiRank rank) {
        // NONE is never reacted to, so no message or announcement goes out for it.
        if (rank == HakiRank.NONE) return;
        // A null blade means Black Fists, which have no item to change.
        if (blade != null)
            makeBlackBlade(blade, player, data);

        String name = rank.displayName(data.fist);
        // FORGED is the first rank; every later rank gets the "is now" wording instead.
        boolean first = rank == HakiRank.FORGED;
        MutableComponent told = first
                ? Component.m_237113_((data.fist ? "Your fists have" : "Your blade has") + " turned black: " + name + "!")
                : Component.m_237113_("Your " + HakiRank.FORGED.displayName(data.fist) + " is now " + name + "!");
        player.m_213846_(told.m_130944_(rank.color, ChatFormatting.BOLD));

        // The broadcast to the whole server only goes out when ANNOUNCE is on; the player's own
        // message above is always sent.
        if (ValroRaConfig.ANNOUNCE.get()) {
            String who = player.m_36316_().getName();
            String what = first
                    ? who + (data.fist ? " awakened a " : " forged a ") + name + "!"
                    : who + "'s " + HakiRank.FORGED.displayName(data.fist) + " rose to " + name + "!";
            player.f_8924_.m_6846_().m_240416_(Component.m_237113_(what)
                    .m_130944_(rank.color, ChatFormatting.ITALIC), false);
        }
    }

    /** Unbreakable, with that line hidden (the mirror of /blackblade reset); keeps the first forger. */
    public static void makeBlackBlade(ItemStack blade, ServerPlayer player, BlackData data) {
        CompoundTag tag = blade.m_41784_();
        tag.m_128379_("Unbreakable", true);
        // The bit is ORed into HideFlags, so any tooltip parts already hidden stay hidden.
        tag.m_128405_("HideFlags",
                tag.m_128451_("HideFlags") | ItemStack.TooltipPart.UNBREAKABLE.m_41809_());
        // The first forger is kept: later rank-ups by another player don't replace the name.
        if (data.forgerName() == null)
            data.setForger(player);
    }
}
