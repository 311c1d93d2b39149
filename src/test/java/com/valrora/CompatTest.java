/*
 * Checks how the mod behaves alongside Infusion and Haki:Rework through scripted play. A sword
 * dropped with a Devil Fruit either takes it or is refused with a single warning. When Haki:Rework
 * is loaded, the Kokuto Forge adds the Awakening trial and milestone lines. ModList and
 * ValroRaConfig values are changed for single tests and restored in finally blocks, since every
 * later test shares them.
 */
package com.valrora;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.valrora.config.ValroRaConfig;
import com.valrora.progress.Progression;

import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Play;

/** Jobs 26-27: Infusion (through the mixin's HEAD handler) and Haki:Rework. */
class CompatTest {
    private static final String FRUIT = "mineminenomi:mera_mera_no_mi";
    /**
     * The default loaded mods. setLoaded replaces the whole list, so a test that adds a mod resets
     * to this list afterwards.
     */
    private static final List<String> MODS = List.of("minecraft", "forge", "mineminenomi", "infusion", "valrora");
    /**
     * Places a Kokuto Forge, opens it with an empty hand, picks the Fists tab and ticks so the
     * screen shows the server's status.
     */
    private static final String[] FORGE = { "hold valrora:kokuto_forge", "place 2 63 0", "hold", "useon 2 64 0",
            "click Fists", "tick 10", "screen" };

    /**
     * Drops the held sword, then a Mera Mera fruit, and ticks five times so both lie on the ground
     * together.
     */
    private static String dropWithFruit(Game g) {
        return Play.run(g, "drop", "hold " + FRUIT, "drop", "tick 5");
    }

    /**
     * The −1 limit keeps trailing empty pieces, so a match at the very end still counts: "a;b;"
     * split on ";" gives three pieces, meaning two matches. Pattern.quote makes the part literal.
     */
    private static int count(String text, String part) {
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    /** Job 26: a plain sword takes the fruit; then it is sealed, earns nothing, can't be cursed, the screen says so. */
    @Test
    void plainSwordIsInfusedAndSealed() {
        Game g = Play.game();
        Play.run(g, "hold iron_sword");
        // After forty more ticks the fruit should be consumed into the sword, which pickup then
        // returns to the hand.
        String out = dropWithFruit(g) + Play.run(g, "tick 40", "pickup", "entities");
        assertFalse(out.contains(" Item "), "the fruit is used up and the sword picked up: " + out);
        assertTrue(Progression.isInfused(g.player().m_21205_()));

        out = Play.run(g, "/blackblade");
        assertTrue(out.contains("A Devil Fruit is sealed in this blade, so it can't become a Black Blade."), out);

        out = Play.run(g, "haki 100", "ability imbuing", "summon zombie 5000");
        Matcher id = Pattern.compile("Summoned Zombie #(\\d+)").matcher(out);
        assertTrue(id.find(), out);
        out = Play.run(g, "attack " + id.group(1), "/blackblade");
        assertTrue(out.contains("[action bar] A Devil Fruit is sealed in this blade. It can never turn black."), out);
        // A full-strength hit on a strong zombie would normally earn points, but the sealed sword
        // stays at 0 / 5000.
        assertTrue(out.contains("Rank: Not forged  0 / 5000"), out);

        out = Play.run(g, "/blackblade curse bloodthirst");
        assertTrue(out.contains("Black Blades and infused weapons can't be cursed"), out);
        assertFalse(out.contains("Cursed with"), out);

        out = Play.run(g, "key key.valrora.open", "screen");
        // The fruit's name comes from its InfusedFruitName tag, and the screen wraps it across two
        // lines.
        assertTrue(out.contains("\"Sealed\"") && out.contains("\"Infused with Mera Mera\"") && out.contains("\"no Mi\""), out);
        assertTrue(out.contains("\"It earns no progress;\""), out);
    }

    /** Job 26: a cursed blade is refused every tick and on every try, the thrower warned once; the fruit stays. */
    @Test
    void cursedBladeIsRefusedWithOneWarning() {
        Game g = Play.game();
        Play.run(g, "hold iron_sword", "/blackblade curse bloodthirst");
        // A second fruit is thrown at the refused sword, so counting the warning checks that
        // repeated tries and ticks warn only once.
        String out = dropWithFruit(g) + Play.run(g, "hold " + FRUIT, "drop", "tick 20", "entities");
        assertEquals(1, count(out, "The curse in the blade wants no Devil Fruit. A cursed blade can't be infused."), out);
        // Three item entities remain, the sword and both fruits, so no fruit was consumed.
        assertEquals(3, count(out, " Item "), out);
        out = Play.run(g, "tick 40", "pickup", "/blackblade");
        assertFalse(Progression.isInfused(g.player().m_21205_()));
        assertTrue(out.contains("Cursed: Bloodthirst I"), out);
    }

    /** Job 26: blackBladesCannotBeInfused refuses a Black Blade the same way; off, the Black Blade is infused. */
    @Test
    void blackBladeFollowsTheConfig() {
        String warning = "The black steel rejects the Devil Fruit. A Black Blade can't be infused.";
        Game g = Play.game();
        Play.run(g, "hold iron_sword", "/blackblade rank forged");
        // Two fruits and forty-five ticks on a forged Black Blade still give one warning and no
        // infusion.
        String out = dropWithFruit(g) + Play.run(g, "hold " + FRUIT, "drop", "tick 5", "tick 40", "pickup");
        assertEquals(1, count(out, warning), out);
        assertFalse(Progression.isInfused(g.player().m_21205_()));

        // With the option off, a fresh game repeats the same steps and the forged blade takes the
        // fruit.
        ValroRaConfig.BLOCK_INFUSING_BLACK_BLADES.set(false);
        try {
            g = Play.game();
            Play.run(g, "hold iron_sword", "/blackblade rank forged");
            out = dropWithFruit(g) + Play.run(g, "tick 40", "pickup", "entities", "/blackblade");
            assertFalse(out.contains(warning) || out.contains(" Item "), out);
            assertTrue(Progression.isInfused(g.player().m_21205_()));
            // Off, the fruit doesn't block the blade either.
            assertTrue(out.contains("Rank: Black Blade") && !out.contains("sealed"), out);
        } finally {
            ValroRaConfig.BLOCK_INFUSING_BLACK_BLADES.set(true);
        }
    }

    /** Job 27: with Haki:Rework, sleeping Haki is offered the Awakening; winning sets ForgeAwakening; milestones show. */
    @Test
    void hakiReworkAwakeningAndMilestone() {
        // Adds hakirework to the loaded mods for this test only; the finally block restores MODS.
        ModList.setLoaded(concat("hakirework"));
        try {
            Game g = Play.game();
            Play.run(g, "rework Init true");
            String out = Play.run(g, FORGE);
            assertTrue(out.contains("\"Your Haki still sleeps. The forge can\"") && out.contains("[Awaken]"), out);

            // Fills two forge slots before Awaken starts the trial; the entity list then names the
            // spawned Pirates.
            out = Play.run(g, "slot 1 golden_apple 2", "slot 2 iron_ingot 16", "tick 10", "click Awaken", "entities");
            assertTrue(out.contains("The Awakening trial begins!"), out);
            Matcher mob = Pattern.compile("#(\\d+) Pirate").matcher(out);
            while (mob.find()) Play.run(g, "hurt 1000 " + mob.group(1) + " me");
            // Every Pirate found above was hurt for 1000 by the player, so after a few ticks the
            // trial reports a win and the ForgeAwakening flag.
            out = Play.run(g, "tick 5", "rework");
            assertTrue(out.contains("You came through the Awakening trial."), out);
            assertTrue(out.contains("ForgeAwakening:1b"), out);

            // A ready fist trial shows the Hardening milestone, ticked off once the Haki reaches it.
            out = Play.run(g, "/blackfist progress set Dev 5000", "haki 30", "useon 2 64 0", "click Fists", "tick 10", "screen");
            // At 30 Haki the Hardening milestone shows a cross; once Haki is raised to 100 it
            // shows a tick.
            assertTrue(out.contains("\"✘ Armament ready for Hardening 30 / "), out);
            out = Play.run(g, "haki 100", "tick 10", "screen");
            assertTrue(out.contains("\"✔ Armament ready for Hardening 100 / "), out);

            // Awake Haki (both Busoshoku and Kenbunshoku) is not offered the Awakening.
            out = Play.run(g, "/blackfist progress set Dev 0", "rework Buso true", "tick 10", "screen");
            assertTrue(out.contains("\"Your Haki still sleeps. The forge can\""), "Kenbunshoku still sleeps: " + out);
            // Only when Kenbunshoku is awake as well do the sleeping text and the Awaken button
            // disappear.
            out = Play.run(g, "rework Ken true", "tick 10", "screen");
            assertFalse(out.contains("still sleeps") || out.contains("[Awaken]"), out);
        } finally {
            ModList.setLoaded(MODS);
        }
    }

    /** Job 27: without Haki:Rework, the same state shows no sleeping Haki, no Awakening, no milestone. */
    @Test
    void withoutHakiReworkNothingShows() {
        // The same setup without Haki:Rework shows the ordinary fist text, and a ready trial shows
        // no milestone.
        Game g = Play.game();
        Play.run(g, "rework Init true");
        String out = Play.run(g, FORGE);
        assertTrue(out.contains("\"Your fists\""), out);
        assertFalse(out.contains("still sleeps") || out.contains("[Awaken]"), out);
        out = Play.run(g, "/blackfist progress set Dev 5000", "tick 10", "screen");
        assertTrue(out.contains("Ready for the Black Fist trial!"), out);
        assertFalse(out.contains("Armament ready"), out);
    }

    /**
     * Appends one mod id to the default list, producing a new unmodifiable list for setLoaded.
     */
    private static List<String> concat(String mod) {
        return java.util.stream.Stream.concat(MODS.stream(), java.util.stream.Stream.of(mod)).toList();
    }
}
