/*
 * Holds the local player's fist rank, tier and mining speed as static state. SyncFistPacket's
 * handler replaces all three together, and client code reads them through the getters.
 */
package com.valrora.network;

import com.valrora.data.HakiRank;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public final class ClientFistCache {
    /**
     * Until the first sync arrives, the values are rank NONE, tier null and speed 1.0F.
     */
    private static HakiRank rank = HakiRank.NONE;
    private static ResourceLocation tier;
    private static float miningSpeed = 1.0F;

    private ClientFistCache() {
    }

    static void set(HakiRank newRank, @Nullable ResourceLocation newTier, float newMiningSpeed) {
        rank = newRank;
        tier = newTier;
        miningSpeed = newMiningSpeed;
    }

    public static HakiRank rank() {
        return rank;
    }

    /** Null when the server sent no tier. */
    @Nullable
    public static ResourceLocation tier() {
        return tier;
    }

    public static float miningSpeed() {
        return miningSpeed;
    }
}
