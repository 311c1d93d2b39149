// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

/** The overworld on the server: time, weather, the night skip when everyone sleeps, and saved data. */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private int clearTime, rainTime, thunderTime;
    private boolean raining, thundering;

    public ServerLevel(MinecraftServer server, DimensionDataStorage dataStorage) {
        super(false);
        this.server = server;
        this.dataStorage = dataStorage;
    }

    @Override
    public MinecraftServer m_7654_() { return server; }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<ServerPlayer> m_6907_() { return (List) players; }

    @Nullable
    public Entity m_8791_(UUID id) {
        for (Entity e : entities.values())
            if (e.m_20148_().equals(id)) return e;
        return null;
    }

    /** getAllEntities (a copy, safe to change the level while walking it). */
    public Iterable<Entity> m_8583_() { return new ArrayList<>(entities.values()); }

    /** The world spawn: on top of the stone floor at 0,0. */
    public BlockPos m_220360_() { return new BlockPos(0, FLOOR_TOP + 1, 0); }

    public void m_8615_(long time) { dayTime = time; }

    /** setWeatherParameters(clearTime, weatherTime, raining, thundering); rain and thunder fade in or out over 100 ticks. */
    public void m_8606_(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.clearTime = clearTime;
        this.rainTime = weatherTime;
        this.thunderTime = weatherTime;
        this.raining = raining;
        this.thundering = thundering;
    }

    /** sendParticles: nobody renders them; returns the number of players it would reach. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        // The real level counts only players within 32 blocks; this one counts every player.
        return players.size();
    }

    /** One server tick of this level: weather, night skip, time, entities, block entities, with LevelTickEvents. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, this, () -> true));
        advanceWeather();
        // The real level uses the playersSleepingPercentage rule and posts SleepFinishedTimeEvent;
        // here every non-spectator must have slept long enough.
        if (!players.isEmpty() && players.stream().allMatch(p -> p.m_5833_() || p.m_36317_())) {
            if (gameRules.m_46207_(GameRules.f_46140_)) dayTime += 24000L - dayTime % 24000L;
            for (Player p : new ArrayList<>(players))
                if (p.m_5803_()) p.m_6145_(false, false);
            if (gameRules.m_46207_(GameRules.f_46150_) && raining) m_8606_(0, 0, false, false);
        }
        gameTime++;
        if (gameRules.m_46207_(GameRules.f_46140_)) dayTime++;
        tickEntities();
        tickBlockEntities();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, this, () -> true));
    }

    private void advanceWeather() {
        if (gameRules.m_46207_(GameRules.f_46150_)) {
            if (clearTime > 0) {
                clearTime--;
                raining = thundering = false;
            } else {
                if (thunderTime > 0) {
                    if (--thunderTime == 0) thundering = !thundering;
                } else {
                    thunderTime = thundering ? 3600 + f_46441_.m_188503_(12000) : 12000 + f_46441_.m_188503_(168000);
                }
                if (rainTime > 0) {
                    if (--rainTime == 0) raining = !raining;
                } else {
                    rainTime = raining ? 12000 + f_46441_.m_188503_(12000) : 12000 + f_46441_.m_188503_(168000);
                }
            }
        }
        thunderLevel = Math.max(0F, Math.min(1F, thunderLevel + (thundering ? 0.01F : -0.01F)));
        rainLevel = Math.max(0F, Math.min(1F, rainLevel + (raining ? 0.01F : -0.01F)));
    }
}
