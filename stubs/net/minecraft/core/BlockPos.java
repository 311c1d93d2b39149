// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0); // ZERO

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public BlockPos m_7918_(int dx, int dy, int dz) { // offset
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }

    public BlockPos m_121945_(Direction d) { return m_7918_(d.m_122429_(), d.m_122430_(), d.m_122431_()); } // relative
    public BlockPos m_7494_() { return m_6630_(1); }          // above
    public BlockPos m_6630_(int n) { return m_7918_(0, n, 0); } // above
    public BlockPos m_7495_() { return m_6625_(1); }          // below
    public BlockPos m_6625_(int n) { return m_7918_(0, -n, 0); } // below
    public BlockPos m_7949_() { return this; }                // immutable
    public BlockPos m_122012_() { return m_122013_(1); }      // north
    public BlockPos m_122013_(int n) { return m_7918_(0, 0, -n); } // north

    /** asLong / of: 26 bits x, 26 bits z, 12 bits y, as Minecraft packs them. */
    public long m_121878_() {
        return ((long) m_123341_() & 0x3FFFFFFL) << 38 | ((long) m_123343_() & 0x3FFFFFFL) << 12 | (long) m_123342_() & 0xFFFL;
    }

    public static BlockPos m_122022_(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }
}
