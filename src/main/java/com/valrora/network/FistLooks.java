package com.valrora.network;

import com.valrora.data.HakiRank;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

/**
 * Client-side fist ranks by entity id. A rank of zero or less is not stored.
 */
public final class FistLooks {
    private static final Int2IntOpenHashMap RANKS = new Int2IntOpenHashMap();

    private FistLooks() {
    }

    static void set(int entityId, int rank) {
        if (rank <= 0) {
            RANKS.remove(entityId);
        } else {
            RANKS.put(entityId, rank);
        }
    }

    /**
     * An entity with no entry reads as 0, the same value that set treats as having no rank.
     */
    public static HakiRank rank(int entityId) {
        return HakiRank.of(RANKS.getOrDefault(entityId, 0));
    }

    public static void clear() {
        RANKS.clear();
    }
}
