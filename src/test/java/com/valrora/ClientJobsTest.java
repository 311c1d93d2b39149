/*
 * Drives a scripted game with text commands and checks the printed output for the Kokuto screen,
 * item tooltips, action-bar progress lines, the client's copy of fist ranks and the rendered
 * models. Each test starts a fresh game with Play.game(), sends Play.run commands and asserts on
 * the returned text. Passing that text as the assertion message shows the whole transcript when a
 * check fails. Tests that change client config or the camera mode put it back in a finally block,
 * so later tests see the defaults.
 */
package com.valrora;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrora.config.ValroRaClientConfig;
import com.valrora.data.HakiRank;
import com.valrora.network.ClientFistCache;
import com.valrora.network.FistLooks;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Play;

/** Jobs 21-25: the Kokuto screen, tooltips, progress lines, synced fist state and the looks. */
class ClientJobsTest {

    /** Job 21: the key opens the screen, which asks the server and shows its answer. */
    @Test
    void keyOpensKokutoScreenWithServerStatus() {
        Game g = Play.game();
        // Busoshoku is set to 40 before the key is pressed, so the screen shows 40 of 100. A fresh
        // sword starts at 0 of the first rank's 5,000.
        String out = Play.run(g, "hold iron_sword", "haki 40", "key key.valrora.open", "screen");
        assertTrue(out.contains("Screen ValroRaScreen \"Kokuto\""), out);
        assertTrue(out.contains("\"BLACK BLADE\"") && out.contains("\"BLACK FISTS\"") && out.contains("item Iron Sword"), out);
        assertTrue(out.contains("\"Unforged\"") && out.contains("\"Not awakened\"") && out.contains("\"0 / 5,000\""), out);
        assertTrue(out.contains("\"Busoshoku Haki 40 / 100\"") && out.contains("[Close]"), out);
    }

    /** Job 21: the Kokuto button on the stats screen, Back returns; the key does nothing over another screen. */
    @Test
    void statsButtonOpensScreenAndBackReturns() {
        Game g = Play.game();
        String out = Play.run(g, "stats", "key key.valrora.open", "screen");
        assertTrue(out.contains("Screen PlayerStatsScreen") && out.contains("[Kokuto]"), out);
        out = Play.run(g, "click Kokuto", "screen");
        assertTrue(out.contains("Screen ValroRaScreen") && out.contains("[Back]"), out);
        out = Play.run(g, "click Back", "screen");
        assertTrue(out.contains("Screen PlayerStatsScreen"), out);
    }

    /** Job 21: what the screen shows for a Black Blade, a cursed blade and an empty hand; it refreshes while open. */
    @Test
    void screenShowsEachBladeAndRefreshes() {
        Game g = Play.game();
        String out = Play.run(g, "hold iron_sword", "/blackblade rank awakened", "key key.valrora.open", "screen");
        assertTrue(out.contains("\"Awakened\"") && out.contains("\"15,000 / 40,000\"") && out.contains("forged by Dev"), out);
        // The ticks let the already open screen refresh after the fist rank changes, so the new
        // rank shows without reopening it.
        out = Play.run(g, "/blackfist rank Dev mastered", "tick 20", "screen");
        assertTrue(out.contains("\"Mastered\"") && out.contains("\"40,000 / 100,000\""), out);
        out = Play.run(g, "close", "hold diamond_sword", "/blackblade curse misfortune 2", "key key.valrora.open", "screen");
        assertTrue(out.contains("\"CURSED BLADE\"") && out.contains("Misfortune II") && out.contains("\"1,500 / 10,000 blood\""), out);
        // A bare "hold" empties the hand, so the screen falls back to its no-blade text and prints
        // no item line.
        out = Play.run(g, "close", "hold", "key key.valrora.open", "screen");
        assertTrue(out.contains("\"No blade\"") && out.contains("Hold a sword in your") && !out.contains("item "), out);
    }

    /** Job 22: tooltips of a plain sword, a Black Blade at two ranks and a cursed blade. */
    @Test
    void bladeTooltips() {
        Game g = Play.game();
        String out = Play.run(g, "hold iron_sword", "tooltip");
        assertTrue(out.contains("  Iron Sword\n") && !out.contains("Rank:"), out);
        out = Play.run(g, "/blackblade rank awakened", "tooltip");
        // At Awakened the blade holds 15,000 of the 40,000 needed for the next rank. That is
        // 37.5%, printed as 37%, with three of ten cells filled.
        assertTrue(out.contains("Black Blade · Iron Sword\n  Rank: Awakened\n  Forged by Dev · 0 kills\n  Unbreakable\n"
                + "  Next rank: ███░░░░░░░ 37%"), out);
        out = Play.run(g, "/blackblade rank legendary", "tooltip");
        // Legendary prints no next-rank line at all.
        assertTrue(out.contains("Rank: Legendary") && !out.contains("Next rank"), out);
        out = Play.run(g, "hold diamond_sword", "/blackblade curse misfortune 2", "tooltip");
        assertTrue(out.contains("Cursed Blade · Diamond Sword\n  Curse: ☘ Misfortune II · Raging"), out);
        assertTrue(out.contains("Blood: █░░░░░░░░░ 1500 / 10000") && out.contains("Untested."), out);
    }

    /** Job 23: progress and hint lines on the action bar, each switched by its own client option. */
    @Test
    void progressLinesFollowClientConfig() {
        Game g = Play.game();
        // Both zombies are summoned first and their ids kept, so each later attack hits the same
        // mob. The 5000-Doriki zombie is worth points; the 10-Doriki one is not.
        String strong = "attack " + summon(g, "zombie 5000"), weak = "attack " + summon(g, "zombie 10");
        String out = Play.run(g, "hold iron_sword", "haki 100", "ability imbuing", strong);
        // +3.0 matches Progression.targetFactor's cap: a 5000-Doriki zombie is worth at most three
        // times a hit's base points. 3 of 5,000 then shows as 0%.
        assertTrue(out.contains("[action bar] Black Blade +3.0  ░░░░░░░░░░ 3 / 5,000 (0%)"), out);
        try {
            ValroRaClientConfig.SHOW_HINTS.set(false);
            assertTrue(Play.run(g, strong).contains("[action bar] Black Blade +"));
            // With hints off, the weak zombie's hit prints nothing, since it earns no points and
            // its hint is hidden.
            assertFalse(Play.run(g, weak).contains("[action bar]"));
            ValroRaClientConfig.SHOW_HINTS.set(true);
            ValroRaClientConfig.SHOW_PROGRESS.set(false);
            // With progress off, even a hit that earns points prints no action-bar line.
            assertFalse(Play.run(g, strong).contains("[action bar]"));
        } finally {
            ValroRaClientConfig.SHOW_HINTS.set(true);
            ValroRaClientConfig.SHOW_PROGRESS.set(true);
        }
    }

    /**
     * Summon output puts the new entity's id after a '#', and everything after the first '#' is
     * taken. With no '#', indexOf returns −1, so the whole output is returned, stripped.
     */
    private static String summon(Game g, String mob) {
        String out = Play.run(g, "summon " + mob);
        return out.substring(out.indexOf('#') + 1).strip();
    }

    /** Job 24: the fist rank reaches the client on login and after /blackfist rank; looks for others; logout clears. */
    @Test
    void fistStateSyncedAndClearedOnLogout() {
        Game g = Play.game();
        Play.run(g, "/blackfist rank Dev mastered");
        assertEquals(HakiRank.MASTERED, ClientFistCache.rank());
        g = Play.game(); // a new login sends the new world's (unranked) fist
        assertEquals(HakiRank.NONE, ClientFistCache.rank());
        // Bob joins as a second player, so his rank reaches this client as another entity's looks
        // while the test player's own rank goes to ClientFistCache. The ticks let the sync arrive.
        Play.run(g, "join Bob", "/blackfist rank Bob awakened", "/blackfist rank Dev forged", "tick 10");
        // Bob's entity id on the server is the number FistLooks.rank is asked about on the client.
        int bob = g.server().m_6846_().m_11255_("Bob").m_19879_();
        assertEquals(HakiRank.FORGED, ClientFistCache.rank());
        assertEquals(HakiRank.AWAKENED, FistLooks.rank(bob));
        assertEquals(HakiRank.FORGED, FistLooks.rank(g.player().m_19879_()));
        // Quitting clears the looks held for other players, so Bob then reads as unranked.
        g.quit();
        assertEquals(HakiRank.NONE, FistLooks.rank(bob));
    }

    /** Job 25: blade models by rank and curse, generated textures, hand particles, coated arms in both views. */
    @Test
    void looksFollowRankAndCurse() {
        Game g = Play.game();
        String out = Play.run(g, "hold iron_sword", "/blackblade rank awakened", "tick 12", "render");
        // The ticks let hand particles appear before the frame is captured. An Awakened iron
        // sword's model path ends in _2.
        assertTrue(out.contains("[valrora:black_blade/minecraft/item/iron_sword_2]") && out.contains("Particles:\n  minecraft:dust"), out);
        out = Play.run(g, "/blackblade rank legendary", "render");
        assertTrue(out.contains("[valrora:black_blade/minecraft/item/iron_sword_4]"), out);
        // A cursed blade also gets a glowing layer with the same path suffix, drawn through the
        // eyes type.
        out = Play.run(g, "hold diamond_sword", "/blackblade curse devouring 3", "render");
        assertTrue(out.contains("[valrora:black_blade/minecraft/item/diamond_sword_213]")
                && out.contains("eyes[valrora:curse_glow/minecraft/item/diamond_sword_213]"), out);
        out = Play.run(g, "hold", "render");
        // With an empty hand and no fist rank, the Busoshoku arm texture must not be drawn.
        assertFalse(out.contains("buso.png"), out);
        out = Play.run(g, "/blackfist rank Dev awakened", "tick 12", "render");
        assertTrue(out.contains("[mineminenomi:textures/models/morphs/buso.png]: 24 vertices")
                && out.contains("eyes[valrora:black_arms/awakened_veins]: 24 vertices") && out.contains("minecraft:dust"), out);
        // Third-person view draws the coated-arm texture with 48 vertices instead of first
        // person's 24. The camera is reset in finally because the client options are shared by
        // every later test.
        Minecraft.m_91087_().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        try {
            out = Play.run(g, "render");
            assertTrue(out.contains("[mineminenomi:textures/models/morphs/buso.png]: 48 vertices"), out);
        } finally {
            Minecraft.m_91087_().f_91066_.m_92157_(CameraType.FIRST_PERSON);
        }
    }
}
