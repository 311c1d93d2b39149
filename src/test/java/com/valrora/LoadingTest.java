/*
 * Checks the mod's start-up report in Play.LOADED. It then starts a game to confirm that an
 * unknown command is refused and that /curselimits reports a count of zero out of 10.
 */
package com.valrora;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Play;

class LoadingTest {

    @Test
    void modLoadsAndAnswersCommands() {
        String loaded = Play.LOADED;
        assertTrue(loaded.contains("Registered [valrora:kokuto_whetstone, valrora:kokuto_forge]"), loaded);
        assertTrue(loaded.contains("Channel valrora:main version 9: 7 packets"), loaded);
        assertTrue(loaded.contains("Creative tab minecraft:combat: [valrora:kokuto_whetstone]"), loaded);
        assertTrue(loaded.contains("valrora-server.toml: 128 options"), loaded);
        assertTrue(loaded.contains("Loot modifiers [valrora:fist_fortune]"), loaded);

        // The game starts only after the report checks pass.
        Game game = Play.game();
        assertTrue(Play.run(game, "/nosuchcommand").contains("Unknown or incomplete command"));
        assertTrue(Play.run(game, "/curselimits").contains("Cursed blades in this world: 0 / 10"));
    }
}
