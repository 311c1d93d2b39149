// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ServerboundSetCarriedItemPacket implements Packet<ServerGamePacketListener> {
    /**
     * The slot is dropped, unlike the real packet, which keeps it.
     */
    public ServerboundSetCarriedItemPacket(int slot) { }

    @Override public void m_5797_(ServerGamePacketListener handler) { handler.m_7798_(this); }
}
