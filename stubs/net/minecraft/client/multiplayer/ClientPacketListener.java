// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.server.level.ServerPlayer;

/** The client's connection: a packet sent goes straight to the local player's server-side handler. */
public class ClientPacketListener {
    private final ServerPlayer serverPlayer;

    public ClientPacketListener(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    @SuppressWarnings("unchecked")
    public void m_104955_(Packet<?> packet) { // send
        // A packet is dropped silently when the server player has no game listener; Minecraft
        // sends it on the connection regardless.
        if (serverPlayer.f_8906_ instanceof ServerGamePacketListener listener)
            ((Packet<ServerGamePacketListener>) packet).m_5797_(listener);
    }
}
