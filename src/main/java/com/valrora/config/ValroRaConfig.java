/*
 * Builds one Forge configuration spec in a static initializer and exposes each setting as a public
 * static handle that other code reads with get(). The settings are grouped into nested sections:
 * earning, ritual, perks, fistMining, infusion, trials, and curses, which has one subsection per
 * curse type. Per-rank and per-level values are stored as lists. rankThreshold and perRank turn a
 * rank number into a list index and clamp it, so a short list keeps repeating its last entry.
 * Per-curse limits are stored as "curse=limit" strings: curseLimits parses them into a map,
 * curseLimit falls back to maxPerCurse, and setCurseLimit rewrites the whole list and saves it.
 */
package com.valrora.config;

import com.valrora.curse.CurseType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Every field is static final and assigned in the one static block below, so every handle exists
 * once the class is loaded. The values themselves come from whatever config the spec has loaded at
 * the time get() is called.
 */
public class ValroRaConfig {

    /**
     * Assigned last, from the same builder, after every section has been pushed and popped, so it
     * describes every value defined below.
     */
    public static final ForgeConfigSpec SPEC;

    // ===== Earning progress =====
    public static final ForgeConfigSpec.DoubleValue FORGE_THRESHOLD;
    /**
     * Holds cumulative totals, not increments. rankThreshold reads entry currentRank - 2, so entry
     * 0 (default 15000) is the target while at rank 2, and any rank past the end reuses the last
     * entry.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> RANK_THRESHOLDS;
    /**
     * The range stops at 100000. The define comment notes that another mod caps the experience
     * actually reachable, so values above that cap can never be met.
     */
    public static final ForgeConfigSpec.DoubleValue MIN_BUSOSHOKU;
    /**
     * Range 0 to 1000000. A value of 0 lets every mob that has Doriki count toward progress.
     */
    public static final ForgeConfigSpec.DoubleValue MIN_TARGET_DORIKI;
    /**
     * This value and the next three are defined without a comment, so their keys are their only
     * description in the config file.
     */
    public static final ForgeConfigSpec.DoubleValue HIT_POINTS;
    public static final ForgeConfigSpec.DoubleValue PLAYER_HIT_POINTS;
    public static final ForgeConfigSpec.DoubleValue KILL_POINTS;
    public static final ForgeConfigSpec.DoubleValue PLAYER_KILL_POINTS;
    /**
     * Ranges from 0 to 1000, default 5.
     */
    public static final ForgeConfigSpec.IntValue SAME_TARGET_FREE_HITS;
    /**
     * Stored under the key samePlayerKillCooldownMinutes, not a name built from the field. The
     * upper bound 10080 is 7 * 24 * 60, one week in minutes. The blood-per-player-kill setting
     * refers to this same cooldown.
     */
    public static final ForgeConfigSpec.IntValue SAME_VICTIM_KILL_COOLDOWN_MINUTES;

    // ===== Forging ritual =====
    public static final ForgeConfigSpec.BooleanValue RITUAL_ENABLED;
    /**
     * This key is also named minimumBusoshokuExp, like the one in earning. The two stay separate
     * only because they sit in different sections (ritual versus earning).
     */
    public static final ForgeConfigSpec.DoubleValue RITUAL_BUSOSHOKU;
    /**
     * A fraction of FORGE_THRESHOLD, not an absolute amount. At the defaults, 0.5 * 5000 = 2500
     * progress is needed before the ritual can start.
     */
    public static final ForgeConfigSpec.DoubleValue RITUAL_MIN_PROGRESS;
    /**
     * Length of the ritual, from 5 to 3600 seconds. It has no define comment.
     */
    public static final ForgeConfigSpec.IntValue RITUAL_SECONDS;
    /**
     * Also a fraction of FORGE_THRESHOLD. At the defaults a failed ritual costs 0.1 * 5000 = 500
     * progress.
     */
    public static final ForgeConfigSpec.DoubleValue RITUAL_FAIL_PENALTY;

    // ===== Perks =====
    /** Extra melee damage multiplier per rank: [Black Blade, Awakened, Mastered, Legendary] */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> BLADE_DAMAGE_BONUS;
    /** Same, for bare-handed Black Fists. */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> FIST_DAMAGE_BONUS;
    /** Extra damage bonus against Logia opponents. */
    public static final ForgeConfigSpec.DoubleValue LOGIA_BONUS;
    /** Broadcast Black Blade events (forging/ranking) to all players. */
    public static final ForgeConfigSpec.BooleanValue ANNOUNCE;
    /** Show progress gains above the hotbar. */
    public static final ForgeConfigSpec.BooleanValue SHOW_PROGRESS;
    // ===== Mining =====
    public static final ForgeConfigSpec.BooleanValue FIST_MINING;
    /**
     * The validator only checks that each element is a String, so any text is accepted here. The
     * list length is not checked either; there are four entries by default, one per rank.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> FIST_PICKAXE_TIERS;
    /**
     * Four per-rank speeds. As with every defineList here, only the element type is validated, not
     * how many elements there are.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> FIST_MINING_SPEED;
    /**
     * Whole numbers by default, but any Number passes validation. A fractional value would still
     * be accepted.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> FIST_FORTUNE;

    // ===== Infusion =====
    public static final ForgeConfigSpec.BooleanValue BLOCK_INFUSING_BLACK_BLADES;

    // ===== Rank trials =====
    public static final ForgeConfigSpec.BooleanValue TRIALS_ENABLED;
    /**
     * Only asks for a trial for the first Black Fist rank. The define comment says Black Blades
     * reach that rank by combat or the ritual instead.
     */
    public static final ForgeConfigSpec.BooleanValue FIST_AWAKENING_TRIAL;
    /**
     * Only takes effect together with the separate mod named in its define comment.
     */
    public static final ForgeConfigSpec.BooleanValue HAKI_MILESTONES;
    /**
     * Used with the awakening trial for sleeping Haki. Entries follow the item*count form
     * described in the trials section comment.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> AWAKENING_OFFERING;
    /**
     * Entries are entity*count strings. Only their String type is checked when the config loads.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> AWAKENING_MOBS;
    /**
     * Stored under the key fistAwakeningOffering. It is the first slot of the per-rank trial lists
     * [Black Fist awakening, Awakened, Mastered, Legendary].
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> FORGED_OFFERING;
    /**
     * Stored under the key fistAwakeningEnemies. This field and the pairs below it carry no define
     * comment of their own, so the trials section comment documents them.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> FORGED_MOBS;
    /**
     * The offering for the trial after Awakened, the second slot of the per-rank lists.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> AWAKENED_OFFERING;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> AWAKENED_MOBS;
    /**
     * The default asks for three different items. The list may hold any number of item*count
     * entries.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> MASTERED_OFFERING;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> MASTERED_MOBS;
    /**
     * The last offering in the per-rank order. It has the largest default counts.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> LEGENDARY_OFFERING;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> LEGENDARY_MOBS;
    /**
     * Four time limits in rank order, 120 to 240 seconds by default. Whole numbers are expected,
     * but any Number is accepted.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> TRIAL_SECONDS;
    /**
     * Multiplies the summoned enemies' health. For example, the last rank's 2.0 doubles it.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> TRIAL_MOB_HEALTH;
    /**
     * The radius is kept between 8 and 128 blocks, default 16.
     */
    public static final ForgeConfigSpec.IntValue TRIAL_ARENA_RADIUS;
    /**
     * Ranges from 0 to 60 seconds.
     */
    public static final ForgeConfigSpec.IntValue TRIAL_OUTSIDE_SECONDS;
    /**
     * A fraction from 0 to 1. At the default 0.35 the player takes about a third of normal
     * knockback.
     */
    public static final ForgeConfigSpec.DoubleValue TRIAL_KNOCKBACK;

    // ===== Cursed blades =====
    public static final ForgeConfigSpec.BooleanValue CURSES_ENABLED;
    /**
     * Range 0 to 1000000, default 3000. The define comment gives another mod's default Doriki cap
     * of 10000 for comparison.
     */
    public static final ForgeConfigSpec.DoubleValue CURSE_MIN_DORIKI;
    /**
     * Compared with a sword's attack damage. Per the define comment, swords listed in LORE_SWORDS
     * can take a curse whatever this value is.
     */
    public static final ForgeConfigSpec.DoubleValue CURSE_MIN_BLADE_DAMAGE;
    /**
     * 0 turns the world-wide cap off. Any value from 1 to 100000 caps the count.
     */
    public static final ForgeConfigSpec.IntValue MAX_CURSED_BLADES;
    /**
     * The fallback used by curseLimit for every curse that has no entry in CURSE_LIMITS. 0 means
     * no limit.
     */
    public static final ForgeConfigSpec.IntValue MAX_PER_CURSE;
    /**
     * Validated per element by isCurseLimit, parsed by curseLimits, and rewritten in full by
     * setCurseLimit.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> CURSE_LIMITS;
    /**
     * Real days, from 0 to 365. 0 turns the inactivity rule off.
     */
    public static final ForgeConfigSpec.IntValue CURSE_INACTIVITY_DAYS;
    public static final ForgeConfigSpec.BooleanValue FADE_RETURNING_CURSES;
    /**
     * The minimum of 1.0 keeps the threshold above zero.
     */
    public static final ForgeConfigSpec.DoubleValue MALICE_TO_CURSE;
    /**
     * Entries pair an entity id with the Malice its kill adds, as entity*malice.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> INNOCENTS;
    public static final ForgeConfigSpec.DoubleValue PET_MALICE;
    public static final ForgeConfigSpec.DoubleValue WEAKER_PLAYER_MALICE;
    /**
     * At the default 0.5, against a killer with 4000 Doriki, a victim below 2000 Doriki counts as
     * much weaker.
     */
    public static final ForgeConfigSpec.DoubleValue WEAKER_PLAYER_RATIO;
    public static final ForgeConfigSpec.DoubleValue BABY_ANIMAL_MALICE;
    /**
     * A chance from 0 to 1. The define comment says it rises with the blade's Malice.
     */
    public static final ForgeConfigSpec.DoubleValue FORGE_ACCIDENT_CHANCE;

    /**
     * Each of these counters uses 0 to switch its curse path off.
     */
    public static final ForgeConfigSpec.IntValue DEATHS_TO_CURSE;
    public static final ForgeConfigSpec.IntValue REVENGES_TO_CURSE;
    /**
     * Minimum 1 and maximum 10080, which is one week in minutes.
     */
    public static final ForgeConfigSpec.IntValue REVENGE_MINUTES;
    public static final ForgeConfigSpec.IntValue FROZEN_KILLS;
    public static final ForgeConfigSpec.IntValue MADNESS_KILLS;
    public static final ForgeConfigSpec.IntValue FORTUNE_KILLS;
    /**
     * Measured in gold-ingot worth, minimum 1. Using the define comment's rates, 4 diamond blocks
     * are worth 4 * 18 = 72 against the default 64.
     */
    public static final ForgeConfigSpec.IntValue FORTUNE_WORTH;
    public static final ForgeConfigSpec.IntValue NIGHTS_TO_CURSE;
    public static final ForgeConfigSpec.IntValue STRIKES_TO_CURSE;
    public static final ForgeConfigSpec.IntValue BURNING_KILLS;

    /**
     * Entries take the form item=curse. They use '=' here, while offerings and mobs use '*'.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> LORE_SWORDS;
    /**
     * Two entries, the blood needed for level II and for level III. At the defaults, 1500 / 5.0
     * blood per strong kill gives 300 kills, and 10000 / 5.0 gives 2000.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> CURSE_LEVEL_BLOOD;
    /**
     * Defaults to 0, so at the default a weak mob's kill feeds the curse nothing.
     */
    public static final ForgeConfigSpec.DoubleValue BLOOD_PER_KILL;
    public static final ForgeConfigSpec.DoubleValue BLOOD_PER_STRONG_KILL;
    public static final ForgeConfigSpec.DoubleValue BLOOD_PER_PLAYER_KILL;
    /**
     * Defaults to false. The define comment says curses then stop at one heart.
     */
    public static final ForgeConfigSpec.BooleanValue CURSE_CAN_KILL;
    /**
     * A factor from 0 to 1. At the default 0.5 the drawbacks hit half as hard.
     */
    public static final ForgeConfigSpec.DoubleValue BEARER_DRAWBACKS;
    /**
     * Sits alongside FATE_LUCK_BONUS, which adds extra chance per point of Luck.
     */
    public static final ForgeConfigSpec.DoubleValue FATE_CHANCE;
    public static final ForgeConfigSpec.DoubleValue FATE_LUCK_BONUS;
    /**
     * A fraction of max health. At the default 0.4, a wielder with 20 max health takes 8.
     */
    public static final ForgeConfigSpec.DoubleValue FATE_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue FATE_BLOOD;
    /**
     * Ranges from 0 to 1440 minutes, up to one day.
     */
    public static final ForgeConfigSpec.IntValue FATE_COOLDOWN_MINUTES;
    /**
     * Entries are item*count strings like the trial offerings.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> CALMING_OFFERING;
    public static final ForgeConfigSpec.IntValue CALMING_SECONDS;
    /**
     * Ranges from 1 to 1440 minutes.
     */
    public static final ForgeConfigSpec.IntValue CALM_MINUTES;

    /**
     * Every list in the curse subsections has three entries by default, indexed by curse level as
     * [I, II, III].
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> MISFORTUNE_DAMAGE;
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> MISFORTUNE_CRIT_CHANCE;
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> MISFORTUNE_CUT_CHANCE;
    /**
     * A single share used at every level, from 0 to 2. At 0.25 a self-cut on a 12-damage hit deals
     * 3 to the wielder.
     */
    public static final ForgeConfigSpec.DoubleValue MISFORTUNE_CUT_SHARE;

    /**
     * The largest default damage bonus of the curse subsections.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> DEVOURING_DAMAGE;
    /**
     * This key is also named logiaBonus, like the one in perks. It is kept separate only by the
     * curses.devouring section path.
     */
    public static final ForgeConfigSpec.DoubleValue DEVOURING_LOGIA_BONUS;
    /**
     * Exhaustion per second, where 4 equals one hunger point. At level I's 0.4 that is one hunger
     * point every 10 seconds.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> DEVOURING_HUNGER;
    /**
     * Measured on the 0 to 20 food scale, default 3.
     */
    public static final ForgeConfigSpec.IntValue DEVOURING_STARVING_FOOD;
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> DEVOURING_STARVING_DAMAGE;
    /**
     * The Bloodthirst curse's extra damage per level.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> BLOODTHIRST_DAMAGE;
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> BLOODTHIRST_LIFESTEAL;
    /**
     * A single value used at every level. With level I's FRENZY_MAX_BONUS of 0.10, two stacks of
     * 0.05 already reach the cap.
     */
    public static final ForgeConfigSpec.DoubleValue FRENZY_PER_KILL;
    /**
     * Caps the frenzy stacks' total, per level, whatever FRENZY_PER_KILL adds.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> FRENZY_MAX_BONUS;
    /**
     * A single value from 1 to 600 seconds.
     */
    public static final ForgeConfigSpec.IntValue FRENZY_SECONDS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> THIRST_MINUTES;
    /**
     * Damage per bite, applied every five seconds once the thirst begins.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> THIRST_DAMAGE;

    /**
     * The Vengeance curse's extra damage per level.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> VENGEANCE_DAMAGE;
    /**
     * At level III the share is 1.0, so all of the qualifying damage taken is stored.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> GRUDGE_SHARE;
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> GRUDGE_CAP;
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> VENGEANCE_DAMAGE_TAKEN;
    /**
     * The Frostbite curse's extra damage per level.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> FROSTBITE_DAMAGE;
    /**
     * Ticks of freezing per hit. Three level-I hits add 150, which passes the 140 at which the
     * define comment says a creature is frozen solid.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> FROSTBITE_FREEZE_TICKS;
    public static final ForgeConfigSpec.IntValue FROSTBITE_SLOW_SECONDS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> FROSTBITE_HEALING_LOST;
    /**
     * The Madness curse's extra damage per level.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> MADNESS_DAMAGE;
    /**
     * Extra attack speed per level, from 0.15 to 0.4.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> MADNESS_ATTACK_SPEED;
    /**
     * A chance checked every MADNESS_FIT_SECONDS. At level I's 0.15, a fit comes on average once
     * every 10 / 0.15, about 67 seconds, at the default interval.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> MADNESS_FIT_CHANCE;
    public static final ForgeConfigSpec.IntValue MADNESS_FIT_SECONDS;
    /**
     * A distance from 1 to 16 blocks, default 4.
     */
    public static final ForgeConfigSpec.DoubleValue MADNESS_FIT_RANGE;
    /**
     * The Greed curse's extra damage per level.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> GREED_DAMAGE;
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> GREED_LOOTING;
    /**
     * The interval shortens with level, from 6 minutes down to 4.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> GREED_TRIBUTE_MINUTES;
    /**
     * Damage dealt when no gold, emerald or diamond can be taken as tribute.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> GREED_TRIBUTE_DAMAGE;
    /**
     * The Nightmare curse's base extra damage per level.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> NIGHTMARE_DAMAGE;
    /**
     * Applies at light level 7 or below, on top of NIGHTMARE_DAMAGE.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> NIGHTMARE_NIGHT_BONUS;
    /**
     * A single value for every level, from 0 to 1.
     */
    public static final ForgeConfigSpec.DoubleValue NIGHTMARE_DAY_PENALTY;
    /**
     * The Thunder curse's extra damage per level.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> THUNDER_DAMAGE;
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> THUNDER_STRIKE_CHANCE;
    /**
     * The called lightning's extra damage per level.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> THUNDER_STRIKE_DAMAGE;
    /**
     * Checked every 10 seconds while it rains on the wielder.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> THUNDER_STORM_CHANCE;
    /**
     * One damage value for every level, from 0 to 100.
     */
    public static final ForgeConfigSpec.DoubleValue THUNDER_STORM_DAMAGE;
    /**
     * The Hellfire curse's extra damage per level.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> HELLFIRE_DAMAGE;
    /**
     * Seconds of fire per hit, as whole numbers (3, 4, 5).
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> HELLFIRE_BURN_SECONDS;
    /**
     * Extra damage per level against targets that are already burning.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> HELLFIRE_BURNING_BONUS;
    /**
     * Damage every 2 seconds while in water or rain.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> HELLFIRE_WATER_DAMAGE;

    static {
        // The order of push and pop calls sets the key paths. Keys repeat across sections
        // (enabled, seconds, damage, minimumBusoshokuExp, logiaBonus) and stay distinct only
        // through their section path, such as curses.misfortune.damage.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // Builder comment() applies to the next define or push, so this text documents the whole
        // earning section.
        b.comment("How Black Blades and Black Fists are earned. Both use the same numbers.",
                "Blades: full-strength melee hits with Busoshoku Imbuing active. Fists: barehanded hits with Busoshoku Hardening active.")
                .push("earning");
        FORGE_THRESHOLD = b.comment("Progress needed to forge a Black Blade / awaken a Black Fist.")
                .defineInRange("forgeThreshold", 5000.0, 1.0, 1.0E7);
        RANK_THRESHOLDS = b.comment("Total progress for the ranks after forging: [Awakened, Mastered, Legendary].")
                .defineList("rankThresholds", Arrays.asList(15000.0, 40000.0, 100000.0), o -> o instanceof Number);
        MIN_BUSOSHOKU = b.comment("Busoshoku Haki experience needed before any progress counts (the value /hakiexp and the Haki screen use).",
                "Mine Mine no Mi's \"Haki Exp Limit\" (default 100) caps it.")
                .defineInRange("minimumBusoshokuExp", 45.0, 0.0, 100000.0);
        MIN_TARGET_DORIKI = b.comment("Mobs only give progress with at least this much Doriki (players always count).",
                "Mine Mine no Mi grunts have up to ~500, Humandrills ~1500, bosses and notorious pirates more.",
                "Stronger targets give more, up to 3x.")
                .defineInRange("minimumMobDoriki", 400.0, 0.0, 1000000.0);
        HIT_POINTS = b.defineInRange("hitPoints", 1.0, 0.0, 10000.0);
        PLAYER_HIT_POINTS = b.defineInRange("playerHitPoints", 3.0, 0.0, 10000.0);
        KILL_POINTS = b.defineInRange("killPoints", 25.0, 0.0, 100000.0);
        PLAYER_KILL_POINTS = b.defineInRange("playerKillPoints", 100.0, 0.0, 100000.0);
        SAME_TARGET_FREE_HITS = b.comment("Hits on the same target before its progress starts halving with every further hit.")
                .defineInRange("sameTargetFreeHits", 5, 0, 1000);
        SAME_VICTIM_KILL_COOLDOWN_MINUTES = b.comment("Killing the same player again within this many minutes gives no kill progress.")
                .defineInRange("samePlayerKillCooldownMinutes", 60, 0, 10080);
        // Closes earning so that the ritual keys are not nested inside it.
        b.pop();

        b.comment("The Black Blade forging ritual at a Kokuto Forge: blade on the forge, a Kokuto Whetstone in its offering slots,",
                "then press Forge. Stay near the forge, keep Busoshoku Imbuing up and don't get hit until it finishes.")
                .push("ritual");
        // Whether the ritual can be used at all. It has no define comment.
        RITUAL_ENABLED = b.define("enabled", true);
        RITUAL_BUSOSHOKU = b.comment("Busoshoku Haki experience needed to perform the ritual.")
                .defineInRange("minimumBusoshokuExp", 70.0, 0.0, 100000.0);
        RITUAL_MIN_PROGRESS = b.comment("The blade must already have this fraction of forgeThreshold (0.5 = half way).")
                .defineInRange("minimumProgress", 0.5, 0.0, 1.0);
        RITUAL_SECONDS = b.defineInRange("seconds", 60, 5, 3600);
        RITUAL_FAIL_PENALTY = b.comment("Fraction of forgeThreshold the blade loses when the ritual fails. The whetstone always breaks.")
                .defineInRange("failPenalty", 0.1, 0.0, 1.0);
        b.pop();

        // The perks section is pushed with no section comment.
        b.push("perks");
        BLADE_DAMAGE_BONUS = b.comment("Extra melee damage per rank: [Black Blade, Awakened, Mastered, Legendary]. 0.2 = +20%.")
                .defineList("bladeDamageBonus", Arrays.asList(0.20, 0.35, 0.55, 0.80), o -> o instanceof Number);
        FIST_DAMAGE_BONUS = b.comment("Extra barehanded damage per rank: [Black Fist, Awakened, Mastered, Legendary].")
                .defineList("fistDamageBonus", Arrays.asList(0.20, 0.35, 0.55, 0.80), o -> o instanceof Number);
        LOGIA_BONUS = b.comment("Additional damage bonus against Logia users.").defineInRange("logiaBonus", 0.25, 0.0, 10.0);
        ANNOUNCE = b.comment("Tell the whole server when someone forges a Black Blade, awakens a Black Fist or ranks up.").define("announce", true);
        SHOW_PROGRESS = b.comment("Show progress above the hotbar on every hit or kill that counts, and hints when a hit doesn't count",
                "(enemy too weak, Busoshoku too low).")
                .define("showProgress", true);
        b.pop();

        b.comment("Black Fists work as a pickaxe when the main hand is empty, a better one with every rank.",
                "Every list is per rank: [Black Fist, Awakened, Mastered, Legendary].")
                .push("fistMining");
        FIST_MINING = b.comment("Black Fists can mine like a pickaxe.").define("enabled", true);
        FIST_PICKAXE_TIERS = b.comment("Pickaxe tier per rank: what the fists can harvest. wood, stone, iron, diamond, netherite, or a modded tier id.")
                .defineList("pickaxeTiers", Arrays.asList("iron", "diamond", "netherite", "netherite"), o -> o instanceof String);
        FIST_MINING_SPEED = b.comment("Mining speed per rank (iron pickaxe 6, diamond 8, netherite 9, netherite with Efficiency II 14).")
                .defineList("miningSpeed", Arrays.asList(6.0, 8.0, 10.0, 14.0), o -> o instanceof Number);
        FIST_FORTUNE = b.comment("Fortune level on ores per rank (0 = none).")
                .defineList("fortune", Arrays.asList(0, 0, 1, 2), o -> o instanceof Number);
        b.pop();

        // The infusion section holds a single switch.
        b.comment("Infusion no Mi. Only does anything when it is installed.").push("infusion");
        BLOCK_INFUSING_BLACK_BLADES = b.comment("Black Blades can't be infused with a Devil Fruit, and weapons with a fruit infused can't become Black Blades.").define("blackBladesCannotBeInfused", true);
        b.pop();

        // Opens the trials section. The per-rank list order given in this comment applies to the
        // offering, enemy, time and health lists below.
        b.comment("Rank trials at a Kokuto Forge. Once the combat progress for the next rank is reached, the rank only rises",
                "after a trial: place the offering in the forge, start the trial, and defeat every enemy it summons in time, fighting",
                "with that blade and Busoshoku Imbuing (or bare-handed with Busoshoku Hardening for Black Fists).",
                "Offerings are \"item*count\" and enemies \"entity*count\" (any mob works, e.g. Mine Mine no Mi pirates, marines or bosses).",
                "Lists per rank are [Black Fist awakening, Awakened, Mastered, Legendary].")
                .push("trials");
        TRIALS_ENABLED = b.comment("Ranks after Black Blade / Black Fist need a trial. When false, they rise as soon as the progress is reached.").define("enabled", true);
        FIST_AWAKENING_TRIAL = b.comment("Black Fists also need a trial to awaken at all (Black Blades can be forged by combat or the forging ritual).").define("fistAwakeningNeedsTrial", true);
        HAKI_MILESTONES = b.comment("With Haki Rework (concept mod) installed: rank trials also wait for Armament milestones (Mine Mine no Mi's points for",
                "Hardening, Full Body, Emission, Internal Destruction, rolled per player).")
                .define("hakiMilestones", true);
        AWAKENING_OFFERING = b.comment("With Haki Rework: what the forge's awakening trial (for sleeping Haki) asks.")
                .defineList("awakeningOffering", Arrays.asList("minecraft:golden_apple*2", "minecraft:iron_ingot*16"), o -> o instanceof String);
        AWAKENING_MOBS = b.comment("With Haki Rework: who you face in the awakening trial (any weapon, any way to win).")
                .defineList("awakeningEnemies", Arrays.asList("mineminenomi:pirate_grunt*3", "mineminenomi:pirate_brute*1"), o -> o instanceof String);
        FORGED_OFFERING = b.defineList("fistAwakeningOffering", Arrays.asList("valrora:kokuto_whetstone*1", "minecraft:diamond*8"), o -> o instanceof String);
        FORGED_MOBS = b.defineList("fistAwakeningEnemies", Arrays.asList("mineminenomi:pirate_grunt*4", "mineminenomi:pirate_brute*1"), o -> o instanceof String);
        AWAKENED_OFFERING = b.defineList("awakenedOffering", Arrays.asList("valrora:kokuto_whetstone*1", "minecraft:diamond_block*4"), o -> o instanceof String);
        AWAKENED_MOBS = b.defineList("awakenedEnemies", Arrays.asList("mineminenomi:pirate_brute*3", "mineminenomi:pirate_captain*2"), o -> o instanceof String);
        MASTERED_OFFERING = b.defineList("masteredOffering", Arrays.asList("valrora:kokuto_whetstone*2", "minecraft:netherite_ingot*4", "minecraft:echo_shard*8"), o -> o instanceof String);
        MASTERED_MOBS = b.defineList("masteredEnemies", Arrays.asList("mineminenomi:pirate_captain*2", "mineminenomi:pirate_notorious_captain*2", "mineminenomi:marine_captain*1"), o -> o instanceof String);
        LEGENDARY_OFFERING = b.defineList("legendaryOffering", Arrays.asList("valrora:kokuto_whetstone*3", "minecraft:netherite_block*2", "minecraft:nether_star*2"), o -> o instanceof String);
        LEGENDARY_MOBS = b.defineList("legendaryEnemies", Arrays.asList("mineminenomi:pirate_notorious_captain*3", "mineminenomi:marine_vice_admiral*1", "mineminenomi:pacifista*1"), o -> o instanceof String);
        TRIAL_SECONDS = b.comment("Time limit per trial in seconds.").defineList("seconds", Arrays.asList(120, 150, 180, 240), o -> o instanceof Number);
        TRIAL_MOB_HEALTH = b.comment("Health multiplier of the summoned enemies.").defineList("enemyHealthMultiplier", Arrays.asList(1.0, 1.25, 1.5, 2.0), o -> o instanceof Number);
        TRIAL_ARENA_RADIUS = b.comment("Size of the trial arena around the forge, shown by a dome of Haki (like Ope Ope no Mi's Room).",
                "Enemies that leave it are dragged back in.")
                .defineInRange("arenaRadius", 16, 8, 128);
        TRIAL_OUTSIDE_SECONDS = b.comment("Seconds the player may spend outside the arena (knocked out, or walking away) before the trial is lost.")
                .defineInRange("secondsOutsideArena", 6, 0, 60);
        TRIAL_KNOCKBACK = b.comment("Knockback the player takes during a trial, as a fraction of normal (1 = full, 0 = none).")
                .defineInRange("playerKnockback", 0.35, 0.0, 1.0);
        b.pop();

        // Opens the curses section. It stays open through every per-curse subsection and is closed
        // only by the second-to-last pop.
        b.comment("Cursed blades: the third path of a sword, next to Black Blades (Haki) and infused weapons (Devil Fruits).",
                "A cursed blade can never turn black or be infused, and Black Blades and infused weapons can't be cursed.",
                "Curses grow by kills through three levels: I Whispering, II Raging, III Demonic. Lists per level are [I, II, III].",
                "Curse types: misfortune, devouring, bloodthirst, vengeance, frostbite, madness, greed, nightmare, thunder, hellfire;",
                "each has its own way in and its own section.")
                .push("curses");
        CURSES_ENABLED = b.comment("Blades can be cursed at all.").define("enabled", true);
        CURSE_MIN_DORIKI = b.comment("Doriki a player needs before a sword in their hands can take a curse (Mine Mine no Mi's limit is 10000 by default).",
                        "Below it nothing counts: no Malice, no omens, no revenges... Swords that carry a curse from the start wait for such a wielder.")
                .defineInRange("minimumDoriki", 3000.0, 0.0, 1000000.0);
        CURSE_MIN_BLADE_DAMAGE = b.comment("Attack damage a sword needs before it can take a curse (iron sword 6, diamond 7, netherite 8). Swords that carry a curse",
                        "from the start (loreSwords) always can.")
                .defineInRange("minimumBladeDamage", 7.0, 0.0, 1000.0);
        MAX_CURSED_BLADES = b.comment("Most cursed blades a world can hold at once. While it holds that many, no new curse can form. 0 = no limit.",
                        "Cursed blades are counted from the moment they are cursed until they are lost (fall into the void, /kill), lifted,",
                        "or nobody has carried them for inactivityDays. /curselimits blades lists them and /curselimits release frees a place by hand.",
                        "Easier: /curselimits total <limit> in-game.")
                .defineInRange("maxCursedBlades", 10, 0, 100000);
        MAX_PER_CURSE = b.comment("Most cursed blades of each curse a world can hold at once (1 = every curse is one of a kind). 0 = no limit.",
                        "Easier: /curselimits default <limit> in-game.")
                .defineInRange("maxPerCurse", 0, 0, 100000);
        CURSE_LIMITS = b.comment("Curses with their own limit instead of maxPerCurse, written as \"curse=limit\" (0 = no limit for that curse).",
                        "Example: [\"devouring=1\", \"bloodthirst=3\"]",
                        "Easier: /curselimits set <curse> <limit> in-game.")
                .defineList("curseLimits", List.of(), ValroRaConfig::isCurseLimit);
        CURSE_INACTIVITY_DAYS = b.comment("A cursed blade nobody has carried for this many days (real days: left in a chest, dropped, or its holder away)",
                        "stops counting toward the limits, so a new one can form in its place. 0 turns this off.",
                        "Easier: /curselimits inactivity <days> in-game.")
                .defineInRange("inactivityDays", 4, 0, 365);
        FADE_RETURNING_CURSES = b.comment("When such a blade turns up again (or one released with /curselimits release) and the world has no room for it",
                        "any more, its curse fades and it is a plain sword again. When false, it keeps its curse and the world goes over its limit.")
                .define("fadeFromReturningBlades", true);
        MALICE_TO_CURSE = b.comment("Malice (innocent blood spilled with a sword that isn't a Black Blade yet) at which it becomes cursed with Bloodthirst.")
                .defineInRange("maliceToCurse", 30.0, 1.0, 100000.0);
        INNOCENTS = b.comment("Mobs whose death by the sword counts as innocent blood, as \"entity*malice\".")
                .defineList("innocents", Arrays.asList("minecraft:villager*10", "minecraft:wandering_trader*10"), o -> o instanceof String);
        PET_MALICE = b.comment("Malice for killing someone else's tamed pet.").defineInRange("petMalice", 8.0, 0.0, 1000.0);
        WEAKER_PLAYER_MALICE = b.comment("Malice for killing a much weaker player (see weakerPlayerRatio).").defineInRange("weakerPlayerMalice", 15.0, 0.0, 1000.0);
        WEAKER_PLAYER_RATIO = b.comment("A player counts as much weaker with less than this fraction of the killer's Doriki.").defineInRange("weakerPlayerRatio", 0.5, 0.0, 1.0);
        BABY_ANIMAL_MALICE = b.comment("Malice for killing a baby animal.").defineInRange("babyAnimalMalice", 2.0, 0.0, 1000.0);
        FORGE_ACCIDENT_CHANCE = b.comment("Chance that a failed forging ritual curses the blade with Devouring instead (rises with the blade's Malice).").defineInRange("forgeAccidentChance", 0.15, 0.0, 1.0);

        DEATHS_TO_CURSE = b.comment("Wielders who die holding a sword before it is cursed with Misfortune (every wielder of a Kitetsu met a bad end). 0 = never.").defineInRange("wielderDeathsToCurse", 3, 0, 100);
        REVENGES_TO_CURSE = b.comment("Revenges before a sword is cursed with Vengeance: killing, with that sword, the very player or creature that killed you.",
                        "0 = never.")
                .defineInRange("revengesToCurse", 2, 0, 100);
        REVENGE_MINUTES = b.comment("How long after your death a revenge still counts. The creature that killed you won't despawn meanwhile.").defineInRange("revengeMinutes", 60, 1, 10080);
        FROZEN_KILLS = b.comment("Kills of frozen creatures with a sword before it takes their cold and is cursed with Frostbite: creatures frozen",
                        "solid (powder snow) and Strays, the skeletons that froze to death. 0 = never.")
                .defineInRange("frozenKillsToCurse", 20, 0, 1000);
        MADNESS_KILLS = b.comment("Kills made with a sword while its wielder's mind is clouded (Nausea or Darkness) before it is cursed with Madness. 0 = never.").defineInRange("cloudedKillsToCurse", 10, 0, 1000);
        FORTUNE_KILLS = b.comment("Kills made with a sword while carrying a fortune (see fortuneWorth) before it is cursed with Greed. 0 = never.").defineInRange("fortuneKillsToCurse", 25, 0, 1000);
        FORTUNE_WORTH = b.comment("What counts as a fortune, in gold ingots: gold nugget 1/9, ingot or raw gold 1, block 9; emerald 1, emerald block 9;",
                        "diamond 2, diamond block 18.")
                .defineInRange("fortuneWorth", 64, 1, 100000);
        NIGHTS_TO_CURSE = b.comment("Nights slept through with a sword in hand before it is cursed with Nightmare. 0 = never.").defineInRange("nightsToCurse", 3, 0, 1000);
        STRIKES_TO_CURSE = b.comment("Lightning strikes taken while holding a sword before it is cursed with Thunder. 0 = never.").defineInRange("lightningStrikesToCurse", 2, 0, 1000);
        BURNING_KILLS = b.comment("Kills made with a sword while its wielder is on fire before it is cursed with Hellfire. 0 = never.").defineInRange("burningKillsToCurse", 15, 0, 1000);

        LORE_SWORDS = b.comment("Swords that carry a curse from the start, as \"item=curse\".")
                .defineList("loreSwords", Arrays.asList("mineminenomi:sandai_kitetsu=misfortune",
                        "mineminenomi:nidai_kitetsu=misfortune", "mineminenomi:enma=devouring"), o -> o instanceof String);
        CURSE_LEVEL_BLOOD = b.comment("Blood a curse needs to reach level II and level III. Meant to be a long grind, like a Black Blade's ranks:",
                        "at the defaults about 300 and 2000 kills of a minimumMobDoriki mob (a third of that against the strongest foes).")
                .defineList("levelBlood", Arrays.asList(1500, 10000), o -> o instanceof Number);
        BLOOD_PER_KILL = b.comment("Blood per kill of a weak mob (below minimumMobDoriki).").defineInRange("bloodPerKill", 0.0, 0.0, 1000.0);
        BLOOD_PER_STRONG_KILL = b.comment("Blood per kill of a strong mob (minimumMobDoriki or more), times its strength like Black Blade progress (up to 3x).").defineInRange("bloodPerStrongKill", 5.0, 0.0, 1000.0);
        BLOOD_PER_PLAYER_KILL = b.comment("Blood per player kill (none for the same player again within samePlayerKillCooldownMinutes).").defineInRange("bloodPerPlayerKill", 25.0, 0.0, 1000.0);
        CURSE_CAN_KILL = b.comment("Curses can kill their wielder. When false they stop at one heart.").define("curseCanKill", false);
        BEARER_DRAWBACKS = b.comment("How hard the drawbacks hit someone the blade accepted in the Test of Fate (0.5 = half).").defineInRange("bearerDrawbacks", 0.5, 0.0, 1.0);
        FATE_CHANCE = b.comment("Chance the Test of Fate goes well (sneak + use with a cursed blade).").defineInRange("fateChance", 0.5, 0.0, 1.0);
        FATE_LUCK_BONUS = b.comment("Extra chance per point of Luck.").defineInRange("fateLuckBonus", 0.1, 0.0, 1.0);
        FATE_DAMAGE = b.comment("Damage a failed Test of Fate does, as a fraction of max health.").defineInRange("fateDamage", 0.4, 0.0, 1.0);
        FATE_BLOOD = b.comment("Blood a failed Test of Fate feeds the curse.").defineInRange("fateBlood", 20.0, 0.0, 10000.0);
        FATE_COOLDOWN_MINUTES = b.comment("Minutes before a failed Test of Fate can be tried again.").defineInRange("fateCooldownMinutes", 10, 0, 1440);
        CALMING_OFFERING = b.comment("Offering for Calming a curse at a Kokuto Forge. Calming never lifts a curse, it only quiets its drawbacks for a while.")
                .defineList("calmingOffering", Arrays.asList("minecraft:amethyst_shard*8", "minecraft:ghast_tear*2"), o -> o instanceof String);
        CALMING_SECONDS = b.comment("Length of the Calming ritual.").defineInRange("calmingSeconds", 20, 1, 600);
        CALM_MINUTES = b.comment("How long a calmed curse stays quiet.").defineInRange("calmMinutes", 20, 1, 1440);

        // Each curse subsection is pushed inside curses and popped before the next one, so its
        // keys land under curses.<name>.
        b.comment("Misfortune (Kitetsu): big hits and crushing criticals, but Bad Luck and a blade that cuts its own wielder.").push("misfortune");
        MISFORTUNE_DAMAGE = b.comment("Extra damage.").defineList("damage", Arrays.asList(0.3, 0.45, 0.65), o -> o instanceof Number);
        MISFORTUNE_CRIT_CHANCE = b.comment("Chance per hit to strike for double damage.").defineList("critChance", Arrays.asList(0.10, 0.15, 0.20), o -> o instanceof Number);
        MISFORTUNE_CUT_CHANCE = b.comment("Chance per hit that the blade cuts its wielder.").defineList("selfCutChance", Arrays.asList(0.06, 0.09, 0.12), o -> o instanceof Number);
        MISFORTUNE_CUT_SHARE = b.comment("A self-cut deals this share of the hit's damage to the wielder.").defineInRange("selfCutShare", 0.25, 0.0, 2.0);
        b.pop();

        b.comment("Devouring (Enma): the strongest blade, extra deadly to Logia users, but it eats its wielder's hunger while",
                        "held, and once they're starving, their health.")
                .push("devouring");
        DEVOURING_DAMAGE = b.comment("Extra damage.").defineList("damage", Arrays.asList(0.4, 0.6, 0.85), o -> o instanceof Number);
        DEVOURING_LOGIA_BONUS = b.comment("Extra damage against Logia users.").defineInRange("logiaBonus", 0.25, 0.0, 10.0);
        DEVOURING_HUNGER = b.comment("Exhaustion per second while held (4 = one hunger point).").defineList("hungerPerSecond", Arrays.asList(0.4, 0.7, 1.0), o -> o instanceof Number);
        DEVOURING_STARVING_FOOD = b.comment("At or below this much food the wielder counts as starving and the blade eats health instead.").defineInRange("starvingAtFood", 3, 0, 20);
        DEVOURING_STARVING_DAMAGE = b.comment("Damage every three seconds while starving.").defineList("starvingDamage", Arrays.asList(1.0, 1.5, 2.0), o -> o instanceof Number);
        b.pop();

        b.comment("Bloodthirst: heals on every hit and grows frenzied with kills, but bites its carrier when it gets none.").push("bloodthirst");
        BLOODTHIRST_DAMAGE = b.comment("Extra damage.").defineList("damage", Arrays.asList(0.25, 0.4, 0.6), o -> o instanceof Number);
        BLOODTHIRST_LIFESTEAL = b.comment("Share of the damage dealt that heals the wielder.").defineList("lifesteal", Arrays.asList(0.08, 0.12, 0.18), o -> o instanceof Number);
        FRENZY_PER_KILL = b.comment("Extra damage per frenzy stack (one per kill in quick succession).").defineInRange("frenzyPerKill", 0.05, 0.0, 1.0);
        FRENZY_MAX_BONUS = b.comment("The most extra damage a frenzy can reach, however many kills feed it.").defineList("frenzyMaxBonus", Arrays.asList(0.10, 0.15, 0.25), o -> o instanceof Number);
        FRENZY_SECONDS = b.comment("Seconds a frenzy lasts after the last kill.").defineInRange("frenzySeconds", 20, 1, 600);
        THIRST_MINUTES = b.comment("Minutes without a kill before the blade starts to bite its carrier.").defineList("thirstMinutes", Arrays.asList(12, 8, 5), o -> o instanceof Number);
        THIRST_DAMAGE = b.comment("Damage per bite (every five seconds while it thirsts).").defineList("thirstDamage", Arrays.asList(1.0, 2.0, 3.0), o -> o instanceof Number);
        b.pop();

        b.comment("Vengeance: every wound its wielder takes is stored as a grudge and paid back on the next hit, but its wielder",
                        "takes more damage.")
                .push("vengeance");
        VENGEANCE_DAMAGE = b.comment("Extra damage.").defineList("damage", Arrays.asList(0.2, 0.3, 0.45), o -> o instanceof Number);
        GRUDGE_SHARE = b.comment("Share of the damage taken from creatures and players that is stored as a grudge.").defineList("grudgeShare", Arrays.asList(0.5, 0.75, 1.0), o -> o instanceof Number);
        GRUDGE_CAP = b.comment("Most grudge (extra damage on the next hit) the blade can hold.").defineList("grudgeCap", Arrays.asList(10.0, 20.0, 40.0), o -> o instanceof Number);
        VENGEANCE_DAMAGE_TAKEN = b.comment("Extra damage the wielder takes while holding it.").defineList("damageTaken", Arrays.asList(0.15, 0.2, 0.25), o -> o instanceof Number);
        b.pop();

        b.comment("Frostbite: hits chill and freeze, and its wielder never feels the cold, but every kind of healing is weakened.").push("frostbite");
        FROSTBITE_DAMAGE = b.comment("Extra damage.").defineList("damage", Arrays.asList(0.25, 0.35, 0.5), o -> o instanceof Number);
        FROSTBITE_FREEZE_TICKS = b.comment("Freezing per hit in ticks (a creature is frozen solid at 140, and then takes freeze damage).").defineList("freezePerHit", Arrays.asList(50, 70, 100), o -> o instanceof Number);
        FROSTBITE_SLOW_SECONDS = b.comment("Seconds of Slowness per hit (Slowness I, II, III by level).").defineInRange("slowSeconds", 3, 0, 60);
        FROSTBITE_HEALING_LOST = b.comment("Share of all healing the wielder loses while holding it.").defineList("healingLost", Arrays.asList(0.4, 0.55, 0.7), o -> o instanceof Number);
        b.pop();

        b.comment("Madness: fast and strong, but now and then it lashes out at whatever is closest, friend or foe, and leaves its",
                        "wielder reeling.")
                .push("madness");
        MADNESS_DAMAGE = b.comment("Extra damage.").defineList("damage", Arrays.asList(0.2, 0.3, 0.45), o -> o instanceof Number);
        MADNESS_ATTACK_SPEED = b.comment("Extra attack speed.").defineList("attackSpeed", Arrays.asList(0.15, 0.25, 0.4), o -> o instanceof Number);
        MADNESS_FIT_CHANCE = b.comment("Chance of a fit every fitSeconds while held.").defineList("fitChance", Arrays.asList(0.15, 0.22, 0.3), o -> o instanceof Number);
        MADNESS_FIT_SECONDS = b.comment("How often the blade may have a fit.").defineInRange("fitSeconds", 10, 1, 600);
        MADNESS_FIT_RANGE = b.comment("How far a fit reaches for the closest creature (players only where PvP is on).").defineInRange("fitRange", 4.0, 1.0, 16.0);
        b.pop();

        b.comment("Greed: more loot from every kill, but it demands a tribute of treasure from its carrier, and cuts them if there is none.").push("greed");
        GREED_DAMAGE = b.comment("Extra damage.").defineList("damage", Arrays.asList(0.25, 0.35, 0.5), o -> o instanceof Number);
        GREED_LOOTING = b.comment("Extra Looting on kills.").defineList("looting", Arrays.asList(1, 2, 3), o -> o instanceof Number);
        GREED_TRIBUTE_MINUTES = b.comment("Minutes between tributes (a gold ingot, or else an emerald, or else a diamond).").defineList("tributeMinutes", Arrays.asList(6, 5, 4), o -> o instanceof Number);
        GREED_TRIBUTE_DAMAGE = b.comment("Damage when there is no treasure to pay with.").defineList("tributeDamage", Arrays.asList(3.0, 4.0, 5.0), o -> o instanceof Number);
        b.pop();

        b.comment("Nightmare: strongest in the dark, but it fades in sunlight and never lets its carrier sleep (so the Phantoms come).").push("nightmare");
        NIGHTMARE_DAMAGE = b.comment("Extra damage.").defineList("damage", Arrays.asList(0.2, 0.3, 0.45), o -> o instanceof Number);
        NIGHTMARE_NIGHT_BONUS = b.comment("More extra damage at night or in the dark (light 7 or less).").defineList("nightBonus", Arrays.asList(0.2, 0.3, 0.45), o -> o instanceof Number);
        NIGHTMARE_DAY_PENALTY = b.comment("Damage lost in daylight under the open sky.").defineInRange("dayPenalty", 0.2, 0.0, 1.0);
        b.pop();

        b.comment("Thunder: hits can call lightning down on the target, but in a storm the lightning seeks its wielder.").push("thunder");
        THUNDER_DAMAGE = b.comment("Extra damage.").defineList("damage", Arrays.asList(0.25, 0.35, 0.5), o -> o instanceof Number);
        THUNDER_STRIKE_CHANCE = b.comment("Chance per hit to call lightning down on the target.").defineList("strikeChance", Arrays.asList(0.08, 0.12, 0.16), o -> o instanceof Number);
        THUNDER_STRIKE_DAMAGE = b.comment("Extra damage of that lightning.").defineList("strikeDamage", Arrays.asList(4.0, 6.0, 8.0), o -> o instanceof Number);
        THUNDER_STORM_CHANCE = b.comment("Chance every 10 seconds, while it rains on its wielder, that lightning strikes them.").defineList("stormChance", Arrays.asList(0.1, 0.15, 0.2), o -> o instanceof Number);
        THUNDER_STORM_DAMAGE = b.comment("Damage of that lightning.").defineInRange("stormDamage", 5.0, 0.0, 100.0);
        b.pop();

        b.comment("Hellfire: hits set targets ablaze and burn the burning harder, and fire can't hurt its wielder (lava still does),",
                        "but water and rain scald them.")
                .push("hellfire");
        HELLFIRE_DAMAGE = b.comment("Extra damage.").defineList("damage", Arrays.asList(0.25, 0.35, 0.5), o -> o instanceof Number);
        HELLFIRE_BURN_SECONDS = b.comment("Seconds a hit sets the target on fire.").defineList("burnSeconds", Arrays.asList(3, 4, 5), o -> o instanceof Number);
        HELLFIRE_BURNING_BONUS = b.comment("More damage against targets already on fire.").defineList("burningBonus", Arrays.asList(0.1, 0.15, 0.2), o -> o instanceof Number);
        HELLFIRE_WATER_DAMAGE = b.comment("Damage every 2 seconds in water or rain.").defineList("waterDamage", Arrays.asList(1.0, 1.5, 2.0), o -> o instanceof Number);
        b.pop();

        // Closes the outer curses section opened before misfortune. It returns the builder to the
        // root before build.
        b.pop();
        // Freezes every definition above into the spec.
        SPEC = b.build();
    }

    /** The limit of a curse: its own limit if it has one, else the global one (0 = no limit). */
    public static int curseLimit(CurseType type) {
        // Parses CURSE_LIMITS again on every call. An explicit own entry wins even when it is 0,
        // so with "devouring=0" and maxPerCurse 2, devouring has no limit while other curses get
        // 2.
        Integer own = curseLimits().get(type);
        // Unboxes the own limit, or falls back to the global maxPerCurse.
        return own != null ? own : MAX_PER_CURSE.get();
    }

    /**
     * Returns a new EnumMap each time, so callers may change it without touching the config;
     * setCurseLimit relies on that. Iteration follows the enum's declaration order.
     */
    public static Map<CurseType, Integer> curseLimits() {
        Map<CurseType, Integer> limits = new EnumMap<>(CurseType.class);
        // Each entry is checked again here, so a malformed value is skipped instead of failing the
        // split or parse below.
        for (String entry : CURSE_LIMITS.get()) {
            if (isCurseLimit(entry)) {
                // isCurseLimit has already confirmed exactly two parts and a known id, so both
                // indexes exist.
                String[] parts = entry.split("=");
                // Only the number is trimmed, matching isCurseLimit. If a curse appears twice, the
                // later entry overwrites the earlier one.
                limits.put(CurseType.byId(parts[0]), Integer.parseInt(parts[1].trim()));
            }
        }
        // The map holds only curses that have their own entry. Missing curses are left to
        // curseLimit's fallback.
        return limits;
    }

    /**
     * A null limit removes the curse's own entry, so curseLimit falls back to MAX_PER_CURSE for
     * it. Any other value replaces the old entry.
     */
    public static void setCurseLimit(CurseType type, @Nullable Integer limit) {
        // Starts from the parsed map, so malformed or duplicate strings already in the config are
        // not carried into the rewritten list.
        Map<CurseType, Integer> limits = curseLimits();
        if (limit == null) limits.remove(type);
        else limits.put(type, limit);
        // The list is rebuilt from the map in enum order, not in the order the entries had in the
        // file.
        List<String> entries = new ArrayList<>();
        // Writes each entry in the curse=limit form that isCurseLimit and curseLimits read back.
        limits.forEach((t, l) -> entries.add(t.id() + "=" + l));
        // set changes the value held in memory, and save then writes the config out so the change
        // is kept.
        CURSE_LIMITS.set(entries);
        CURSE_LIMITS.save();
    }

    /**
     * Takes Object because it also serves as the defineList element validator. It accepts only a
     * String with exactly one '=' and a known curse id before it.
     */
    private static boolean isCurseLimit(Object entry) {
        // Pattern matching for instanceof binds s only when entry is a String.
        if (!(entry instanceof String s)) return false;
        // String.split drops trailing empty parts. For example, "devouring=" yields one part and
        // "a=b=c" yields three, and both are rejected by the length check.
        String[] parts = s.split("=");
        // Requires exactly two parts and a curse id that byId resolves.
        if (parts.length != 2 || CurseType.byId(parts[0]) == null) return false;
        try {
            // Accepts a limit with spaces around it, such as " 3", and rejects negative numbers
            // like "-1".
            return Integer.parseInt(parts[1].trim()) >= 0;
        } catch (NumberFormatException e) {
            // Non-numeric text, and values too large for an int, both throw NumberFormatException
            // here and are rejected.
            return false;
        }
    }

    /** Threshold for the next rank (ranks 0 and 1 -> forging, 2 -> awakened...). */
    public static double rankThreshold(int currentRank) {
        // Ranks 0 and 1 and any negative rank all aim at the forging threshold, default 5000.
        if (currentRank <= 1) return FORGE_THRESHOLD.get();
        // Read through get() on each call, so it follows config reloads.
        List<? extends Number> list = RANK_THRESHOLDS.get();
        // Clamped to the last entry. With the default three entries, rank 2 gives index 0 (15000),
        // rank 4 gives index 2 (100000), and rank 5 also gives 2. An empty list gives -1.
        int idx = Math.min(currentRank - 2, list.size() - 1);
        // An empty list yields Double.MAX_VALUE, a threshold that progress can never reach.
        return idx < 0 ? Double.MAX_VALUE : list.get(idx).doubleValue();
    }

    /**
     * Rank 1 maps to index 0. With bladeDamageBonus [0.20, 0.35, 0.55, 0.80], rank 3 gives 0.55
     * and rank 6 is clamped to 0.80. A three-entry curse list at level 3 gives its last value.
     */
    public static double perRank(List<? extends Number> list, int rank) {
        // A rank of 0 or below, or an empty list, gives 0, meaning no bonus, instead of an
        // out-of-range index.
        if (rank <= 0 || list.isEmpty()) return 0;
        // Converts any Number element, whether Integer or Double, through doubleValue().
        return list.get(Math.min(rank - 1, list.size() - 1)).doubleValue();
    }
}
