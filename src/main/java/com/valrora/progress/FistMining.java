package com.valrora.progress;

import com.valrora.config.ValroRaConfig;
import com.valrora.data.BlackData;
import com.valrora.data.HakiRank;
import com.valrora.network.ClientFistCache;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Tier;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.TierSortingRegistry;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Miner's Haki — a ranked bare fist mines like a pickaxe of a configured tier, with a rank-scaled
 * speed multiplier and fortune level from {@link ValroRaConfig}.
 */
@Mod.EventBusSubscriber(modid = "valrora")
public final class FistMining {

    private FistMining() {}

    /** The tier this rank mines as, or {@code null} while the feature is off or the rank is NONE. */
    @Nullable
    public static ResourceLocation tierName(HakiRank rank) {
        List<? extends String> ladder = ValroRaConfig.FIST_PICKAXE_TIERS.get();
        if (!ValroRaConfig.FIST_MINING.get() || rank == HakiRank.NONE || ladder.isEmpty()) return null;
        // Indexed by rank.ordinal() - 1, clamped to the last entry.
        String name = ladder.get(Math.min(rank.ordinal() - 1, ladder.size() - 1))
                .trim().toLowerCase(Locale.ROOT);
        // A bare name gets the minecraft namespace, so "iron" becomes "minecraft:iron" and
        // "mod:steel" stays as it is.
        return ResourceLocation.m_135820_(name.contains(":") ? name : "minecraft:" + name);
    }

    /** Mining speed multiplier for this rank. */
    public static float speed(HakiRank rank) {
        // Unlike fortune, speed is not gated by FIST_MINING. It only takes effect where tier() is
        // non-null.
        return (float) ValroRaConfig.perRank(
                ValroRaConfig.FIST_MINING_SPEED.get(), rank.ordinal());
    }

    /** Fortune level for this rank; 0 while fist mining is off. */
    public static int fortune(HakiRank rank) {
        return ValroRaConfig.FIST_MINING.get()
                ? (int) ValroRaConfig.perRank(ValroRaConfig.FIST_FORTUNE.get(), rank.ordinal())
                : 0;
    }

    /** The client reads the synced cache; the server reads the player's fist data. */
    private static HakiRank rank(Player player) {
        return player.m_9236_().f_46443_ ? ClientFistCache.rank() : BlackData.fist(player).rank();
    }

    /** The tier this player mines as, only while the main hand is empty. */
    @Nullable
    public static Tier tier(Player player) {
        if (!player.m_21205_().m_41619_()) return null;
        // The client uses the synced tier name instead of deriving it from its cached rank.
        ResourceLocation name = player.m_9236_().f_46443_
                ? ClientFistCache.tier() : tierName(rank(player));
        // A name with no registered tier yields null, so there is then no harvest or speed change.
        return name == null ? null : TierSortingRegistry.byName(name);
    }

    public static float speed(Player player) {
        // This overload does no empty-hand check; onBreakSpeed only reaches it after tier()
        // returned non-null.
        return player.m_9236_().f_46443_ ? ClientFistCache.miningSpeed() : speed(rank(player));
    }

    public static int fortune(Player player) {
        // There is no client branch here; the fist data is always read directly.
        return player.m_21205_().m_41619_() ? fortune(BlackData.fist(player).rank()) : 0;
    }

    /** A bare fist harvests pickaxe-mineable blocks its tier is correct for. */
    @SubscribeEvent
    public static void onHarvestCheck(PlayerEvent.HarvestCheck event) {
        // This handler only ever grants harvesting and never revokes it.
        if (event.canHarvest()) return;
        BlockState state = event.getTargetBlock();
        Tier tier = tier(event.getEntity());
        if (tier != null && state.m_204336_(BlockTags.f_144282_)
                && TierSortingRegistry.isCorrectTierForDrops(tier, state))
            event.setCanHarvest(true);
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        Tier tier = tier(player);
        // Only pickaxe-mineable blocks are sped up.
        if (tier == null || !event.getState().m_204336_(BlockTags.f_144282_)) return;
        // Taking the max keeps a higher speed set by another handler. An original speed of 1.0
        // with a multiplier of 4 gives 4.
        event.setNewSpeed(Math.max(event.getNewSpeed(), event.getOriginalSpeed() * speed(player)));
    }

    /** The flavour line with speed and, when granted, fortune. */
    @Nullable
    public static MutableComponent describe(HakiRank rank) {
        ResourceLocation tier = tierName(rank);
        if (tier == null) return null;

        // Only the path is used and the namespace is dropped, so "minecraft:iron" becomes "Iron".
        String name = tier.m_135815_().substring(0, 1).toUpperCase(Locale.ROOT)
                + tier.m_135815_().substring(1);
        // Whole numbers without decimals, otherwise one decimal place.
        float speed = speed(rank);
        // A speed of 3.0 shows as "3", and 2.5 shows as "2.5".
        String number = speed == Math.floor(speed)
                ? String.valueOf((int) speed) : String.format(Locale.ROOT, "%.1f", speed);

        int fortune = fortune(rank);
        // A fortune above V is shown as digits, so 7 shows as "7".
        String addendum = "speed " + number
                + (fortune > 0 ? ", Fortune " + (fortune < ROMAN.length ? ROMAN[fortune] : fortune) : "");

        // "an" before a name starting with a vowel.
        String article = "AEIOU".indexOf(name.charAt(0)) >= 0 ? "an " : "a ";
        return Component.m_237113_("mine like " + article + name + " pickaxe ")
                .m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_("(" + addendum + ")").m_130940_(ChatFormatting.DARK_GRAY));
    }

    /**
     * Index 0 is never shown, because a fortune of 0 adds no text.
     */
    private static final String[] ROMAN = {"", "I", "II", "III", "IV", "V"};

    /** Short form of {@link #describe} without the speed; {@code null} when there is no tier. */
    public static MutableComponent brief(HakiRank rank) {
        ResourceLocation tier = tierName(rank);
        if (tier == null) return null;

        String name = tier.m_135815_().substring(0, 1).toUpperCase(Locale.ROOT)
                + tier.m_135815_().substring(1);
        String article = "AEIOU".indexOf(name.charAt(0)) >= 0 ? "an " : "a ";
        int fortune = fortune(rank);
        // The brief form leaves the fortune as the only addendum, with no brackets.
        String addendum = fortune > 0
                ? ", Fortune " + (fortune < ROMAN.length ? ROMAN[fortune] : fortune)
                : "";
        return Component.m_237113_("Mine like " + article + name + " pickaxe").m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(addendum).m_130940_(ChatFormatting.DARK_GRAY));
    }
}
