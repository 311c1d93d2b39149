// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    public CompoundTag() { this(new HashMap<>()); }

    private CompoundTag(Map<String, Tag> tags) { this.tags = tags; }

    @Override public byte m_7060_() { return TAG_COMPOUND; }
    @Override public String m_7916_() { return toString(); }

    @Override
    public CompoundTag m_6426_() { // copy (deep)
        Map<String, Tag> copy = new HashMap<>();
        tags.forEach((k, v) -> copy.put(k, v.m_6426_()));
        return new CompoundTag(copy);
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().m_6434_(out);
        }
        out.writeByte(TAG_END);
    }

    public Set<String> m_128431_() { return tags.keySet(); }   // getAllKeys
    public boolean m_128456_() { return tags.isEmpty(); }      // isEmpty
    /**
     * Minecraft's put throws IllegalArgumentException for a null tag, but this stub stores the
     * null.
     */
    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); } // put
    public void m_128473_(String key) { tags.remove(key); }    // remove

    public void m_128344_(String key, byte v) { tags.put(key, ByteTag.m_128266_(v)); }       // putByte
    public void m_128405_(String key, int v) { tags.put(key, IntTag.m_128679_(v)); }         // putInt
    public void m_128356_(String key, long v) { tags.put(key, LongTag.m_128882_(v)); }       // putLong
    public void m_128347_(String key, double v) { tags.put(key, DoubleTag.m_128500_(v)); }   // putDouble
    /**
     * Minecraft's StringTag rejects a null string with a NullPointerException, but this stub
     * stores it.
     */
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }   // putString
    public void m_128379_(String key, boolean v) { tags.put(key, ByteTag.m_128273_(v)); }    // putBoolean
    public void m_128385_(String key, int[] v) { tags.put(key, new IntArrayTag(v)); }        // putIntArray

    public void m_128362_(String key, UUID id) { // putUUID: four ints, as Minecraft stores it
        long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
        m_128385_(key, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public boolean m_128403_(String key) { // hasUUID
        return tags.get(key) instanceof IntArrayTag t && t.m_128648_().length == 4;
    }

    public UUID m_128342_(String key) { // getUUID
        int[] i = ((IntArrayTag) tags.get(key)).m_128648_();
        return new UUID((long) i[0] << 32 | i[1] & 0xFFFFFFFFL, (long) i[2] << 32 | i[3] & 0xFFFFFFFFL);
    }

    public byte m_128435_(String key) { Tag t = tags.get(key); return t == null ? TAG_END : t.m_7060_(); } // getTagType
    public boolean m_128441_(String key) { return tags.containsKey(key); }                                // contains

    public boolean m_128425_(String key, int type) { // contains(key, type); 99 = any number
        int id = m_128435_(key);
        return id == type || type == TAG_ANY_NUMERIC && id >= TAG_BYTE && id <= TAG_DOUBLE;
    }

    private NumericTag number(String key) { return m_128425_(key, TAG_ANY_NUMERIC) ? (NumericTag) tags.get(key) : null; }

    public byte m_128445_(String key) { NumericTag n = number(key); return n == null ? 0 : n.m_7063_(); }     // getByte
    public int m_128451_(String key) { NumericTag n = number(key); return n == null ? 0 : n.m_7047_(); }      // getInt
    public long m_128454_(String key) { NumericTag n = number(key); return n == null ? 0 : n.m_7046_(); }     // getLong
    public double m_128459_(String key) { NumericTag n = number(key); return n == null ? 0 : n.m_7061_(); }   // getDouble
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }                                     // getBoolean
    public String m_128461_(String key) { return m_128425_(key, TAG_STRING) ? tags.get(key).m_7916_() : ""; } // getString

    public CompoundTag m_128469_(String key) { // getCompound (a fresh, unattached tag when missing)
        return m_128425_(key, TAG_COMPOUND) ? (CompoundTag) tags.get(key) : new CompoundTag();
    }

    public ListTag m_128437_(String key, int type) { // getList
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.m_7264_() == type)) return list;
        return new ListTag();
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        new TreeMap<>(tags).forEach((k, v) -> b.append(b.length() > 1 ? "," : "")
                .append(k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.m_129297_(k).toString()).append(':').append(v));
        return b.append('}').toString();
    }
}
