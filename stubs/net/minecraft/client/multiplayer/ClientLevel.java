// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The world as the client sees it: its own blocks and block entities (ticked with their client tickers),
 * its players, and the server's time and weather. The launcher mirrors the server into it
 * ({@link #mirror}, {@link #syncBlock}). Particles are only counted.
 */
public class ClientLevel extends Level {
    public final Map<String, Integer> particles = new LinkedHashMap<>();
    private final Set<BlockPos> blockEntityPositions = new LinkedHashSet<>();

    public ClientLevel() {
        // Unlike Minecraft's client tick, this advances neither game time nor day time; both
        // change only through mirror.
        super(true);
    }

    @Override
    public List<AbstractClientPlayer> m_6907_() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        for (Object p : super.m_6907_()) if (p instanceof AbstractClientPlayer c) out.add(c);
        return out;
    }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        particles.merge(String.valueOf(particle), 1, Integer::sum);
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        boolean changed = super.m_7731_(pos, state, flags);
        if (m_7702_(pos) != null) blockEntityPositions.add(pos.m_7949_());
        else blockEntityPositions.remove(pos);
        return changed;
    }

    /** Stand-in: the block entities, for drawing. */
    public List<BlockEntity> blockEntities() {
        List<BlockEntity> out = new ArrayList<>();
        for (BlockPos pos : blockEntityPositions) if (m_7702_(pos) != null) out.add(m_7702_(pos));
        return out;
    }

    public void m_104637_(long time) { gameTime = time; } // setGameTime

    public void m_104746_(long time) { dayTime = time; } // setDayTime

    /** Stand-in: the server's time and weather, and the blocks it sent updates for. */
    public void mirror(Level server) {
        for (BlockPos pos : server.blockUpdates) syncBlock(server, pos);
        server.blockUpdates.clear();
        m_104637_(server.m_46467_());
        m_104746_(server.m_46468_());
        rainLevel = server.m_46722_(1.0F);
        thunderLevel = rainLevel > 0 ? server.m_46661_(1.0F) / rainLevel : 0;
    }

    /** Stand-in: the server's block at the position, and its block entity's update tag, as a block update brings them. */
    public void syncBlock(Level server, BlockPos pos) {
        BlockState state = server.m_8055_(pos);
        if (m_8055_(pos) != state) m_46597_(pos, state);
        BlockEntity theirs = server.m_7702_(pos), ours = m_7702_(pos);
        if (theirs != null && ours != null) ours.m_142466_(theirs.m_5995_());
    }

    /** Stand-in: one client tick, running the block entities' client tickers. */
    public void tick() {
        tickBlockEntities();
    }
}
