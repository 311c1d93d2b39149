/*
 * Carries an entity id and that entity's fist rank ordinal from server to client. The handler
 * stores the pair in FistLooks on the main thread.
 */
package com.valrora.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** A player's fist rank, sent to the clients that can see them. */
public record FistLookPacket(int entityId, int rank) {
    public static void encode(FistLookPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.entityId);
        buffer.m_130130_(packet.rank);
    }

    public static FistLookPacket decode(FriendlyByteBuf buffer) {
        // Java evaluates constructor arguments left to right, so entityId is read before rank,
        // matching the order encode writes them.
        return new FistLookPacket(buffer.m_130242_(), buffer.m_130242_());
    }

    public static void handle(FistLookPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> FistLooks.set(packet.entityId, packet.rank));
        context.get().setPacketHandled(true);
    }
}
