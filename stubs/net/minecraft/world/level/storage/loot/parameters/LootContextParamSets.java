// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa and the host call.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

/**
 * BLOCK here lacks the optional explosion radius that Minecraft's BLOCK set allows.
 */
public class LootContextParamSets {
    /** BLOCK */
    public static final LootContextParamSet f_81421_ = new LootContextParamSet(
            Set.of(LootContextParams.f_81461_, LootContextParams.f_81460_, LootContextParams.f_81463_),
            Set.of(LootContextParams.f_81455_, LootContextParams.f_81462_));
}
