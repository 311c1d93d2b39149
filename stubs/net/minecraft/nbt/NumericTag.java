// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Byte, short, int, long, float and double tags: immutable, so copy() is the tag itself. */
public abstract class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    NumericTag(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    @Override public byte m_7060_() { return id; }
    @Override public Tag m_6426_() { return this; }
    @Override public String m_7916_() { return toString(); }

    /**
     * Minecraft's float and double tags floor for these getters, so -1.5 gives -2. Number's
     * longValue and intValue truncate instead, so -1.5 gives -1.
     */
    public long m_7046_() { return value.longValue(); }     // getAsLong
    public int m_7047_() { return value.intValue(); }       // getAsInt
    public byte m_7063_() { return value.byteValue(); }     // getAsByte
    public double m_7061_() { return value.doubleValue(); } // getAsDouble

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        switch (id) {
            case TAG_BYTE -> out.writeByte(value.byteValue());
            case TAG_SHORT -> out.writeShort(value.shortValue());
            case TAG_INT -> out.writeInt(value.intValue());
            case TAG_LONG -> out.writeLong(value.longValue());
            case TAG_FLOAT -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override public boolean equals(Object o) { return o instanceof NumericTag n && n.id == id && n.value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
    @Override public String toString() { return value + " bs Lfd".substring(id, id + 1).trim(); }
}
