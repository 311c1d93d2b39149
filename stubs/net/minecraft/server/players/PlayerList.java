// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** The players on the server. The first player to join is the host, an operator (level 4) like op'd players. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> m_11314_() { return players; }

    @Nullable
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players)
            if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public boolean m_11303_(GameProfile profile) { return ops.contains(profile.getId()); }

    /** broadcastSystemMessage: the console and every player (on the action bar when overlay). */
    public void m_240416_(Component message, boolean overlay) {
        server.m_213846_(message);
        for (ServerPlayer p : new ArrayList<>(players)) {
            if (overlay) p.m_5661_(message, true);
            else p.m_213846_(message);
        }
    }

    /** A player joins: added to its level (where it stands: a new ServerPlayer stands at the world spawn), then PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player) {
        if (players.isEmpty() && ops.isEmpty()) ops.add(player.m_20148_());
        player.m_284548_().m_7967_(player);
        players.add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /**
     * A dead player (or one coming back from the End, keepEverything) comes back as a new ServerPlayer with the same
     * id and connection, copied from the old one (restoreFrom), at the world spawn; posts Clone then PlayerRespawnEvent.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean keepEverything) {
        players.remove(old);
        ServerLevel level = old.m_284548_();
        old.m_142687_(Entity.RemovalReason.DISCARDED);
        // The real respawn uses the player's bed or anchor spawn point; here the new player stands
        // at the world spawn.
        ServerPlayer fresh = new ServerPlayer(server, level, old.m_36316_());
        fresh.f_8906_ = old.f_8906_;
        fresh.f_8906_.f_9743_ = fresh;
        fresh.m_9015_(old, keepEverything);
        fresh.m_20234_(old.m_19879_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, !keepEverything));
        level.m_7967_(fresh);
        players.add(fresh);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, keepEverything));
        return fresh;
    }

    /** A player leaves: PlayerLoggedOutEvent, then out of the level and the list. */
    public void remove(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
    }
}
