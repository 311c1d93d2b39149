/*
 * Turns a curse and its level into the text a player reads. upside and price read the curse's
 * config values, pass most of them through Curses.perLevel with the level, and format the results
 * with percent or whole. howToGet gives a fixed line for each curse, with one config value in the
 * GREED line. calmTime formats a tick count as minutes and seconds. None of these methods keep any
 * state.
 */
package com.valrora.curse;

import com.valrora.config.ValroRaConfig;

import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * The lines a player reads about a curse's power and price, built from the
 * config so the text can never disagree with the math.
 */
public final class CurseText {

    private CurseText() { }

    /** What this blade can do, e.g. "+30% damage, 7% of hits strike double". */
    public static Component upside(CurseType curse, int level) {
        // Every case begins with this damage part; percent rounds, so a bonus of 0.3 prints
        // "+30%".
        String damage = "+" + percent(Curses.damageBonus(curse, level)) + " damage";
        // This switch expression has no default, so adding a CurseType without a case here stops
        // the code from compiling.
        String text = switch(curse) {
            case MISFORTUNE -> damage + ", " + percent(Curses.perLevel(
                    ValroRaConfig.MISFORTUNE_CRIT_CHANCE.get(), level)) + " of hits strike double";
            // The Logia bonus skips perLevel, so this line reads the same at every level.
            case DEVOURING -> damage + ", +" + percent(ValroRaConfig.DEVOURING_LOGIA_BONUS.get())
                    + " vs Logia";
            case BLOODTHIRST -> damage + ", heals " + percent(Curses.perLevel(
                    ValroRaConfig.BLOODTHIRST_LIFESTEAL.get(), level)) + ", kills frenzy up to +"
                    + percent(Curses.perLevel(ValroRaConfig.FRENZY_MAX_BONUS.get(), level));
            case VENGEANCE -> damage + ", wounds paid back (up to +"
                    + whole(Curses.perLevel(ValroRaConfig.GRUDGE_CAP.get(), level)) + ")";
            // This line takes no config value and is the same at every level.
            case FROSTBITE -> damage + ", hits freeze and slow; cold can't hurt you";
            case MADNESS -> damage + ", +" + percent(Curses.perLevel(
                    ValroRaConfig.MADNESS_ATTACK_SPEED.get(), level)) + " attack speed";
            // whole floors the scaled value, so 1.9 Looting shows as "+1".
            case GREED -> damage + ", +" + whole(Curses.perLevel(
                    ValroRaConfig.GREED_LOOTING.get(), level)) + " Looting";
            case NIGHTMARE -> damage + ", +" + percent(Curses.perLevel(
                    ValroRaConfig.NIGHTMARE_NIGHT_BONUS.get(), level)) + " more at night or in the dark";
            case THUNDER -> damage + ", " + percent(Curses.perLevel(
                    ValroRaConfig.THUNDER_STRIKE_CHANCE.get(), level)) + " of hits call lightning (+"
                    + whole(Curses.perLevel(ValroRaConfig.THUNDER_STRIKE_DAMAGE.get(), level)) + ")";
            case HELLFIRE -> damage + ", sets foes ablaze, +" + percent(Curses.perLevel(
                    ValroRaConfig.HELLFIRE_BURNING_BONUS.get(), level))
                    + " vs burning; fire can't hurt you";
        };
        // The text is a literal component, so it is shown as written and not translated.
        return Component.m_237113_(text);
    }

    /** What it costs you, e.g. "Bad Luck; 53% of hits cut you instead". */
    public static Component price(CurseType curse, int level) {
        // As in upside, this switch lists every curse and has no default.
        String text = switch(curse) {
            case MISFORTUNE -> "Bad Luck; " + percent(Curses.perLevel(
                    ValroRaConfig.MISFORTUNE_CUT_CHANCE.get(), level)) + " of hits cut you instead";
            case DEVOURING -> "Eats your hunger while held, then your health";
            case BLOODTHIRST -> "Bites its carrier after " + whole(Curses.perLevel(
                    ValroRaConfig.THIRST_MINUTES.get(), level)) + " min without a kill";
            case VENGEANCE -> "You take " + percent(Curses.perLevel(
                    ValroRaConfig.VENGEANCE_DAMAGE_TAKEN.get(), level)) + " more damage";
            case FROSTBITE -> "All your healing is " + percent(Curses.perLevel(
                    ValroRaConfig.FROSTBITE_HEALING_LOST.get(), level)) + " weaker";
            case MADNESS -> "Fits: strikes whoever is closest, leaves you reeling";
            case GREED -> "A tribute of treasure every " + whole(Curses.perLevel(
                    ValroRaConfig.GREED_TRIBUTE_MINUTES.get(), level)) + " min, or blood";
            // The sunlight penalty is read straight from config and not scaled by level.
            case NIGHTMARE -> "You can't sleep; " + percent(ValroRaConfig.NIGHTMARE_DAY_PENALTY.get())
                    + " weaker in sunlight";
            case THUNDER -> "In the rain, lightning seeks you out";
            case HELLFIRE -> "Water and rain scald you";
        };
        return Component.m_237113_(text);
    }

    /** How the curse is earned. */
    public static String howToGet(CurseType curse) {
        return switch(curse) {
            case MISFORTUNE -> "Wielders who keep dying with the sword in hand (and the Kitetsu blades)";
            case DEVOURING -> "A forging ritual gone wrong (and Enma)";
            case BLOODTHIRST -> "Innocent blood: villagers, traders, pets, much weaker players";
            case VENGEANCE -> "Revenge: killing the very player or creature that killed you";
            case FROSTBITE -> "The cold of the frozen dead: killing creatures frozen solid in powder snow, or Strays";
            case MADNESS -> "Kills made while your mind is clouded (Nausea or Darkness)";
            // FORTUNE_WORTH is read on each call, so a changed config shows up in the next text
            // built.
            case GREED -> "Kills made while carrying a fortune (" + ValroRaConfig.FORTUNE_WORTH.get()
                    + "+ gold ingots' worth)";
            case NIGHTMARE -> "Sleeping through the night with it in hand";
            case THUNDER -> "Being struck by lightning while holding it";
            case HELLFIRE -> "Kills made while you yourself are on fire";
        };
    }

    /** Ticks as minutes and seconds, e.g. "4:16". */
    public static String calmTime(long ticks) {
        // There are 20 ticks in a second, and the division truncates: 5120 ticks gives 256 s,
        // which prints "4:16". A negative tick count is clamped to "0:00".
        long seconds = Math.max(0, ticks / 20);
        // %02d pads the seconds to two digits, so 5 prints as "05". Locale.ROOT keeps the digits
        // ASCII whatever the default locale is.
        return seconds / 60 + ":" + String.format(Locale.ROOT, "%02d", seconds % 60);
    }

    /** 0.07 becomes "7%". */
    private static String percent(double fraction) {
        // The fraction is scaled to a whole percent with Math.round, so 0.534 gives 53.4, which
        // prints "53%".
        return Math.round(fraction * 100) + "%";
    }

    private static String whole(double value) {
        // Floors before the cast, so 2.9 prints "2" and -0.5 prints "-1". No decimals are ever
        // shown.
        return String.valueOf((long) Math.floor(value));
    }
}
