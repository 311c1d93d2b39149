/*
 * Defines the client-side Forge config spec with two toggles for the hotbar lines, progress and
 * hints, both on by default, and builds SPEC once both are defined.
 */
package com.valrora.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Client settings for the progress and hint lines shown above the hotbar.
 */
public class ValroRaClientConfig {

    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue SHOW_PROGRESS;
    public static final ForgeConfigSpec.BooleanValue SHOW_HINTS;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        SHOW_PROGRESS = builder
                .comment("Show your Black Blade / Black Fist progress above the hotbar on every hit or kill that counts.")
                .define("showProgress", true);

        SHOW_HINTS = builder
                .comment("Show a hint above the hotbar when a hit doesn't count (enemy too weak, Busoshoku too low).")
                .define("showHints", true);

        // Build only after both values are defined, so that SPEC holds them.
        SPEC = builder.build();
    }
}
