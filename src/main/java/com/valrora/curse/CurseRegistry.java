package com.valrora.curse;

import com.valrora.ValroRa;
import com.valrora.config.ValroRaConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Every cursed blade the world knows of, saved in the overworld's data storage.
 *
 * The caps ({@link ValroRaConfig#MAX_CURSED_BLADES} and the per-curse limits)
 * are checked against this record, so they limit the blades that exist, not
 * only the ones currently carried.
 *
 * A blade that nobody has carried for the configured number of days gives up
 * its place (see {@link #expire()}).
 */
public final class CurseRegistry extends SavedData {

    /**
     * The name the data is saved under. If it changes, blades saved under the old name are no
     * longer read.
     */
    private static final String NAME = "valrora_cursed_blades";

    /** One cursed blade, and all that we know to say about it. */
    public record Entry(UUID id, CurseType type, int level, String holder, long lastSeen) { }

    /**
     * Insertion order is kept, so entries() and the saved list follow the order blades were first
     * seen. Replacing an entry keeps its place.
     */
    private final Map<UUID, Entry> entries = new LinkedHashMap<>();
    /** When each blade was last marked for saving: the time the saved file holds, give or take. */
    private final Map<UUID, Long> stored = new HashMap<>();

    private static final long DAY_MILLIS = 86_400_000L;

    /** The registry of the running server, or null when no server is running. */
    @Nullable
    public static CurseRegistry get() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? null : get(server);
    }

    public static CurseRegistry get(MinecraftServer server) {
        // Always the overworld's storage, so every dimension shares one registry.
        return server.m_129783_().m_8895_()
                .m_164861_(CurseRegistry::load, CurseRegistry::new, NAME);
    }

    /**
     * The reason there is no room for another blade of this curse, or null if
     * there is. The total cap is checked first, then the limit for the curse.
     */
    @Nullable
    public String full(CurseType type) {
        // Stale blades are dropped first so they don't hold places.
        expire();
        int total = ValroRaConfig.MAX_CURSED_BLADES.get();
        // A cap of zero or less means no total cap. With a cap of 5, the fifth blade fills it.
        if(total > 0 && entries.size() >= total)
            return "The world already holds all the cursed blades it can bear (" + entries.size() + " / " + total + ").";
        int limit = ValroRaConfig.curseLimit(type);
        // A limit of zero or less means no per-curse limit.
        if(limit > 0 && count(type) >= limit)
            return "The world already holds " + (limit == 1 ? "a blade" : limit + " blades")
                    + " cursed with " + type.displayName + ".";
        return null;
    }

    public int size() {
        expire();
        return entries.size();
    }

    public int count(CurseType type) {
        expire();
        return (int) entries.values().stream().filter(e -> e.type == type).count();
    }

    /** The blades that hold their place, and so count. */
    public List<Entry> entries() {
        expire();
        return new ArrayList<>(entries.values());
    }

    /** Records that a blade was seen carried, now. */
    public void seen(UUID id, CurseType type, int level, String holder) {
        seen(id, type, level, holder, System.currentTimeMillis());
    }

    /**
     * Adds or replaces the entry without checking the caps, and doesn't run expiry.
     */
    public void seen(UUID id, CurseType type, int level, String holder, long now) {
        Entry previous = entries.get(id);
        entries.put(id, new Entry(id, type, level, holder, now));

        // Save only when something changed, or when the stored time is more than ten minutes old.
        if(previous == null || previous.type != type || previous.level != level
                || !previous.holder.equals(holder) || now - stored.getOrDefault(id, 0L) > 600_000) {
            stored.put(id, now);
            m_77762_();
        }
    }

    /** Whether this blade is on record. */
    public boolean contains(UUID id) {
        expire();
        return entries.containsKey(id);
    }

    /** Removes a blade from the record; true if it was there. */
    public boolean forget(UUID id) {
        boolean removed = entries.remove(id) != null;
        if(removed) {
            m_77762_();
        }
        return removed;
    }

    /**
     * Drops the blades nobody has carried for the configured number of days,
     * freeing their places. Does nothing when that setting is zero or less.
     */
    private void expire() {
        int days = ValroRaConfig.CURSE_INACTIVITY_DAYS.get();
        if(days <= 0) return;
        long now = System.currentTimeMillis();
        Iterator<Entry> it = entries.values().iterator();
        while(it.hasNext()) {
            Entry entry = it.next();
            // days is widened to long before multiplying, so there's no overflow. 7 days is
            // 604,800,000 ms. The check is strict: a blade exactly at the limit still counts.
            if(now - entry.lastSeen > days * DAY_MILLIS) {
                // Removed through the iterator so the map can be changed while it is being walked.
                it.remove();
                m_77762_();
                // The id is shortened to its first 8 characters. An empty holder is logged as
                // "nobody".
                ValroRa.LOGGER.info("Cursed blade {} ({} {}, last held by {}) hasn't been carried for {} days: it no longer counts, its place is free",
                        entry.id.toString().substring(0, 8), entry.type.displayName, CurseType.roman(entry.level),
                        entry.holder.isEmpty() ? "nobody" : entry.holder, (now - entry.lastSeen) / DAY_MILLIS);
            }
        }
    }

    /** Milliseconds until a blade expires, or -1 when blades never expire. */
    public static long timeLeft(Entry entry, long now) {
        int days = ValroRaConfig.CURSE_INACTIVITY_DAYS.get();
        if(days <= 0) return -1;
        // Clamped to 0 for a blade that is overdue but not yet removed, since expiry only runs
        // when the registry is read.
        return Math.max(0, entry.lastSeen + days * DAY_MILLIS - now);
    }

    /** Forgets every blade. */
    public void clear() {
        entries.clear();
        m_77762_();
    }

    private static CurseRegistry load(CompoundTag tag) {
        CurseRegistry registry = new CurseRegistry();
        // Only compound entries are read. Entries with an unknown curse id or no Id are skipped. A
        // missing Level reads as 0 and a missing Seen as 0, so with expiry on, such a blade is
        // dropped at the next read.
        for(Tag raw : tag.m_128437_("Blades", 10)) {
            CompoundTag entry = (CompoundTag) raw;
            CurseType type = CurseType.byId(entry.m_128461_("Curse"));
            if(type == null || !entry.m_128403_("Id")) continue;
            UUID id = entry.m_128342_("Id");
            registry.entries.put(id,
                    new Entry(id, type, entry.m_128451_("Level"),
                            entry.m_128461_("Holder"), entry.m_128454_("Seen")));
        }
        return registry;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag blades = new ListTag();
        for(Entry entry : entries.values()) {
            CompoundTag out = new CompoundTag();
            out.m_128362_("Id", entry.id);
            out.m_128359_("Curse", entry.type.id());
            out.m_128405_("Level", entry.level);
            out.m_128359_("Holder", entry.holder);
            out.m_128356_("Seen", entry.lastSeen);
            blades.add(out);
        }
        tag.m_128365_("Blades", blades);
        return tag;
    }
}
