package com.valrora.compat;

import com.valrora.config.ValroRaConfig;
import com.valrora.data.HakiRank;
import com.valrora.network.ForgeStatusPacket;

import java.util.function.ToDoubleFunction;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

import xyz.pixelatedw.mineminenomi.abilities.haki.HakiHelper;
import xyz.pixelatedw.mineminenomi.data.entity.haki.HakiCapability;

/**
 * Soft link with Haki:Rework, which keeps its per-player state in the
 * player's persistent data.
 *
 * Every check that touches Haki:Rework goes through this class, and each one
 * first asks whether the mod is loaded.
 */
public final class HakiReworkLink {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private HakiReworkLink() { }

    public static boolean loaded() {
        return ModList.get().isLoaded("hakirework");
    }

    /** Haki:Rework's per-player state, or null. */
    @Nullable
    private static CompoundTag state(Player player) {
        // A missing key reads back as a new empty tag rather than null, so no null check is needed
        // before the next lookup.
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        // 10 is the NBT compound type, so an entry of any other type counts as no state.
        return persisted.m_128425_("hakirework", 10)
                ? persisted.m_128469_("hakirework") : null;
    }

    /** Does this look like a Haki:Rework player whose Busoshoku or Kenbunshoku isn't awakened yet? */
    public static boolean hasSleepingHaki(Player player) {
        CompoundTag state = loaded() ? state(player) : null;
        // Missing booleans read as false, so state without "Init" never counts, even when neither
        // Haki is awakened.
        return state != null && state.m_128471_("Init")
                && (!state.m_128471_("Buso") || !state.m_128471_("Ken"));
    }

    /** Sets the ForgeAwakening flag in the player's Haki:Rework state, creating the tags it needs. */
    public static void markAwakening(Player player) {
        // Writes whether or not Haki:Rework is loaded.
        CompoundTag data = player.getPersistentData();
        // A missing entry, or one that isn't a compound, is replaced with an empty compound.
        if (!data.m_128425_("PlayerPersisted", 10))
            data.m_128365_("PlayerPersisted", new CompoundTag());
        // Read back after putting it, because a lookup on a missing key returns a detached tag and
        // writes to it would be lost.
        CompoundTag persisted = data.m_128469_("PlayerPersisted");
        if (!persisted.m_128425_("hakirework", 10))
            persisted.m_128365_("hakirework", new CompoundTag());
        persisted.m_128469_("hakirework").m_128379_("ForgeAwakening", true);
    }

    /**
     * Which Busoshoku milestone lines up with the rank being reached, and how
     * much experience it needs.
     */
    private record Milestone(String name, ToDoubleFunction<LivingEntity> needed) { }

    @Nullable
    private static Milestone milestone(boolean fist, HakiRank target) {
        // FORGED has a milestone only for fists. AWAKENED needs Full Body Hardening for fists and
        // Hardening otherwise. MASTERED and LEGENDARY are the same for both. Every other rank has
        // none.
        return switch (target) {
            case FORGED -> fist
                    ? new Milestone("Hardening", HakiHelper::getBusoshokuHardeningExpNeeded) : null;
            case AWAKENED -> fist
                    ? new Milestone("Full Body Hardening", HakiHelper::getBusoshokuFullBodyExpNeeded)
                    : new Milestone("Hardening", HakiHelper::getBusoshokuHardeningExpNeeded);
            case MASTERED -> new Milestone("Emission", HakiHelper::getBusoshokuEmissionExpNeeded);
            case LEGENDARY -> new Milestone("Internal Destruction",
                    HakiHelper::getBusoshokuInternalDestructionExpNeeded);
            default -> null;
        };
    }

    /**
     * The armament milestone as a ForgeStatusPacket.Check line, ticked off once
     * the player's Busoshoku experience reaches it, or null when Haki:Rework
     * isn't loaded, milestones are switched off, or the rank has no milestone.
     */
    @Nullable
    public static ForgeStatusPacket.Check milestoneCheck(Player player, boolean fist, HakiRank target) {
        // Both guards run before any Haki helper or capability is touched.
        if (!loaded() || !ValroRaConfig.HAKI_MILESTONES.get()) return null;
        Milestone milestone = milestone(fist, target);
        if (milestone == null) return null;

        // Rounded to a whole number, so 149.6 becomes 150. The player's experience is compared
        // unrounded: 149.7 shows "149 / 150" and isn't ticked.
        double needed = Math.round(milestone.needed.applyAsDouble(player));
        // A player without the capability counts as having 0 experience.
        float have = HakiCapability.get(player).map(h -> h.getBusoshokuHakiExp()).orElse(0F);
        Component line = Component.m_237113_("Armament ready for " + milestone.name
                + " " + (int) have + " / " + (int) needed);
        return new ForgeStatusPacket.Check(line, have >= needed);
    }
}
