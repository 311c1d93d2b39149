/*
 * Drives the Kokuto Forge end to end through scripted Play commands against one Game per test, and
 * checks both the text that Play.run returns and the forge's block entity. Each test starts the
 * game and places the forge with PLACE, then layers further scripts such as RITUAL on top of it.
 * Helpers read the block entity at AT and collect the trial enemies that are still alive. Config
 * values changed through set are recorded in restore and undone in reverse order after each test,
 * before the game quits, so no test leaves its settings behind for the next one.
 */
package com.valrora;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.valrora.config.ValroRaConfig;
import com.valrora.curse.CurseType;
import com.valrora.curse.CursedBlade;
import com.valrora.data.BlackData;
import com.valrora.data.HakiRank;
import com.valrora.forge.KokutoForgeBlockEntity;
import com.valrora.forge.TrialEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.ForgeConfigSpec;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Play;

/** Jobs 10-15: the Kokuto Forge, its screen and renderer, the ritual, trials, calming, breaking it, the whetstone. */
class KokutoForgeTest {
    /**
     * The forge stands here after PLACE. Every useon, mine and block command in these tests names
     * the same 2 64 2.
     */
    private static final BlockPos AT = new BlockPos(2, 64, 2);
    /**
     * Placing against the block at 2 63 2 puts the forge on top of it, at AT.
     */
    private static final String[] PLACE = { "hold valrora:kokuto_forge", "place 2 63 2" };
    /** A sword with enough progress for the ritual, laid on the forge with a whetstone, Imbuing on. */
    private static final String[] RITUAL = { "hold iron_sword", "/blackblade progress set 4000", "haki 80",
            "ability imbuing", "useon 2 64 2", "slot 32", "slot 0", "slot 1 valrora:kokuto_whetstone", "tick 10" };

    /**
     * Undo actions for config changes, kept newest first.
     */
    private final List<Runnable> restore = new ArrayList<>();
    /**
     * The current test's game. It stays null until forge or whetstone creates one, and end quits
     * it only if it was set.
     */
    private Game g;

    /**
     * Captures the old value before overwriting it and inserts the undo at index 0. For example,
     * trialFailures sets TRIAL_SECONDS to [2] and later to [120]. The undo list then restores [2]
     * first and the original value last, so the setting ends where it began.
     */
    private <T> void set(ForgeConfigSpec.ConfigValue<T> value, T to) {
        T old = value.get();
        restore.add(0, () -> value.set(old));
        value.set(to);
    }

    @AfterEach
    void end() {
        // This runs even when the test never started a game, because it does not depend on g.
        restore.forEach(Runnable::run);
        if (g != null) g.quit();
    }

    /**
     * Stores the new game in g so that end can quit it, then places the forge.
     */
    private Game forge() {
        g = Play.game();
        Play.run(g, PLACE);
        return g;
    }

    private KokutoForgeBlockEntity be() {
        // Reads the block entity at AT from the server and casts it to the forge type, so this
        // assumes the forge still stands there.
        return (KokutoForgeBlockEntity) g.server().m_129783_().m_7702_(AT);
    }

    private List<Entity> trialMobs() {
        List<Entity> out = new ArrayList<>();
        // An entity is kept only if TrialEvents marks it a trial enemy and m_6084_ holds, so
        // killed enemies drop out of the count.
        g.server().m_129783_().m_8583_().forEach(e -> { if (TrialEvents.isTrialEnemy(e) && e.m_6084_()) out.add(e); });
        return out;
    }

    /** Job 10: place, right-click: menu on the server, the screen on the client; slots; the status on the screen. */
    @Test
    void placeOpenAndStatus() {
        forge();
        // An empty hand makes the right-click open the forge rather than use an item. The first
        // status appears before any tick has passed.
        String out = Play.run(g, "hold", "useon 2 64 2", "screen");
        assertTrue(out.contains("Screen KokutoForgeScreen \"Kokuto Forge\"") && out.contains("\"The forge stirs...\""), out);
        // Ten ticks let the status refresh to the empty-blade prompt.
        out = Play.run(g, "tick 10", "screen");
        assertTrue(out.contains("\"Lay a blade on the forge.\""), out);
        // With a sword and a whetstone but no Imbuing, the list shows one tick and one cross, and
        // the Forge button is drawn inactive at 176,177.
        out = Play.run(g, "slot 0 iron_sword", "slot 1 valrora:kokuto_whetstone", "tick 10", "render");
        assertTrue(out.contains("\"Iron Sword\"") && out.contains("✔ Kokuto Whetstone offered")
                && out.contains("✘ Busoshoku Imbuing active") && out.contains("[Forge] @176,177 (inactive)"), out);
        // The renderer draws the blade floating over the forge (the hand is empty).
        assertTrue(out.contains("item_entity_translucent_cull["), out);
        // Closing stops the status; walking too far closes the menu.
        out = Play.run(g, "close", "useon 2 64 2", "move 20 64 20", "tick 2", "screen");
        assertTrue(out.contains("No screen open"), out);
    }

    /** Job 11: the button starts the ritual; after its seconds the blade is black, the whetstone used, lightning struck. */
    @Test
    void ritualForgesABlackBlade() {
        forge();
        Play.run(g, RITUAL);
        String out = Play.run(g, "click Forge", "screen");
        assertTrue(out.contains("The forging begins.") && out.contains("No screen open"), out);
        // 1200 ticks, sixty seconds at twenty ticks a second, covers the whole ritual.
        out = Play.run(g, "tick 1200", "entities");
        assertTrue(out.contains("Your blade has turned black: Black Blade!") && out.contains("The forging is complete."), out);
        assertTrue(out.contains("Lightning Bolt at 2 64 2"), out);
        // The blade is read from the block entity, so it stays on the forge after forging.
        assertTrue(BlackData.isBlackBlade(be().blade()), "the blade on the forge is black");
        assertTrue(be().items().getStackInSlot(1).m_41619_(), "the whetstone is used");
        assertFalse(be().isBusy());
    }

    /** Job 11: refused with the reason; walking away and getting hurt cost progress; an accident curses with Devouring. */
    @Test
    void ritualRefusedAndFailed() {
        forge();
        Play.run(g, RITUAL);
        // Replaces the offered whetstone with a stack of two before the failed attempts that
        // follow.
        Play.run(g, "slot 1 valrora:kokuto_whetstone 2");
        // Imbuing drops after the last status: the button still shows, the server refuses.
        String out = Play.run(g, "ability imbuing", "click Forge");
        assertTrue(out.contains("[action bar] The forge isn't ready: check the list on the left."), out);
        out = Play.run(g, "tick 10", "screen");
        assertTrue(out.contains("✘ Busoshoku Imbuing active") && out.contains("[Forge] @176,177 (inactive)"), out);

        // Imbuing goes back on and ten ticks refresh the status so the Forge click is accepted.
        // Moving to 8 64 8 after 20 ticks breaks the ritual.
        out = Play.run(g, "ability imbuing", "tick 10", "click Forge", "tick 20", "move 8 64 8");
        assertTrue(out.contains("You stepped away from the forge. The whetstone cracks apart.")
                && out.contains("The blade loses some of its strength."), out);
        // Progress falls from 4000 to 3500, a loss of 500 for the failure.
        assertEquals(3500, BlackData.blade(be().blade()).progress(), 0.01);
        assertEquals(2, be().offered(be().items().getStackInSlot(1)));

        // Back beside the forge and reopened. The hurt 1 command fails the ritual the second way.
        out = Play.run(g, "move 0.5 64 0.5", "useon 2 64 2", "tick 10", "click Forge", "hurt 1");
        assertTrue(out.contains("You were struck and lost your focus. The whetstone cracks apart."), out);
        // A second loss of 500: 4000, 3500, then 3000.
        assertEquals(3000, BlackData.blade(be().blade()).progress(), 0.01);

        // A strong enough wielder's failed forging may curse the blade instead.
        set(ValroRaConfig.FORGE_ACCIDENT_CHANCE, 1.0);
        set(ValroRaConfig.CURSE_MIN_BLADE_DAMAGE, 6.0);
        // With the accident chance at 1.0 and this wielder's Doriki, the failure curses the blade
        // rather than costing progress.
        out = Play.run(g, "doriki 5000", "useon 2 64 2", "tick 10", "click Forge", "hurt 1");
        assertTrue(out.contains("It comes out hungry."), out);
        assertEquals(CurseType.DEVOURING, CursedBlade.of(be().blade()).type());
        assertFalse(out.contains("loses some of its strength"), "a cursed blade pays no penalty: " + out);
    }

    /** Job 12 and the renderer: the blade trial takes the offering, spawns the configured enemies, counts the right kills. */
    @Test
    void bladeTrialRanksUp() {
        set(ValroRaConfig.AWAKENED_MOBS, List.of("mineminenomi:pirate_grunt*2"));
        set(ValroRaConfig.TRIAL_MOB_HEALTH, List.of(0.1));
        // Both config values are set before the game starts, and end undoes them.
        forge();
        // The forged rank at 15000 progress fits the Awakened trial. Four diamond blocks in slot 2
        // are its offering.
        String out = Play.run(g, "hold iron_sword", "/blackblade rank forged", "/blackblade progress set 15000", "haki 80",
                "ability imbuing", "useon 2 64 2", "slot 32", "slot 0", "slot 1 valrora:kokuto_whetstone",
                "slot 2 diamond_block 4", "tick 10", "screen");
        // A [Trial] line with no "(inactive)" suffix means the button is enabled.
        assertTrue(out.contains("✔ Offer 4/4 Block of Diamond") && out.contains("[Trial] @176,177\n"), out);
        // One tick after the click is enough for the enemies to spawn and for the client to draw
        // the dome.
        out = Play.run(g, "click Trial", "tick 1", "render");
        assertTrue(out.contains("The Awakened trial begins! Defeat all 2 enemies"), out);
        assertTrue(out.contains("valrora_dome[shader[position_color], translucent_transparency"), "the dome is drawn: " + out);
        assertTrue(be().blade().m_41619_() && be().items().getStackInSlot(1).m_41619_()
                && be().items().getStackInSlot(2).m_41619_(), "the blade went to the hand, the offering was taken");
        List<Entity> mobs = trialMobs();
        assertEquals(2, mobs.size());
        for (Entity mob : mobs) {
            assertEquals("Pirate Grunt", mob.m_7755_().getString());
            // Each enemy must stand within TRIAL_ARENA_RADIUS of the forge block's centre, 2.5 on
            // x and z.
            assertTrue(Math.hypot(mob.m_20185_() - 2.5, mob.m_20189_() - 2.5) <= ValroRaConfig.TRIAL_ARENA_RADIUS.get());
        }
        // Without Imbuing the kill doesn't count: the mob is replaced.
        out = Play.run(g, "ability imbuing", "kill " + mobs.get(0).m_19879_(), "tick 5");
        assertTrue(out.contains("That kill doesn't count: the trial demands your blade"), out);
        assertEquals(2, trialMobs().size());
        // Imbuing goes back on, then every enemy alive at the moment the loop starts is killed.
        out = Play.run(g, "ability imbuing");
        for (Entity mob : trialMobs()) out += Play.run(g, "kill " + mob.m_19879_());
        out += Play.run(g, "tick 5", "entities");
        assertTrue(out.contains("[Server] Dev passed the Awakened trial at a Kokuto Forge!"), out);
        // No " Item " entity line after the kills shows that the enemies left no drops.
        assertFalse(out.contains(" Item "), "trial mobs drop nothing: " + out);
        // The held blade is now Awakened and no longer tied to a trial id.
        assertEquals(HakiRank.AWAKENED, BlackData.blade(g.player().m_21205_()).rank());
        assertNull(BlackData.blade(g.player().m_21205_()).trialId());
    }

    /** Job 12: the fist trial, bare-handed with Hardening, awakens a Black Fist. */
    @Test
    void fistTrialRanksUp() {
        set(ValroRaConfig.FORGED_MOBS, List.of("mineminenomi:pirate_grunt*1"));
        set(ValroRaConfig.TRIAL_MOB_HEALTH, List.of(0.1));
        forge();
        // An empty hand with Hardening and 5000 fist progress. Clicking Fists switches the forge
        // to the fist trial, and eight diamonds are its offering.
        String out = Play.run(g, "hold", "/blackfist progress Dev set 5000", "haki 80", "ability hardening", "useon 2 64 2",
                "click Fists", "slot 1 valrora:kokuto_whetstone", "slot 2 diamond 8", "tick 10", "click Trial");
        assertTrue(out.contains("The Black Fist trial begins! Defeat all 1 enemies bare-handed"), out);
        // A single kill ends a one-enemy trial, and /blackfist confirms the new rank.
        out = Play.run(g, "kill " + trialMobs().get(0).m_19879_(), "/blackfist");
        assertTrue(out.contains("Your fists have turned black: Black Fist!") && out.contains("Rank: Black Fist"), out);
    }

    /** Job 12: death, leaving the arena and time running out each lose the trial and the offering. */
    @Test
    void trialFailures() {
        set(ValroRaConfig.FORGED_MOBS, List.of("mineminenomi:pirate_grunt*1"));
        forge();
        // Script reused for each attempt: reopen the forge, choose fists, offer a whetstone and
        // diamonds, then start the trial.
        String[] start = { "useon 2 64 2", "click Fists", "slot 1 valrora:kokuto_whetstone", "slot 2 diamond 8", "tick 10",
                "click Trial" };
        Play.run(g, "hold", "/blackfist progress Dev set 5000", "haki 80");
        String out = Play.run(g, start);
        assertTrue(out.contains("trial begins!"), out);
        // Moving 40 blocks out first draws the warning, then the 160 ticks let the trial end as
        // lost.
        out = Play.run(g, "move 40 64 40", "tick 160");
        assertTrue(out.contains("Back into the arena!") && out.contains("You left the arena. The trial is lost"), out);
        assertTrue(trialMobs().isEmpty() && be().items().getStackInSlot(2).m_41619_(), "mobs gone, offering kept by the forge");

        set(ValroRaConfig.TRIAL_SECONDS, List.of(2));
        // Back beside the forge. With TRIAL_SECONDS at 2, the 45 ticks after the start pass the
        // 40-tick limit.
        out = Play.run(g, "move 0.5 64 0.5");
        out = Play.run(g, start) + Play.run(g, "tick 45");
        assertTrue(out.contains("Time ran out. The trial is lost"), out);

        set(ValroRaConfig.TRIAL_SECONDS, List.of(120));
        set(ValroRaConfig.TRIAL_MOB_HEALTH, List.of(0.1));
        // A diamond sword in hand means these kills are not bare-handed, so none of them counts.
        out = Play.run(g, start) + Play.run(g, "hold diamond_sword");
        // kills that don't count use up the replacements; the trial isn't won without its kills
        for (int kill = 0; kill < 4; kill++)
            out += Play.run(g, "kill " + trialMobs().get(0).m_19879_(), "tick 5");
        // Dying ends the trial as lost, and isBusy false shows the forge is free again.
        out += Play.run(g, "die");
        assertTrue(out.contains("You fell. The trial is lost") && !out.contains("passed"), out);
        assertFalse(be().isBusy());
    }

    /** Job 13: a cursed blade is calmed for the offering; its drawbacks sleep. */
    @Test
    void calmingACursedBlade() {
        forge();
        // A blade cursed with Bloodthirst, with Imbuing on. Amethyst shards in slot 1 and ghast
        // tears in slot 2 make the calming offering.
        String out = Play.run(g, "hold iron_sword", "/blackblade curse bloodthirst", "haki 80", "ability imbuing",
                "useon 2 64 2", "slot 32", "slot 0", "slot 1 amethyst_shard 8", "slot 2 ghast_tear 2", "tick 10", "screen");
        assertTrue(out.contains("✔ A cursed blade on the forge") && out.contains("[Calm] @176,177\n"), out);
        out = Play.run(g, "click Calm");
        // Clicking Calm empties slot 1 at once.
        assertTrue(out.contains("You pour your Haki over the curse.") && be().items().getStackInSlot(1).m_41619_(), out);
        // 400 ticks, twenty seconds, let the calming finish.
        out = Play.run(g, "tick 400");
        assertTrue(out.contains("The curse goes quiet... for now."), out);
        // calm is checked against the server's current game time, so the blade must be calm at
        // this moment.
        assertTrue(CursedBlade.of(be().blade()).calm(g.server().m_129783_().m_46467_()));
    }

    /** Job 14: mining the forge mid-ritual ends the session, spills the blade and drops the forge. */
    @Test
    void breakingEndsTheSession() {
        forge();
        Play.run(g, RITUAL);
        // Forty ticks into the ritual the pickaxe mines the forge, then the block, entity and
        // render outputs are collected.
        String out = Play.run(g, "click Forge", "tick 40", "hold diamond_pickaxe", "mine 2 64 2", "block 2 64 2", "entities",
                "render");
        assertTrue(out.contains("The forge was destroyed. The whetstone cracks apart."), out);
        assertTrue(out.contains("> block 2 64 2\nminecraft:air"), "the forge is gone: " + out);
        // The sword drops one block up, at 2 65 2, and the forge drops as an item at its own
        // position.
        assertTrue(out.contains("Item 1 Iron Sword at 2 65 2") && out.contains("Item 1 Kokuto Forge at 2 64 2"), out);
        assertFalse(out.contains("valrora:black_blade/"), "the client no longer draws the blade: " + out);
        // No session stays linked to the player once the forge is gone.
        assertTrue(KokutoForgeBlockEntity.sessionOf(g.player()) == null);
    }

    /** Job 15: the whetstone's hint and tooltip. */
    @Test
    void whetstone() {
        // A game with no forge: using the whetstone in the air gives only the hint.
        g = Play.game();
        String out = Play.run(g, "hold valrora:kokuto_whetstone", "use", "tooltip");
        assertTrue(out.contains("[action bar] Offer it at a Kokuto Forge to forge a blade or face a trial."), out);
        assertTrue(out.contains("  Kokuto Whetstone\n  Forges a blade into a Black Blade at a Kokuto Forge.")
                && out.contains("Breaks if the forging ritual fails."), out);
    }
}
