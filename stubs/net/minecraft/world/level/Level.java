// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

/**
 * A flat world: stone from y=-64 to y=63 and air above, unless a block was set.
 * Holds block entities (with their tickers), entities, time and weather.
 */
public abstract class Level implements BlockGetter {
    public static final int FLOOR_TOP = 63, MIN_Y = -64, MAX_Y = 320;

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();

    protected long gameTime, dayTime;
    protected float rainLevel, thunderLevel;
    protected Difficulty difficulty = Difficulty.NORMAL;
    protected final GameRules gameRules = new GameRules();
    private final DamageSources damageSources = new DamageSources();

    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockEntityTicker<BlockEntity>> tickers = new HashMap<>();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    protected final List<Player> players = new ArrayList<>();

    protected Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    public boolean m_5776_() { return f_46443_; }

    /**
     * Gives null unless a subclass overrides it, whereas a Minecraft server level returns its
     * server.
     */
    @Nullable
    public MinecraftServer m_7654_() { return null; }

    public long m_46467_() { return gameTime; }

    public long m_46468_() { return dayTime; }

    public GameRules m_46469_() { return gameRules; }

    public Difficulty m_46791_() { return difficulty; }

    /**
     * Inhabited time is fixed at 0 and moon brightness at 1 here; Minecraft reads the chunk's
     * inhabited time and the moon phase.
     */
    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance(difficulty, dayTime, 0L, 1.0F);
    }

    public DamageSources m_269111_() { return damageSources; }

    public int m_141937_() { return MIN_Y; }

    // ----- time and weather -----

    /** How dark the sky is, 0 (noon) to 11 (night); rain and thunder darken it. */
    public int skyDarken() {
        double frac = ((dayTime / 24000.0 - 0.25) % 1.0 + 1.0) % 1.0;
        double angle = (frac * 2.0 + (0.5 - Math.cos(frac * Math.PI) / 2.0)) / 3.0;
        double sun = 0.5 + 2.0 * Math.max(-0.25, Math.min(0.25, Math.cos(angle * Math.PI * 2.0)));
        double weather = (1.0 - rainLevel * 5.0 / 16.0) * (1.0 - thunderLevel * rainLevel * 5.0 / 16.0);
        return (int) ((1.0 - sun * weather) * 11.0);
    }

    public boolean m_46461_() { return skyDarken() < 4; }

    public boolean m_46462_() { return !m_46461_(); }

    /**
     * partialTick is ignored here, whereas Minecraft interpolates from the previous tick's rain
     * and thunder levels.
     */
    public float m_46722_(float partialTick) { return rainLevel; }

    public float m_46661_(float partialTick) { return thunderLevel * rainLevel; }

    public boolean m_46471_() { return rainLevel > 0.2F; }

    /**
     * There is no biome check here, whereas Minecraft also gives false where the biome's
     * precipitation at that spot is not rain.
     */
    public boolean m_46758_(BlockPos pos) {
        return m_46471_() && m_45527_(pos) && m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_()) <= pos.m_123342_();
    }

    // ----- blocks -----

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        int y = pos.m_123342_();
        return (y >= MIN_Y && y <= FLOOR_TOP ? Blocks.f_50069_ : Blocks.f_50016_).m_49966_();
    }

    public boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }

    /**
     * Only flag 2 has an effect here; Minecraft also notifies neighbors for flag 1 and calls the
     * new block's onPlace, which never happens in this stub.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        blocks.put(pos, state);
        if (!f_46443_) old.m_60734_().m_6810_(old, this, pos, state, false);
        else if (!old.m_60713_(state.m_60734_())) m_46747_(pos);
        if (blocks.get(pos) != state) return false; // the old block's removal put another block here
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity be = blockEntities.get(pos);
            if (be == null) {
                be = entityBlock.m_142194_(pos, state);
                if (be != null) {
                    be.m_142339_(this);
                    blockEntities.put(pos, be);
                }
            } else {
                be.m_155250_(state);
            }
            if (be != null) updateTicker(pos, state, be);
        }
        if ((flags & 2) != 0) m_7260_(pos, old, state, flags);
        return true;
    }

    @SuppressWarnings("unchecked")
    private void updateTicker(BlockPos pos, BlockState state, BlockEntity be) {
        BlockEntityTicker<BlockEntity> ticker = ((EntityBlock) state.m_60734_())
                .m_142354_(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<BlockEntity>) be.m_58903_());
        if (ticker == null) tickers.remove(pos);
        else tickers.put(pos, ticker);
    }

    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }

    /**
     * Always places air and ignores moving, unlike Minecraft, which leaves the block's fluid
     * (water when waterlogged) and adds a flag when moving.
     */
    public boolean m_7471_(BlockPos pos, boolean moving) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    public void m_46747_(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        tickers.remove(pos);
        if (be != null) be.m_7651_();
    }

    /** Stand-in: positions the server sent block updates for (sendBlockUpdated), until the client mirrors them. */
    public final Set<BlockPos> blockUpdates = new LinkedHashSet<>();

    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (!f_46443_) blockUpdates.add(pos.m_7949_());
    }

    /**
     * The heightmap type is ignored and any non-air block counts, whereas Minecraft's types
     * differ; MOTION_BLOCKING, for one, skips blocks that don't block motion.
     */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        for (int y = MAX_Y - 1; y >= MIN_Y; y--)
            if (!m_8055_(new BlockPos(x, y, z)).m_60795_()) return y + 1;
        return MIN_Y;
    }

    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    /** No block above this position, up to the build limit. */
    public boolean m_45527_(BlockPos pos) {
        for (int y = pos.m_123342_(); y < MAX_Y; y++)
            if (!m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_60795_()) return false;
        return true;
    }

    /** Sky light (15 under open sky, minus the sky's darkness) or the light of nearby glowing blocks. */
    public int m_46803_(BlockPos pos) {
        // Only blocks set in this world emit, and their light drops one level per block of
        // Manhattan distance; unlike Minecraft's light engine, no block stops the light.
        int light = m_45527_(pos) ? 15 - skyDarken() : 0;
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            int emit = e.getValue().m_60791_();
            if (emit <= light) continue;
            BlockPos p = e.getKey();
            int d = Math.abs(p.m_123341_() - pos.m_123341_()) + Math.abs(p.m_123342_() - pos.m_123342_())
                    + Math.abs(p.m_123343_() - pos.m_123343_());
            light = Math.max(light, emit - d);
        }
        return light;
    }

    // ----- entities -----

    /** addFreshEntity: EntityJoinLevelEvent (canceled: not added); its removal later posts EntityLeaveLevelEvent. */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.put(entity.m_19879_(), entity);
        if (entity instanceof Player player && !players.contains(player)) players.add(player);
        entity.m_141960_(reason -> {
            entity.m_141960_(EntityInLevelCallback.f_156799_);
            entities.remove(entity.m_19879_(), entity);
            players.remove(entity);
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        });
        return true;
    }

    @Nullable
    public Entity m_6815_(int id) { return entities.get(id); }

    public List<? extends Player> m_6907_() { return players; }

    @Nullable
    public Player m_46003_(UUID id) {
        for (Player p : players)
            if (p.m_20148_().equals(id)) return p;
        return null;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities.values())
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(type.cast(e)))
                found.add(type.cast(e));
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> !e.m_5833_());
    }

    protected void tickEntities() {
        for (Entity e : new ArrayList<>(entities.values()))
            if (!e.m_213877_()) e.m_8119_();
    }

    protected void tickBlockEntities() {
        for (Map.Entry<BlockPos, BlockEntityTicker<BlockEntity>> e : new ArrayList<>(tickers.entrySet())) {
            BlockEntity be = blockEntities.get(e.getKey());
            if (be != null && !be.m_58901_()) e.getValue().m_155252_(this, e.getKey(), be.m_58900_(), be);
        }
    }

    // ----- effects nobody sees -----

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}

    /**
     * Sounds are dropped here, whereas a Minecraft server level sends them to nearby players.
     */
    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {}
}
