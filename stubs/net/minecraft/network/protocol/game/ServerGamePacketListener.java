// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/**
 * Only handleSetCarriedItem of the real interface's handlers.
 */
public interface ServerGamePacketListener extends PacketListener {
    void m_7798_(ServerboundSetCarriedItemPacket packet); // handleSetCarriedItem
}
