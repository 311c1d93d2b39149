package com.valrora.forge;

import com.valrora.ValroRa;
import com.valrora.config.ValroRaConfig;
import com.valrora.data.BlackData;
import com.valrora.data.HakiRank;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The trials between ranks: an offering to consume and mobs to fight, all read from the config.
 */
public final class Trials {

    /** A mob type and how many of it to spawn. */
    public record Enemy(EntityType<?> type, int count) {}

    /**
     * One trial: the offering, the enemies to spawn, the time limit in seconds and the
     * multiplier for the enemies' health.
     */
    public record Trial(HakiRank target, List<ItemStack> offering, List<Enemy> enemies, int seconds, double healthMultiplier) {
        /** Total number of enemies over all groups. */
        public int enemyCount() {
            // An empty enemy list gives 0.
            int n = 0;
            for (Enemy e : enemies) n += e.count();
            return n;
        }
    }

    private Trials() {}

    /** Whether the step up from {@code current} goes through a trial. */
    public static boolean gated(boolean fist, HakiRank current) {
        // The top rank has no step above it, so it is never gated.
        if (current.isMax()) return false;
        // Leaving NONE is gated only for fist users and only by its own switch; TRIALS_ENABLED
        // plays no part in this step.
        if (current == HakiRank.NONE) {
            return fist && ValroRaConfig.FIST_AWAKENING_TRIAL.get();
        }
        return ValroRaConfig.TRIALS_ENABLED.get();
    }

    /** True when the next rank is gated by a trial and the progress has reached its threshold. */
    public static boolean readyForTrial(BlackData data) {
        HakiRank rank = data.rank();
        // The threshold is the next rank's, e.g. at ordinal 1 progress is compared with
        // rankThreshold(2).
        return gated(data.fist, rank) && data.progress() >= ValroRaConfig.rankThreshold(rank.ordinal() + 1);
    }

    /** The awakening trial, taken from the unranked state. */
    public static Trial awakening() {
        // Reads index 0 of the seconds and health lists, the same entries forRank uses for ordinal
        // 1; an empty list gives 180 seconds or a 2.0 multiplier.
        return new Trial(HakiRank.NONE,
                parseItems(ValroRaConfig.AWAKENING_OFFERING.get()),
                parseEnemies(ValroRaConfig.AWAKENING_MOBS.get()),
                (int) pick(ValroRaConfig.TRIAL_SECONDS.get(), 0, 180),
                pick(ValroRaConfig.TRIAL_MOB_HEALTH.get(), 0, 2.0));
    }

    /**
     * The trial to enter climbing toward {@code target}. The seconds/mob-health lists are indexed
     * by the rank's ordinal minus one; each rank uses its own offering and mob lists.
     */
    public static Trial forRank(HakiRank target) {
        // Clamped so a target with ordinal 0 reads index 0 rather than -1.
        int index = Math.max(0, target.ordinal() - 1);
        var items = switch (target) {
            case AWAKENED -> ValroRaConfig.AWAKENED_OFFERING.get();
            case MASTERED -> ValroRaConfig.MASTERED_OFFERING.get();
            case LEGENDARY -> ValroRaConfig.LEGENDARY_OFFERING.get();
            // Every target not named above uses the FORGED lists.
            default -> ValroRaConfig.FORGED_OFFERING.get();
        };
        var mobs = switch (target) {
            case AWAKENED -> ValroRaConfig.AWAKENED_MOBS.get();
            case MASTERED -> ValroRaConfig.MASTERED_MOBS.get();
            case LEGENDARY -> ValroRaConfig.LEGENDARY_MOBS.get();
            default -> ValroRaConfig.FORGED_MOBS.get();
        };
        return new Trial(target, parseItems(items), parseEnemies(mobs),
                (int) pick(ValroRaConfig.TRIAL_SECONDS.get(), index, 180),
                pick(ValroRaConfig.TRIAL_MOB_HEALTH.get(), index, 2.0));
    }

    /** Index into a config list, clamped to its end — a missing entry borrows the last value. */
    private static double pick(List<? extends Number> values, int index, double fallback) {
        // With [120, 150] and index 3 this gives 150; an empty list gives the fallback. Callers
        // casting to int drop any fraction.
        return values.isEmpty() ? fallback : values.get(Math.min(index, values.size() - 1)).doubleValue();
    }

    // ---- offering parsing ----

    /** Parses {@code "id"} / {@code "id * count"} entries into stacks; logs and skips junk. */
    public static List<ItemStack> parseItems(List<? extends String> entries) {
        List<ItemStack> out = new ArrayList<>();
        for (String entry : entries) {
            String[] parts = split(entry);
            // A malformed entry skips the lookup and is logged as unknown like a missing id.
            Item item = parts == null ? null : ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(parts[0]));
            // A lookup that yields Items.f_41852_ counts as unknown too.
            if (item == null || item == Items.f_41852_) {
                ValroRa.LOGGER.warn("Unknown trial offering item: {}", entry);
                continue;
            }
            // split only returns whole numbers of at least 1, so this parse cannot throw.
            out.add(new ItemStack(item, Integer.parseInt(parts[1])));
        }
        return out;
    }

    private static List<Enemy> parseEnemies(List<? extends String> entries) {
        List<Enemy> out = new ArrayList<>();
        for (String entry : entries) {
            String[] parts = split(entry);
            EntityType<?> type = parts == null ? null
                    : ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.m_135820_(parts[0]));
            // Unknown ids fall back to the registry default; only accept it when it was asked for.
            if (type == null || (type == EntityType.f_20510_ && !parts[0].endsWith("pig"))) {
                ValroRa.LOGGER.warn("Unknown trial enemy: {}", entry);
                continue;
            }
            out.add(new Enemy(type, Integer.parseInt(parts[1])));
        }
        return out;
    }

    /** {@code [id, count]} from {@code "id" | "id * n"}, or null when the entry is malformed. */
    @Nullable
    private static String[] split(String entry) {
        // Lowercased so ids match whatever the case; the last '*' splits, e.g. "Diamond * 3"
        // becomes ["minecraft:diamond", "3"] and "iron_ingot" gets count "1".
        String trimmed = entry.trim().toLowerCase(Locale.ROOT);
        int star = trimmed.lastIndexOf('*');
        String id = star < 0 ? trimmed : trimmed.substring(0, star).trim();
        String count = star < 0 ? "1" : trimmed.substring(star + 1).trim();
        // An id that does not parse makes the whole entry malformed.
        if (ResourceLocation.m_135820_(id) == null) return null;
        try {
            // Ids without a namespace get "minecraft:". Counts below 1 become 1, so "x * 0" yields
            // 1; a non-numeric or overflowing count throws and the entry is dropped.
            return new String[]{id.contains(":") ? id : "minecraft:" + id, String.valueOf(Math.max(1, Integer.parseInt(count)))};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
