package com.valrora.test;

import com.valrora.ValroRa;
import com.valrora.forge.KokutoForgeBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.data.entity.ability.AbilityCapability;
import xyz.pixelatedw.mineminenomi.data.entity.haki.HakiCapability;
import xyz.pixelatedw.mineminenomi.data.entity.stats.EntityStatsCapability;

/**
 * The self-test suite's shared helpers: checks that log each result, and the stats, hits,
 * abilities and forge ticks the in-world tests set up.
 */
final class SelfTest {

    /**
     * These counts are static and never reset, so the totals cover every check in the run.
     */
    private static int passed, failed;

    private SelfTest() {}

    /** Records and logs a result, and goes on. */
    static void check(boolean ok, String what) {
        // A failed check is only counted and logged. It never throws, so the rest of the suite
        // still runs.
        if (ok) passed++;
        else failed++;
        ValroRa.LOGGER.info("[SELFTEST] {}{} ({} ok, {} failed)", ok ? "ok   " : "FAIL ", what, passed, failed);
    }

    static void setDoriki(LivingEntity entity, double doriki) {
        EntityStatsCapability.get(entity).ifPresent(s -> s.setDoriki(doriki));
    }

    static void setBusoshoku(Player player, float exp) {
        HakiCapability.get(player).ifPresent(h -> h.setBusoshokuHakiExp(exp));
    }

    /** A player's melee hit, as the combat events see it. */
    static DamageSource melee(Player player) {
        return player.m_269291_().m_269075_(player);
    }

    /** Uses the equipped ability in the given slot, as its keybind would. */
    static void toggle(ServerPlayer player, int slot) {
        ((Ability) AbilityCapability.get(player).orElseThrow().getEquippedAbility(slot)).use(player);
    }

    /** A full-strength melee hit. */
    static void hit(Player attacker, LivingEntity target) {
        try {
            var f = LivingEntity.class.getDeclaredField("attackStrengthTicker");
            f.setAccessible(true);
            // Sets the attack-strength counter high so the swing counts as fully charged. Without
            // it, a hit made right after another would not be full strength, and Progression.onHit
            // is meant for full-strength hits.
            f.setInt(attacker, 1000);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the whole test run here instead of letting a weak hit pass
            // unnoticed.
            throw new IllegalStateException(e);
        }
        attacker.m_5706_(target);
    }

    /** Runs the forge's server tick that many times. */
    static void tickForge(ServerLevel level, BlockPos pos, KokutoForgeBlockEntity forge, int ticks) {
        // A count of zero or less runs no ticks.
        for (int i = 0; i < ticks; i++) {
            // The block state is read again on every tick, so a state the forge changes in one
            // tick is seen in the next.
            KokutoForgeBlockEntity.serverTick(level, pos, level.m_8055_(pos), forge);
        }
    }

    /** The stack marked as the Infusion mod marks an infused weapon: the fruit's item id, and its name. */
    static ItemStack infused(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        // These are the same keys Progression.isInfused and infusedFruitName read, stored as
        // strings.
        tag.m_128359_("InfusedFruit", "mineminenomi:mera_mera_no_mi");
        tag.m_128359_("InfusedFruitName", "Mera Mera no Mi");
        return stack;
    }
}
