// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/**
 * Has no write method, unlike the real interface.
 */
public interface Packet<T extends PacketListener> {
    void m_5797_(T handler); // handle
}
