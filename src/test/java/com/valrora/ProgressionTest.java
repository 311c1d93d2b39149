/*
 * Tests blade and fist progression through Play scripts and direct calls to Progression and
 * BlackData: commands, earning from hits and kills, rank-ups, damage, bare-handed mining with
 * fortune, and infused blades. Entities are summoned by script, their id is parsed from the #
 * number in the reply, and they are then fetched from the server to read their health or to pass
 * them to Progression. swing measures damage as the health lost from a fresh 10-health cow. haki
 * toggles an ability only when its state differs from the one wanted, because the ability command
 * flips it.
 */
package com.valrora;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.valrora.data.BlackData;
import com.valrora.progress.Progression;

import net.blitz.infusion.handlers.InfusionEventHandler;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import standin.Game;
import standin.Play;
import xyz.pixelatedw.mineminenomi.abilities.haki.HakiHelper;

/** Jobs 2-4 and 6-9: /blackblade, /blackfist, earning by combat, damage, fist mining and fortune. */
class ProgressionTest {

    private static int id(String summoned) {
        // Takes the first # followed by digits in the summon reply as the id, and fails the test
        // if there is none.
        Matcher m = Pattern.compile("#(\\d+)").matcher(summoned);
        assertTrue(m.find(), summoned);
        return Integer.parseInt(m.group(1));
    }

    private static LivingEntity mob(Game g, int id) {
        return (LivingEntity) g.server().m_129783_().m_6815_(id);
    }

    /** Health a full-strength swing takes off a fresh 800-Doriki cow. */
    private static float swing(Game g) {
        // A new cow on every call means each swing hits full health. For example, a plain iron
        // sword leaves 4.0, so the swing counts as 6.0.
        int cow = id(Play.run(g, "summon cow 800"));
        Play.run(g, "attack " + cow);
        return 10F - mob(g, cow).m_21223_();
    }

    /** Sets Imbuing and Hardening as wanted. */
    private static void haki(Game g, boolean imbuing, boolean hardening) {
        // The ability command toggles, so it runs only when the current state differs.
        if (HakiHelper.hasImbuingActive(g.player()) != imbuing) Play.run(g, "ability imbuing");
        if (HakiHelper.hasHardeningActive(g.player()) != hardening) Play.run(g, "ability hardening");
    }

    @Test
    void blackbladeCommandsOnTheHeldSword() {
        Game g = Play.game();
        assertTrue(Play.run(g, "/blackblade").contains("Hold a sword (anything that can be imbued"));
        // Adding 50 and then setting 20 shows that set overwrites rather than adds.
        String out = Play.run(g, "hold iron_sword", "haki 50", "/blackblade", "/blackblade progress add 50",
                "/blackblade progress set 20");
        assertTrue(out.contains("[chat] Iron Sword\n[chat] Rank: Not forged  0 / 5000 to Black Blade"), out);
        assertTrue(out.contains("Your Busoshoku Haki: 50 (earning needs 45, the ritual 70)"), out);
        assertTrue(out.contains("Dev's Iron Sword: Rank: Not forged  50 / 5000")
                && out.contains("Dev's Iron Sword: Rank: Not forged  20 / 5000"), out);

        // Dev's 4990 plus 20 gives 5010, crossing 5000. The @a selector also reaches Bob, who
        // holds no sword.
        out = Play.run(g, "join Bob", "/blackblade progress set Dev 4990", "/blackblade progress add @a 20", "/blackblade");
        assertTrue(out.contains("[chat] Your blade has turned black: Black Blade!"), out);
        assertTrue(out.contains("[Server] Dev forged a Black Blade!"), out);
        assertTrue(out.contains("Bob isn't holding a sword in their main hand."), out);
        assertTrue(out.contains("Rank: Black Blade  5010 / 15000 to Awakened") && out.contains("Forged by Dev, 0 kills"), out);
        CompoundTag tag = g.player().m_21205_().m_41783_();
        // Forging sets Unbreakable and hides that line by setting the UNBREAKABLE bit in
        // HideFlags.
        assertTrue(tag.m_128471_("Unbreakable") && (tag.m_128451_("HideFlags") & ItemStack.TooltipPart.UNBREAKABLE.m_41809_()) != 0);

        // The second uncurse finds no curse. Forging after the reset lands at the 5000 threshold.
        out = Play.run(g, "/blackblade rank awakened", "tooltip", "/blackblade reset", "/blackblade curse greed 2",
                "/blackblade uncurse", "/blackblade uncurse", "/blackblade forge", "/blackblade rank nope");
        assertTrue(out.contains("Rank: Awakened  15000 / 40000 to Mastered") && out.contains("+35% Attack Damage"), out);
        assertTrue(out.contains("Reset Iron Sword to a normal blade.") && out.contains("Rank: Black Blade  5000 / 15000"), out);
        assertTrue(out.contains("Unknown rank: nope") && out.contains("Cursed with Greed II"), out);
        assertTrue(out.contains("The curse is lifted from Iron Sword") && out.contains("That sword isn't cursed."), out);

        Play.run(g, "/blackblade reset");
        assertFalse(g.player().m_21205_().m_41783_().m_128441_("Unbreakable"), "reset undoes what forging set");
        ServerPlayer dev = g.player();
        // Dispatches /blackblade forge from a source derived from Dev's with the argument 0, and
        // the sword must stay a normal blade.
        g.server().m_129892_().m_230957_(dev.m_20203_().m_81325_(0), "/blackblade forge");
        assertFalse(BlackData.isBlackBlade(dev.m_21205_()), "forge needs permission 2");
    }

    @Test
    void blackfistCommandsOnAnotherPlayer() {
        Game g = Play.game();
        // Bob gets 10, then 5 more through @a (Dev gets 5 too), then is set to 4999 and given 7
        // more, reaching 5006.
        String out = Play.run(g, "join Bob", "/blackfist", "/blackfist Bob", "/blackfist progress add Bob 10",
                "/blackfist progress add @a 5", "/blackfist progress Bob set 4999", "/blackfist progress Bob add 7");
        assertTrue(out.contains("Dev's fists") && out.contains("Bob's fists\n[chat] Rank: Not awakened  0 / 5000 to Black Fist"), out);
        assertTrue(out.contains("Bob's fists: Rank: Not awakened  10 / 5000") && out.contains("Bob's fists: Rank: Not awakened  15 / 5000")
                && out.contains("Dev's fists: Rank: Not awakened  5 / 5000"), out);
        // the fist awakens only through its trial, however much progress it has
        assertTrue(out.contains("Bob's fists: Rank: Not awakened  5006 / 5000"), out);

        out = Play.run(g, "/blackfist rank Bob mastered", "/blackfist Bob", "/blackfist reset Bob", "/blackfist Bob");
        assertTrue(out.contains("Bob: Rank: Mastered  40000 / 100000 to Legendary"), out);
        assertTrue(out.contains("Bare-handed they mine like a Netherite pickaxe (speed 10, Fortune I)"), out);
        assertTrue(out.contains("Bob: Rank: Not awakened  0 / 5000 to Black Fist"), out);

        ServerPlayer bob = g.server().m_6846_().m_11255_("Bob");
        // The same lowered source as in the blade test, so Bob's rank ordinal stays 0.
        g.server().m_129892_().m_230957_(g.player().m_20203_().m_81325_(0), "/blackfist rank Bob legendary");
        assertEquals(0, BlackData.fist(bob).rank().ordinal(), "rank needs permission 2");
    }

    @Test
    void bladeAndFistEarnFromFullStrengthHitsAndKills() {
        Game g = Play.game();
        // Both abilities are off, so the first attack earns nothing.
        haki(g, false, false);
        int zombie = id(Play.run(g, "haki 50", "hold iron_sword", "summon zombie 800"));
        assertFalse(Play.run(g, "attack " + zombie).contains("Black Blade +"), "no progress without Imbuing");
        // With Imbuing, one hit on an 800-Doriki zombie earns 2.0, that target's factor.
        String out = Play.run(g, "ability imbuing", "attack " + zombie);
        assertTrue(out.contains("[action bar] Black Blade +2.0  ░░░░░░░░░░ 2 / 5,000 (0%)"), out);
        out = Play.run(g, "kill " + zombie, "/blackblade progress add 0");
        assertTrue(out.contains("Black Blade +50 kill!"), out);
        BlackData blade = BlackData.blade(g.player().m_21205_());
        assertEquals(1, blade.kills());

        haki(g, false, true);
        // Hardening only and an empty hand. A 1600-Doriki zombie earns 3.0, the highest factor.
        int strong = id(Play.run(g, "hold", "summon zombie 1600"));
        out = Play.run(g, "attack " + strong);
        assertTrue(out.contains("[action bar] Black Fist +3.0"), "stronger foes count up to 3x: " + out);
        assertEquals(3.0, BlackData.fist(g.player()).progress(), 1e-9);
    }

    @Test
    void hintsWhenHakiIsTooLowOrTheFoeTooWeak() {
        Game g = Play.game();
        haki(g, true, false);
        int strong = id(Play.run(g, "haki 0", "hold iron_sword", "summon zombie 800"));
        // Clears the hint cooldown so that this hint shows.
        Play.clearHints();
        String out = Play.run(g, "attack " + strong);
        assertTrue(out.contains("Your Busoshoku Haki is too weak to forge black steel (0 / 45 needed)"), out);
        int weak = id(Play.run(g, "haki 50", "summon zombie 100"));
        // Right after the first hint, the shared cooldown hides the weak-foe hint.
        assertFalse(Play.run(g, "attack " + weak).contains("Too weak"), "the hints share one cooldown");
        Play.clearHints();
        out = Play.run(g, "attack " + weak);
        assertTrue(out.contains("Too weak to strengthen your Haki (100 / 400 Doriki needed)"), out);
        // Neither hit earned progress.
        assertEquals(0.0, BlackData.blade(g.player().m_21205_()).progress());
    }

    @Test
    void rankUpAtAThreshold() {
        Game g = Play.game();
        haki(g, true, false);
        // 4999 plus one hit's 2.0 gives 5001, past the 5000 threshold. 5001 out of 15000 shows as
        // 33%.
        int zombie = id(Play.run(g, "haki 50", "hold iron_sword", "/blackblade progress set 4999",
                "summon zombie 800"));
        String out = Play.run(g, "attack " + zombie);
        assertTrue(out.contains("Black Blade · Black Blade +2.0  ███░░░░░░░ 5,001 / 15,000 (33%)"), out);
        assertTrue(out.contains("[chat] Your blade has turned black: Black Blade!") && out.contains("Dev forged a Black Blade!"), out);
        ItemStack held = g.player().m_21205_();
        assertTrue(held.m_41783_().m_128471_("Unbreakable"));
        assertEquals("Dev", BlackData.blade(held).forgerName());

        // the fist's awakening waits for its trial: one notice, not one per hit
        haki(g, false, true);
        int other = id(Play.run(g, "hold", "/blackfist progress set Dev 4999",
                "summon zombie 800"));
        out = Play.run(g, "attack " + other, "attack " + other);
        assertTrue(out.contains("Ready for the Black Fist trial"), out);
        // Splitting with limit -1 keeps a trailing match, so the piece count minus one counts
        // every notice.
        assertEquals(1, out.split("Your fists are ready for the Black Fist trial at a Kokuto Forge.", -1).length - 1, out);
    }

    @Test
    void targetWorthAndPlayerKillCooldown() {
        Game g = Play.game();
        // Zombies of 399, 800 and 5000 Doriki give factors 0, 2 and 3. 399 is below the 400 floor
        // named in the weak-foe hint.
        int[] mobs = {id(Play.run(g, "summon zombie 399")), id(Play.run(g, "summon zombie 800")),
                id(Play.run(g, "summon zombie 5000"))};
        assertEquals(0.0, Progression.targetFactor(mob(g, mobs[0])));
        assertEquals(2.0, Progression.targetFactor(mob(g, mobs[1])));
        assertEquals(3.0, Progression.targetFactor(mob(g, mobs[2])));

        Play.run(g, "join Bob");
        ServerPlayer bob = g.server().m_6846_().m_11255_("Bob");
        assertEquals(1.0, Progression.targetFactor(bob), "players always count");
        BlackData fist = BlackData.fist(g.player());
        // The weak zombie and the second Bob kill are both refused, which leaves one kill and 100
        // progress.
        Progression.onKill(g.player(), fist, null, mob(g, mobs[0]));
        Progression.onKill(g.player(), fist, null, bob);
        Progression.onKill(g.player(), fist, null, bob);
        assertEquals(1, fist.kills(), "a weak foe or the same player again so soon is no kill");
        assertEquals(100.0, fist.progress());
    }

    @Test
    void blackBladeAndFistDamage() {
        Game g = Play.game();
        Play.run(g, "hold iron_sword");
        // A plain iron sword deals 6.0. As a forged Black Blade it deals 7.2, which is 6.0 times
        // 1.2.
        assertEquals(6.0F, swing(g), 1e-4);
        Play.run(g, "/blackblade forge");
        assertEquals(7.2F, swing(g), 1e-4);
        int logia = id(Play.run(g, "summon cow 800"));
        Play.run(g, "fruit moku_moku_no_mi " + logia, "attack " + logia);
        // Against the cow given the Moku Moku fruit the Black Blade deals 9.0, which is 7.2 times
        // 1.25.
        assertEquals(9.0F, 10F - mob(g, logia).m_21223_(), 1e-4);
        Play.run(g, "/blackblade rank awakened");
        // Awakened gives 8.1, which is 6.0 times 1.35, the +35% shown in the tooltip.
        assertEquals(8.1F, swing(g), 1e-4);

        Play.run(g, "hold");
        assertEquals(1.0F, swing(g), 1e-4);
        Play.run(g, "/blackfist rank Dev legendary");
        // A bare fist deals 1.0, and 1.8 at Legendary. Against the fruit cow it deals 2.05, 0.25
        // more.
        assertEquals(1.8F, swing(g), 1e-4);
        logia = id(Play.run(g, "summon cow 800"));
        Play.run(g, "fruit moku_moku_no_mi " + logia, "attack " + logia);
        assertEquals(2.05F, 10F - mob(g, logia).m_21223_(), 1e-4);
    }

    @Test
    void fistMiningByRankAndFortune() {
        Game g = Play.game();
        String out = Play.run(g, "hold", "mine 0 63 0", "/blackfist rank Dev forged", "mine 1 63 0",
                "setblock 2 63 0 obsidian", "mine 2 63 0", "/blackfist rank Dev awakened", "mine 3 63 0", "entities");
        // Stone takes 150 ticks bare and unranked, 8 at forged rank and 6 at awakened.
        assertTrue(out.contains("Mining minecraft:stone: 150 ticks") && out.contains("Mining minecraft:stone: 8 ticks")
                && out.contains("Mining minecraft:stone: 6 ticks"), out);
        assertTrue(out.contains("Item 1 Cobblestone at 1 63 0") && out.contains("Item 1 Cobblestone at 3 63 0"), out);
        assertFalse(out.contains("at 0 63 0") || out.contains("Obsidian"), "unranked: no stone; iron tier: no obsidian");

        Play.run(g, "/blackfist rank Dev legendary");
        int total = 0;
        // Twelve diamond ores mined bare at Legendary, plus one at x 9 with an iron pickaxe, make
        // 13 drops.
        for (int x = 10; x < 22; x++) Play.run(g, "setblock " + x + " 63 5 diamond_ore", "mine " + x + " 63 5");
        Play.run(g, "hold iron_pickaxe", "setblock 9 63 5 diamond_ore", "mine 9 63 5");
        out = Play.run(g, "entities");
        Matcher m = Pattern.compile("Item (\\d+) Diamond at (\\d+) 63 5").matcher(out);
        int drops = 0;
        while (m.find()) {
            int count = Integer.parseInt(m.group(1));
            drops++;
            if (m.group(2).equals("9")) assertEquals(1, count, "a real tool gets no fist fortune");
            else total += count;
            assertTrue(count >= 1 && count <= 3, out);
        }
        assertEquals(13, drops, out);
        // More than 12 diamonds from the 12 bare-handed ores shows that fortune added to at least
        // one of them.
        assertTrue(total > 12, "Fortune II adds diamonds: " + out);
    }

    @Test
    void anInfusedBladeCannotTurnBlack() {
        Game g = Play.game();
        haki(g, true, false);
        int zombie = id(Play.run(g, "haki 50", "hold iron_sword", "summon zombie 800"));
        CompoundTag tag = g.player().m_21205_().m_41784_();
        // Writes the infusion tags straight onto the held sword's tag.
        tag.m_128359_(InfusionEventHandler.FRUIT_TAG, "mineminenomi:mera_mera_no_mi");
        tag.m_128359_(InfusionEventHandler.FRUIT_NAME_TAG, "Mera Mera no Mi");
        // Clears the cooldown so the attack hint is not suppressed.
        Play.clearHints();
        String out = Play.run(g, "attack " + zombie, "/blackblade", "/blackblade progress add 50");
        assertTrue(out.contains("A Devil Fruit is sealed in this blade. It can never turn black."), out);
        assertTrue(out.contains("A Devil Fruit is sealed in this blade, so it can't become a Black Blade."), out);
        assertTrue(out.contains("is cursed or infused, so it can't become a Black Blade."), out);
        assertEquals("Mera Mera no Mi", Progression.infusedFruitName(g.player().m_21205_()).getString());
    }
}
