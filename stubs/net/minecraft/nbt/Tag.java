// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_END = 0, TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6,
            TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11;
    int TAG_ANY_NUMERIC = 99;

    byte m_7060_();     // getId
    Tag m_6426_();      // copy
    String m_7916_();   // getAsString

    void m_6434_(DataOutput out) throws IOException; // write (payload only)
}
