package com.valrora.curse;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Style;

/**
 * The curses a blade can carry.
 */
public enum CurseType {
    /**
     * Arguments, in order: name, symbol code point in hex, origin, chat colour, ink colour,
     * particle RGB.
     */
    MISFORTUNE("Misfortune", "2618", "Kitetsu's curse",
            0xD4A017, 0x8A5A12, new float[]{0.8f, 0.55f, 0.12f}),

    DEVOURING("Devouring", "25CE", "Enma's curse",
            0xAA00AA, 0x5A1E86, new float[]{0.45f, 0.10f, 0.60f}),

    BLOODTHIRST("Bloodthirst", "2764", "A blade that drank too much innocent blood",
            0xFF5555, 0x9A1010, new float[]{0.75f, 0.04f, 0.06f}),

    VENGEANCE("Vengeance", "2720", "A blade that remembers how its wielder died",
            0xE0457B, 0x9A1E4E, new float[]{0.88f, 0.27f, 0.48f}),

    FROSTBITE("Frostbite", "2744", "A blade frozen with the cold of the grave",
            0x6FE3FF, 0x1E6E8A, new float[]{0.55f, 0.88f, 1.0f}),

    MADNESS("Madness", "273A", "A blade that learned to whisper to a clouded mind",
            0x7CCB3A, 0x4E7A1A, new float[]{0.45f, 0.75f, 0.18f}),

    GREED("Greed", "25C6", "A blade that killed for gold until it wanted gold itself",
            0xFFE84A, 0x8C7A00, new float[]{1.0f, 0.88f, 0.25f}),

    NIGHTMARE("Nightmare", "263E", "A blade that crept into its wielder's dreams",
            0x7A6CFF, 0x2E2A86, new float[]{0.3f, 0.25f, 0.85f}),

    THUNDER("Thunder", "26A1", "A blade the storm struck until the storm stayed",
            0xDCE6FF, 0x4A5A8A, new float[]{0.85f, 0.9f, 1.0f}),

    HELLFIRE("Hellfire", "2739", "A blade that killed in the flames until the flames stayed",
            0xFF7A1A, 0xA04A0C, new float[]{0.95f, 0.42f, 0.08f});

    public final String displayName;

    /** The symbol that leads a curse's name. */
    public final String symbol;

    /** Flavour text about where the curse comes from. */
    public final String origin;

    /** The curse's RGB colour for chat and tooltip text. */
    public final int chat;

    /** The RGB ink colour of the blade. */
    public final int inkColor;

    /** Particle colour, one value per channel in 0-1. */
    public final float[] particle;

    /** @param symbolCodePoint the symbol's Unicode code point, in hex */
    CurseType(String displayName, String symbolCodePoint, String origin,
              int chat, int inkColor, float[] particle) {
        this.displayName = displayName;
        // A code point that isn't valid hex throws here, and the enum fails to initialise. Code
        // points beyond the basic plane become two chars.
        this.symbol = new String(Character.toChars(Integer.parseInt(symbolCodePoint, 16)));
        this.origin = origin;
        this.chat = chat;
        this.inkColor = inkColor;
        this.particle = particle;
    }

    /** The symbol followed by the name, e.g. "◆ Greed". */
    public String signed() {
        return symbol + " " + displayName;
    }

    /** The lower-case name, as it is saved and looked up. */
    public String id() {
        // Derived from the constant name. Renaming a constant changes the saved id, and the
        // registry skips entries with ids it doesn't know.
        return name().toLowerCase(Locale.ROOT);
    }

    public Style style(boolean bold) {
        // Sets only the colour and boldness.
        return Style.f_131099_.m_178520_(chat).m_131136_(bold);
    }

    @Nullable
    public static CurseType byId(String id) {
        // Matching ignores case and surrounding whitespace. A null id throws.
        for(CurseType type : values())
            if(type.id().equals(id.trim().toLowerCase(Locale.ROOT))) return type;
        return null;
    }

    public static String levelName(int level) {
        // Any level other than 2 or 3, including 0, reads as level 1.
        return switch(level) {
            case 2 -> "Raging";
            case 3 -> "Demonic";
            default -> "Whispering";
        };
    }

    public static String roman(int level) {
        return switch(level) {
            case 2 -> "II";
            case 3 -> "III";
            default -> "I";
        };
    }
}
