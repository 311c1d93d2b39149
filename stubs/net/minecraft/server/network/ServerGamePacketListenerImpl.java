// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.server.network;

import javax.annotation.Nullable;

import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** A player's link to its client; {@code f_9742_} is null for a player with no client. */
public class ServerGamePacketListenerImpl {
    @Nullable public final Connection f_9742_; // connection
    public ServerPlayer f_9743_; // player

    /** Makes the listener the player's connection (launcher: pass the local client's Connection). */
    public ServerGamePacketListenerImpl(MinecraftServer server, @Nullable Connection connection, ServerPlayer player) {
        this.f_9742_ = connection;
        this.f_9743_ = player;
        player.f_8906_ = this;
    }

    /** teleport */
    public void m_9774_(double x, double y, double z, float yRot, float xRot) { f_9743_.m_7678_(x, y, z, yRot, xRot); }
}
