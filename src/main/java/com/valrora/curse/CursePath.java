package com.valrora.curse;

import com.valrora.config.ValroRaConfig;

/**
 * The counted roads to a curse. Each one is a tally that ticks up through
 * play, and each one names the curse it leads to once the configured number
 * is reached.
 */
public enum CursePath {
    /**
     * Arguments, in order: curse, storage key, label, counted phrase, progress message, cursed
     * message. DEVOURING and BLOODTHIRST have no path here.
     */
    FALLEN_WIELDERS(CurseType.MISFORTUNE, "Omens", "Ill omens", "fallen wielders",
            "Your sword falls with you. An ill omen...",
            "Another wielder falls with this sword in hand. Ill fate has settled in the steel for good."),

    REVENGES(CurseType.VENGEANCE, "Revenges", "Revenges", "revenges",
            "Revenge taken. The blade remembers...",
            "Your blade has tasted revenge again, and it liked it. It will never forget a wound now."),

    FROZEN_KILLS(CurseType.FROSTBITE, "FrozenKills", "Frozen kills", "frozen kills",
            "Frost creeps along the blade, and it doesn't melt...",
            "The blade has drunk the cold of too many frozen dead. It is as cold as a grave now, and it will stay that way."),

    CLOUDED_KILLS(CurseType.MADNESS, "CloudedKills", "Clouded kills", "clouded kills",
            "Through the haze, the blade seems to whisper...",
            "Through the haze you hear it clearly at last: the blade is talking to you. It isn't going to stop."),

    FORTUNE_KILLS(CurseType.GREED, "FortuneKills", "Kills for gold", "kills with a fortune in your pockets",
            "The blade grows heavy with the weight of your gold...",
            "Blood money, again and again. The blade has learned to want gold more than you do."),

    NIGHTS(CurseType.NIGHTMARE, "Nights", "Nights beside it", "nights slept with it in hand",
            "You dreamed of the blade again last night...",
            "You wake with the blade still in your hand, and the dreams don't fade. They never will."),

    LIGHTNING(CurseType.THUNDER, "Strikes", "Lightning strikes", "lightning strikes",
            "Sparks still crawl along the steel...",
            "The storm has struck this blade one time too many. Now the storm lives in it."),

    BURNING_KILLS(CurseType.HELLFIRE, "BurningKills", "Kills while burning", "kills while you burned",
            "The blade drinks the flames you burn with...",
            "You killed while burning, again and again, and the fire stayed in the steel. It burns from within now.");

    /** The curse this path eventually earns you. */
    public final CurseType curse;

    /** The key the count is stored under. */
    final String key;

    /** Short label for tooltips: "Clouded kills: 2 / 3". */
    public final String label;

    /** The thing being tallied, as a noun phrase, e.g. "fallen wielders". */
    public final String counted;

    /** The message while the count is still growing. */
    final String progressMessage;

    /** The message once the blade is cursed. */
    final String cursedMessage;

    /**
     * key and both messages are package-private, so only the curse package reads them.
     */
    CursePath(CurseType curse, String key, String label, String counted,
              String progressMessage, String cursedMessage) {
        this.curse = curse;
        this.key = key;
        this.label = label;
        this.counted = counted;
        this.progressMessage = progressMessage;
        this.cursedMessage = cursedMessage;
    }

    /** How many it takes on this path to earn the curse, from the config. */
    public int needed() {
        // The switch has no default, so a new path won't compile until its config value is added
        // here.
        return switch (this) {
            // The config names don't always match the path names: fallen wielders are
            // DEATHS_TO_CURSE, and clouded kills are MADNESS_KILLS.
            case FALLEN_WIELDERS -> ValroRaConfig.DEATHS_TO_CURSE.get();
            case REVENGES -> ValroRaConfig.REVENGES_TO_CURSE.get();
            case FROZEN_KILLS -> ValroRaConfig.FROZEN_KILLS.get();
            case CLOUDED_KILLS -> ValroRaConfig.MADNESS_KILLS.get();
            case FORTUNE_KILLS -> ValroRaConfig.FORTUNE_KILLS.get();
            // Read from the config on every call, so a config change applies to the next check.
            case NIGHTS -> ValroRaConfig.NIGHTS_TO_CURSE.get();
            case LIGHTNING -> ValroRaConfig.STRIKES_TO_CURSE.get();
            case BURNING_KILLS -> ValroRaConfig.BURNING_KILLS.get();
        };
    }
}
