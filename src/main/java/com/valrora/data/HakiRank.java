package com.valrora.data;

import net.minecraft.ChatFormatting;

/** Black Blade tier — shared by blades and the fist; only the display name differs. */
public enum HakiRank {

    NONE("Not forged", "Not awakened", ChatFormatting.GRAY),
    FORGED("Black Blade", "Black Fist", ChatFormatting.DARK_GRAY),
    AWAKENED("Awakened", "Awakened", ChatFormatting.DARK_PURPLE),
    MASTERED("Mastered", "Mastered", ChatFormatting.DARK_RED),
    LEGENDARY("Legendary", "Legendary", ChatFormatting.GOLD);

    private final String bladeName;
    private final String fistName;
    public final ChatFormatting color;

    HakiRank(String bladeName, String fistName, ChatFormatting color) {
        this.bladeName = bladeName;
        this.fistName = fistName;
        this.color = color;
    }

    public String displayName(boolean fist) {
        return fist ? this.fistName : this.bladeName;
    }

    public static HakiRank of(int ordinal) {
        // Out-of-range ordinals are clamped: of(-3) gives NONE, of(9) gives LEGENDARY. Ordinals
        // are stored in NBT, so reordering constants changes saved ranks.
        return values()[Math.max(0, Math.min(ordinal, values().length - 1))];
    }

    public boolean isMax() {
        // Rank-up loops and NEXT = -1 rely on this being the last constant.
        return this == LEGENDARY;
    }

    /** Ink drip color for this rank. */
    public int inkColor() {
        // Plain 0xRRGGBB values with no alpha byte.
        return switch (this) {
            case NONE -> 0x6A5A48;      // warm gray
            case FORGED -> 0x2E2A33;    // near-black
            case AWAKENED -> 0x6E2496;  // purple
            case MASTERED -> 0x8E1616;  // dark red
            case LEGENDARY -> 0x9C6A08; // dark gold
        };
    }
}
