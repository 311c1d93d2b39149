/*
 * Plays through the curse system in scripted games. It covers how malice and other per-path
 * counters wake each curse type, how blood raises a curse's level, the upsides and prices of each
 * curse as hits land and ticks pass, the Test of Fate, the world-wide registry's limits, loss and
 * saving, and the /curselimits command. Config values are changed only through set, which records
 * each value's first original so that restore puts them all back after every test. The helpers
 * summon mobs by type and turn the printed "#id" into an entity id for later commands and lookups.
 */
package com.valrora;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrora.config.ValroRaConfig;
import com.valrora.curse.CurseRegistry;
import com.valrora.curse.CurseType;
import com.valrora.curse.CursedBlade;
import com.valrora.curse.Curses;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.ForgeConfigSpec.ConfigValue;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Play;

class CurseTest {
    /**
     * Original config values, keyed by config entry and filled on the first change in a test.
     * JUnit makes a fresh instance for each test, so the map starts empty every time.
     */
    private final Map<ConfigValue<Object>, Object> saved = new HashMap<>();

    /**
     * The cast lets values of any type share one map. Each entry is stored with its own
     * value.get(), so restore always hands set a value of the right type.
     */
    @SuppressWarnings("unchecked")
    private <T> void set(ConfigValue<T> value, T to) {
        // putIfAbsent keeps the first saved value, so setting the same entry twice in one test
        // still restores what it was before the test.
        saved.putIfAbsent((ConfigValue<Object>) value, value.get());
        value.set(to);
    }

    @AfterEach
    void restore() {
        // Writes every saved original back; entries the test never changed are left untouched.
        saved.forEach(ConfigValue::set);
    }

    private static int summon(Game g, String type) {
        // The greedy (?s).* makes the last '#' followed by digits win, so any earlier '#' in the
        // output is skipped. Output with no such match stays whole, and parseInt then throws.
        return Integer.parseInt(Play.run(g, "summon " + type).replaceAll("(?s).*#(\\d+).*", "$1"));
    }

    private static String kill(Game g, String type) {
        // Summons a mob, kills it straight away by id and returns what the kill printed.
        return Play.run(g, "kill " + summon(g, type));
    }

    private static LivingEntity mob(Game g, int id) {
        // Looks the entity up by id in a server level, for checks on health, fire and effects.
        return (LivingEntity) g.server().m_129783_().m_6815_(id);
    }

    private static CursedBlade held(Game g) {
        // The curse on the main-hand item, or null when that item carries none; several tests
        // assert on that null.
        return CursedBlade.of(g.player().m_21205_());
    }

    @Test
    void innocentKillsWakeBloodthirst() {
        Game g = Play.game();
        Play.run(g, "hold diamond_sword", "doriki 5000", "join Bob");
        // Lines starting with "> " are removed, so the first villager kill must print nothing
        // else: malice builds silently before the first message.
        assertEquals("", kill(g, "villager").replaceAll("> .*\n", ""));
        // Two villagers bring malice to 20 of 30. The wolf tamed to another player adds 8,
        // reaching 28, and the baby cow pushes it past 30, which wakes Bloodthirst.
        assertTrue(kill(g, "villager").contains("something in it stirs. Malice 20 / 30"));
        int pet = summon(g, "wolf");
        String out = Play.run(g, "tame " + pet + " Bob", "kill " + pet);
        assertTrue(out.contains("Malice 28 / 30"), out);
        int baby = summon(g, "cow");
        out = Play.run(g, "baby " + baby, "kill " + baby);
        assertTrue(out.contains("Something in it wakes up.") && out.contains("Cursed with ❤ Bloodthirst."), out);
        // A new curse starts at level I, Whispering, with 0 of 1500 blood.
        assertTrue(Play.run(g, "/blackblade").contains("Cursed: Bloodthirst I · Whispering (0 / 1500 blood)"));
    }

    @Test
    void maliceRulesAndGates() {
        Game g = Play.game();
        Play.run(g, "hold diamond_sword", "doriki 5000", "join Bob", "join Carl", "doriki 4000 Carl");
        int own = summon(g, "wolf");
        // None of these add malice: the player's own tamed wolf, Carl with 4000 Doriki, and an
        // adult cow.
        assertFalse(Play.run(g, "tame " + own, "kill " + own, "kill Carl", "kill " + summon(g, "cow")).contains("Malice"));
        // Bob, left at his starting Doriki, counts as innocent blood worth 15.
        assertTrue(Play.run(g, "kill Bob").contains("Malice 15 / 30"));
        assertTrue(Play.run(g, "tooltip").contains("Innocent blood: 15 / 30"));
        Play.run(g, "doriki 100");
        // At 100 Doriki the wielder is under the 3000 gate, and the hint shows both numbers.
        assertTrue(kill(g, "villager").contains("not strong enough to wake a curse yet (Doriki 100 / 3000)"));
        Play.clearHints();
        Play.run(g, "doriki 5000", "hold iron_sword");
        // An iron sword's 6 attack damage is below the 7 a curse needs, so its malice stays at 0.
        assertTrue(kill(g, "villager").contains("too poor a blade to hold a curse (attack damage 6 / 7)"));
        assertEquals(0.0, CursedBlade.malice(g.player().m_21205_()));
    }

    @Test
    void killPathsWakeTheirCurses() {
        // Each of the four kill paths is set to wake after 2 kills.
        for (var v : List.of(ValroRaConfig.MADNESS_KILLS, ValroRaConfig.FROZEN_KILLS, ValroRaConfig.FORTUNE_KILLS,
                ValroRaConfig.BURNING_KILLS)) set(v, 2);
        Game g = Play.game();
        Play.run(g, "hold diamond_sword", "doriki 5000");
        int cow = summon(g, "cow");
        // Freezing the cow for 300 ticks makes its kill the first frozen kill; the stray's kill
        // then counts as the second.
        Play.run(g, "freeze " + cow + " 300");
        assertTrue(Play.run(g, "kill " + cow).contains("(1 / 2 frozen kills)"));
        assertTrue(kill(g, "stray").contains("Cursed with ❄ Frostbite."));
        Play.run(g, "hold diamond_sword", "give gold_ingot 64");
        // 64 gold ingots in the inventory make each kill count toward Greed.
        assertTrue(kill(g, "cow").contains("(1 / 2 kills with a fortune in your pockets)"));
        assertTrue(kill(g, "cow").contains("Cursed with ◆ Greed."));
        Play.run(g, "select 1", "drop", "select 2", "hold diamond_sword");
        String out = "";
        for (int i = 0; i < 2; i++) {
            cow = summon(g, "cow");
            // 5 damage leaves the 10-health cow low enough for one sword hit to kill it while the
            // player burns, which makes a burning kill.
            out += Play.run(g, "hurt 5 " + cow, "fire me 2", "attack " + cow);
        }
        assertTrue(out.contains("(1 / 2 kills while you burned)") && out.contains("Cursed with ✹ Hellfire."), out);
        // Nausea clouds the wielder, which the Madness path counts.
        Play.run(g, "select 3", "hold diamond_sword", "effect me nausea 60");
        assertTrue(kill(g, "cow").contains("the blade seems to whisper... (1 / 2 clouded kills)"));
        assertTrue(kill(g, "cow").contains("Cursed with ✺ Madness."));
        // One curse woke on each of the four paths, and the registry counts all four.
        assertEquals(4, CurseRegistry.get(g.server()).size());
    }

    @Test
    void deathPathsWakeVengeanceAndMisfortune() {
        Game g = Play.game();
        Play.run(g, "hold diamond_sword", "doriki 5000");
        String out = "";
        for (int i = 0; i < 2; i++) {
            int zombie = summon(g, "zombie");
            // Each round a zombie kills the wielder, who respawns, gets 5000 Doriki back, picks
            // the dropped blade up after 40 ticks and kills that same zombie. After two rounds
            // deaths stand at 2 of 3, and the second revenge wakes Vengeance.
            out += Play.run(g, "hurt 100 me " + zombie, "respawn", "doriki 5000", "tick 40", "pickup", "kill " + zombie);
        }
        assertTrue(out.contains("ill omen... (2 / 3 fallen wielders)") && out.contains("The blade remembers... (1 / 2 revenges)")
                && out.contains("Cursed with ✠ Vengeance."), out);
        set(ValroRaConfig.DEATHS_TO_CURSE, 2);
        // With two deaths now enough, a fresh sword is held through one death and a pickup, and
        // the next death wakes Misfortune.
        Play.run(g, "hold diamond_sword", "die", "respawn", "doriki 5000", "tick 40", "pickup");
        assertTrue(Play.run(g, "die").contains("Cursed with ☘ Misfortune."));
    }

    @Test
    void nightsLightningAndLoreSwords() {
        Game g = Play.game();
        Play.run(g, "hold diamond_sword", "doriki 5000");
        String out = "";
        // Three nights are slept from dusk, with 101 ticks in bed each; the third wakes Nightmare.
        for (int i = 0; i < 3; i++) out += Play.run(g, "time 13000", "sleep", "tick 101");
        assertTrue(out.contains("(2 / 3 nights slept with it in hand)") && out.contains("Cursed with ☾ Nightmare."), out);
        // A Nightmare blade in hand stops the player from sleeping.
        assertTrue(Play.run(g, "time 13000", "sleep").contains("You can't sleep."));
        Play.run(g, "wake", "hold diamond_sword");
        assertTrue(Play.run(g, "lightning").contains("Sparks still crawl along the steel... (1 / 2 lightning strikes)"));
        assertTrue(Play.run(g, "lightning").contains("Cursed with ⚡ Thunder."));
        Game h = Play.game();
        // A lore sword's curse waits for a strong wielder: at starting Doriki no curse forms, and
        // at 5000 it wakes as Devouring.
        Play.run(h, "hold mineminenomi:enma", "tick 20");
        assertNull(held(h)); // too weak a wielder: the curse sleeps
        assertTrue(Play.run(h, "doriki 5000", "tick 20").contains("This sword was never just a sword."));
        assertEquals(CurseType.DEVOURING, held(h).type());
        Play.run(h, "hold wooden_sword");
        // The command curses even a wooden sword, below the damage the natural paths require.
        assertTrue(Play.run(h, "/blackblade curse devouring").contains("Cursed with Devouring I"));
    }

    @Test
    void bloodLevelsAndCommands() {
        set(ValroRaConfig.CURSE_LEVEL_BLOOD, List.of(20, 40));
        // With levels at 20 and 40 blood, killing Bob gives 25, past 20 for level II, and killing
        // Carl then reaches level III.
        Game g = Play.game();
        Play.run(g, "hold diamond_sword", "/blackblade curse bloodthirst", "join Bob", "join Carl");
        assertTrue(Play.run(g, "kill Bob").contains("The curse deepens: Bloodthirst II · Raging"));
        assertEquals(25.0, held(g).blood());
        assertTrue(Play.run(g, "kill Carl").contains("Bloodthirst III · Demonic"));
        // Cursing Greed at level II starts its blood at that level's 20; the second uncurse finds
        // nothing left to lift.
        String out = Play.run(g, "/blackblade curse greed 2", "/blackblade", "/blackblade uncurse", "/blackblade uncurse");
        for (String line : List.of("Cursed with Greed II", "Cursed: Greed II · Raging (20 / 40 blood)",
                "A tribute of treasure every 5 min, or blood", "The curse is lifted from Diamond Sword", "That sword isn't cursed."))
            assertTrue(out.contains(line), line + "\n" + out);
        assertEquals(0, CurseRegistry.get(g.server()).size());
    }

    @Test
    void upsidesInCombat() {
        set(ValroRaConfig.MISFORTUNE_CRIT_CHANCE, List.of(1.0));
        set(ValroRaConfig.MISFORTUNE_CUT_CHANCE, List.of(0.0));
        set(ValroRaConfig.BLOODTHIRST_LIFESTEAL, List.of(1.0));
        // Chances of 1 and 0 make every hit crit and none cut, and lifesteal is set to 1.0, so
        // each outcome below is fixed.
        Game g = Play.game();
        Play.run(g, "hold diamond_sword", "/blackblade curse misfortune");
        int cow = summon(g, "cow"); // 10 health: 7 x 1.3 leaves it alive, a double strike does not
        Play.run(g, "attack " + cow);
        assertFalse(mob(g, cow).m_6084_(), "crit");
        // At time 18000 Nightmare's night bonus lets a single hit kill a 10-health cow.
        Play.run(g, "/blackblade curse nightmare", "time 18000", "attack " + (cow = summon(g, "cow")));
        assertFalse(mob(g, cow).m_6084_(), "night bonus");
        Play.run(g, "/blackblade curse hellfire", "attack " + (cow = summon(g, "zombie")));
        assertTrue(mob(g, cow).m_6060_(), "sets ablaze");
        Play.run(g, "/blackblade curse frostbite", "attack " + (cow = summon(g, "zombie")));
        // Frostbite leaves the target with frozen ticks and an effect applied.
        assertTrue(mob(g, cow).m_146888_() > 0 && mob(g, cow).m_21023_(net.minecraft.world.effect.MobEffects.f_19597_));
        Play.run(g, "/blackblade curse bloodthirst", "hurt 10 me", "attack " + summon(g, "zombie"));
        // After 10 damage the player has at most 10 health, and one lifesteal hit must lift that
        // above 16.
        assertTrue(g.player().m_21223_() > 16f, "lifesteal");
        Play.run(g, "kill " + summon(g, "cow"));
        // One kill gives one stack of frenzy, read at the current game time.
        assertEquals(1, held(g).frenzy(g.server().m_129783_().m_46467_()));
        Play.run(g, "/blackblade curse vengeance");
        int foe = summon(g, "zombie");
        Play.run(g, "hurt 4 me " + foe);
        // Taking 4 damage from the zombie banks more than 2 grudge, and the next hit on it spends
        // all of it.
        assertTrue(held(g).grudge() > 2, "grudge banked");
        Play.run(g, "attack " + foe);
        assertEquals(0.0, held(g).grudge());
    }

    @Test
    void pricesAsTicksPass() {
        set(ValroRaConfig.THIRST_MINUTES, List.of(0.1));
        set(ValroRaConfig.GREED_TRIBUTE_MINUTES, List.of(0.1));
        set(ValroRaConfig.THUNDER_STORM_CHANCE, List.of(1.0));
        set(ValroRaConfig.MADNESS_FIT_CHANCE, List.of(1.0));
        // 0.1 minutes is 6 seconds, or 120 ticks, so thirst and tribute come quickly. Chances of
        // 1.0 make storm strikes and madness fits certain.
        Game g = Play.game();
        Play.run(g, "hold diamond_sword", "/blackblade curse devouring", "tick 1200");
        // 1200 ticks with Devouring must drain food below the full 20.
        assertTrue(g.player().m_36324_().m_38702_() < 20, "hunger");
        assertTrue(Play.run(g, "/blackblade curse bloodthirst", "tick 300").contains("thirsts for blood, and bites you."));
        Play.run(g, "/blackblade curse greed", "give gold_ingot 2");
        // The two gold ingots given just before are there to be taken as tribute.
        assertTrue(Play.run(g, "tick 200").contains("Your blade takes its tribute of treasure."));
        Play.run(g, "/blackblade curse madness");
        // A nearby cow gives Madness a target to drag the arm toward.
        summon(g, "cow");
        assertTrue(Play.run(g, "tick 200").contains("The blade drags your arm toward Cow!"));
        Play.run(g, "/blackblade curse hellfire");
        assertTrue(Play.run(g, "weather rain", "tick 100").contains("The water hisses on the blade and scalds you."));
        Play.run(g, "/blackblade curse thunder");
        assertTrue(Play.run(g, "weather thunder", "tick 200").contains("The storm finds the blade, and you with it."));
        // Through all these prices health stays at 2 or more, one heart.
        assertTrue(g.player().m_21223_() >= 2f, "a curse leaves one heart");
        Play.run(g, "weather clear", "time 6000", "/blackblade curse nightmare");
        int cow = summon(g, "cow");
        Play.run(g, "attack " + cow);
        // At noon Nightmare weakens the blade: the 10-health cow must lose less than 7 × 1.2 =
        // 8.4.
        assertTrue(10 - mob(g, cow).m_21223_() < 7 * 1.2f, "weaker in sunlight");
    }

    @Test
    void testOfFate() {
        Game g = Play.game();
        Play.run(g, "hold diamond_sword", "/blackblade curse misfortune", "sneak");
        set(ValroRaConfig.FATE_CHANCE, 0.0);
        set(ValroRaConfig.FATE_LUCK_BONUS, 0.0);
        // With fate chance and luck bonus both at 0, the toss can only fail.
        assertTrue(Play.run(g, "use").contains("You toss the blade high"));
        assertTrue(Play.run(g, "tick 30").contains("It does not accept you, and the curse drinks deep."));
        // The failed test feeds the curse 20 blood.
        assertEquals(20.0, held(g).blood());
        // Using it again at once is refused, and the time left is shown.
        assertTrue(Play.run(g, "use").contains("won't be tested again yet (9:5"));
        // After recursing, the blade can be tested again, and a chance of 1 makes this toss
        // succeed.
        Play.run(g, "/blackblade curse misfortune");
        set(ValroRaConfig.FATE_CHANCE, 1.0);
        assertTrue(Play.run(g, "use", "tick 30").contains("It has accepted you."));
        assertTrue(Play.run(g, "use").contains("This blade has already accepted you."));
        assertTrue(Play.run(g, "/blackblade").contains("Bad Luck; 6% of hits cut you instead"));
    }

    @Test
    void registryLimitsLossAndSaving() throws Exception {
        set(ValroRaConfig.MAX_CURSED_BLADES, 2);
        // A temporary world folder lets the test stop the world and start it again from disk.
        Path dir = Files.createTempDirectory("cursetest");
        Play.game(); // the mod is loaded
        Game g = new Game(dir);
        g.start("world");
        // Three slots hold diamond swords: two cursed by command fill the limit of 2, and the
        // third stays plain, wielded with 5000 Doriki.
        Play.run(g, "hold diamond_sword", "/blackblade curse greed", "select 1", "hold diamond_sword",
                "/blackblade curse thunder", "select 2", "hold diamond_sword", "doriki 5000");
        kill(g, "villager");
        kill(g, "villager");
        // Three villager kills at 10 malice each reach 30, enough to wake a curse, but the world
        // is already full at 2 of 2.
        assertTrue(kill(g, "villager").contains("can't take hold. The world already holds all the cursed blades it can bear (2 / 2)."));
        assertNull(held(g));
        // a blade nobody carried for days stops counting
        CurseRegistry reg = CurseRegistry.get(g.server());
        // An entry last seen five days ago, 5 × 86,400,000 ms, does not raise the count above 2.
        reg.seen(UUID.randomUUID(), CurseType.MADNESS, 1, "Old", System.currentTimeMillis() - 5 * 86_400_000L);
        assertEquals(2, reg.size());
        // lava can't harm a dropped cursed blade, it never despawns; the void forgets it
        Play.run(g, "select 0", "drop lava", "select 1", "drop", "tick 6100");
        // One blade dropped in lava and one dropped plainly both outlast 6100 ticks, past the 6000
        // ticks an item normally lasts on the ground.
        assertEquals(2, reg.size());
        // Splitting on the item line gives three pieces, so two swords still lie on the ground.
        assertEquals(3, Play.run(g, "entities").split("Item 1 Diamond Sword").length);
        // A blade given Hellfire and dropped into the void is forgotten, so the count stays at 2
        // of 2.
        Play.run(g, "hold diamond_sword", "/blackblade curse hellfire", "drop void");
        assertTrue(Play.run(g, "/curselimits blades").contains("Cursed blades in this world: 2 / 2 (full)"));
        // a blade seen every five minutes after a save still reaches the disk with its latest time
        UUID carried = UUID.randomUUID();
        long now = System.currentTimeMillis();
        // Seen 30 minutes ago and saved, then seen again every 5 minutes from 25 minutes ago to
        // now: six calls, from 1,500,000 down to 0 ms ago.
        reg.seen(carried, CurseType.GREED, 1, "Away", now - 1_800_000L);
        Play.run(g, "save");
        for (long ago = 1_500_000L; ago >= 0; ago -= 300_000L)
            reg.seen(carried, CurseType.GREED, 1, "Away", now - ago);
        Play.run(g, "save", "quit");
        Game again = new Game(dir);
        again.start("world");
        String out = Play.run(again, "/curselimits blades");
        // After the reload the list still holds both command-cursed blades, and the carried entry
        // shows its latest time.
        assertTrue(out.contains("#1 ◆ Greed I · last held by Dev") && out.contains("#2 ⚡ Thunder I"), out);
        assertTrue(out.contains("#3 ◆ Greed I · last held by Away · seen just now"), out);
        again.quit();
    }

    @Test
    void curseLimitsCommand() {
        Game g = Play.game();
        // Run as Bob, the reading commands answer, and two of his four commands fail as incorrect
        // arguments.
        String out = Play.run(g, "join Bob", "as Bob /curselimits", "as Bob /curselimits check greed",
                "as Bob /curselimits blades", "as Bob /curselimits total 1");
        assertTrue(out.contains("[Bob] Cursed blades in this world: 0 / 10") && out.contains("[Bob] A new Greed blade can form."), out);
        assertEquals(2, out.split("\\[Bob\\] Incorrect argument for command").length - 1, out);
        set(ValroRaConfig.MAX_CURSED_BLADES, 10);
        set(ValroRaConfig.MAX_PER_CURSE, 0);
        set(ValroRaConfig.CURSE_LIMITS, List.of());
        set(ValroRaConfig.CURSE_MIN_DORIKI, 3000.0);
        set(ValroRaConfig.CURSE_MIN_BLADE_DAMAGE, 7.0);
        set(ValroRaConfig.CURSE_INACTIVITY_DAYS, 4);
        // Each command changes one limit and prints the new value. Greed's own limit of 0 reads as
        // no limit, and Madness falls back on the default of 2.
        out = Play.run(g, "/curselimits total 1", "/curselimits default 2", "/curselimits set greed 0",
                "/curselimits check greed", "/curselimits unset greed", "/curselimits check nothing",
                "/curselimits doriki 0", "/curselimits bladedamage 0", "/curselimits inactivity 1", "/curselimits list");
        for (String line : List.of("A world can now hold 1 cursed blades", "Each curse can now be on 2 blades",
                "◆ Greed has no limit now.", "◆ Greed: 0 (no limit) (own limit)", "now uses the default limit (2).",
                "Unknown curse: nothing", "for any wielder, whatever their Doriki", "Any sword can now hold a curse.",
                "A blade nobody carries for 1 day stops counting", "Madness: 0 / 2 (2 places open)"))
            assertTrue(out.contains(line), line + "\n" + out);
        // Two swords are cursed with Greed by command even though the world total is now 1, so the
        // list reports 2 of 1.
        out = Play.run(g, "hold wooden_sword", "/blackblade curse greed", "select 1", "hold stone_sword",
                "/blackblade curse greed", "/curselimits blades greed", "/curselimits release 9", "/curselimits release Dev");
        assertTrue(out.contains("Cursed blades in this world: 2 / 1 (full)") && out.contains("#2 ◆ Greed I · last held by Dev"), out);
        // Release is refused for a number with no blade and for a name that matches several
        // blades.
        assertTrue(out.contains("No cursed blade 9.") && out.contains("Dev matches 2 cursed blades"), out);
        assertTrue(Play.run(g, "suggest /curselimits check g").contains("Suggestions: [greed]"));
        // Each of the three suggestions is either an eight-character id or the holder's name.
        assertTrue(Play.run(g, "suggest /curselimits release").matches("(?s).*Suggestions: \\[(\\w{8}, |Dev, ){2}(\\w{8}|Dev)].*"));
        // Releasing #1 frees one place under the total of 1.
        assertTrue(Play.run(g, "/curselimits release #1").contains("Its place is free: 1 cursed blades left."));
        // the released blade turns up again with no room left: its curse fades
        assertTrue(Play.run(g, "select 0", "tick 20").contains("curse slipped away to find a new blade"));
    }
}
