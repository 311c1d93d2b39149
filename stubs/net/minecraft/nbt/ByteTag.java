// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private ByteTag(byte value) { super(TAG_BYTE, value); }

    public static ByteTag m_128266_(byte value) { return new ByteTag(value); } // valueOf
    public static ByteTag m_128273_(boolean value) { return new ByteTag((byte) (value ? 1 : 0)); } // valueOf
}
