/*
 * Carries the Haki overview from server to client and defines the empty Request that asks for it.
 * On the round trip, the client sends a Request, and the server handler builds a fresh status with
 * HakiOverview.status and returns it through ValroRaNetwork.sendHakiStatus. This record's handler
 * then gives the decoded packet to ClientHakiStatus on the client. The blade stack, the curse,
 * both rank columns with their bars, progress text and lines, and four Haki floats are written and
 * read in one fixed order.
 */
package com.valrora.network;

import com.valrora.client.ClientHakiStatus;
import com.valrora.progress.HakiOverview;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** The Haki overview state, sent in answer to a Request. */
public record HakiStatusPacket(
        ItemStack blade,
        boolean bladeInHand,
        boolean bladeSealed,
        int curseType,     // may be -1
        int curseLevel,
        int bladeRank,
        float bladeBar,
        String bladeProgress,
        List<Component> bladeLines,
        int fistRank,
        float fistBar,
        String fistProgress,
        List<Component> fistLines,
        float busoshoku,
        float earnMinimum,
        float ritualMinimum,
        float hakiLimit
) {
    /** Whether there is a blade to show. */
    public boolean bladeShown() {
        // The stack is encoded unconditionally, so the client tests the stack itself rather than
        // receiving a separate flag.
        return !blade.m_41619_();
    }

    public static void encode(HakiStatusPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130055_(packet.blade);
        buffer.writeBoolean(packet.bladeInHand);
        buffer.writeBoolean(packet.bladeSealed);
        // curseType may be -1, so it is shifted up by one on the wire and decode subtracts one.
        // For example, -1 goes out as 0 and comes back as 0 - 1 = -1, and type 2 goes out as 3.
        buffer.m_130130_(packet.curseType + 1);
        buffer.m_130130_(packet.curseLevel);
        buffer.m_130130_(packet.bladeRank);
        buffer.writeFloat(packet.bladeBar);
        buffer.m_130070_(packet.bladeProgress);
        buffer.m_236828_(packet.bladeLines, FriendlyByteBuf::m_130083_);
        buffer.m_130130_(packet.fistRank);
        buffer.writeFloat(packet.fistBar);
        buffer.m_130070_(packet.fistProgress);
        buffer.m_236828_(packet.fistLines, FriendlyByteBuf::m_130083_);
        buffer.writeFloat(packet.busoshoku);
        buffer.writeFloat(packet.earnMinimum);
        buffer.writeFloat(packet.ritualMinimum);
        buffer.writeFloat(packet.hakiLimit);
    }

    public static HakiStatusPacket decode(FriendlyByteBuf buffer) {
        // Reads in exactly the order encode writes; the - 1 on the fourth value undoes encode's +
        // 1 shift.
        return new HakiStatusPacket(
                buffer.m_130267_(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.m_130242_() - 1,
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.readFloat(),
                buffer.m_130277_(),
                buffer.m_236845_(FriendlyByteBuf::m_130238_),
                buffer.m_130242_(),
                buffer.readFloat(),
                buffer.m_130277_(),
                buffer.m_236845_(FriendlyByteBuf::m_130238_),
                buffer.readFloat(),
                buffer.readFloat(),
                buffer.readFloat(),
                buffer.readFloat()
        );
    }

    public static void handle(HakiStatusPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHakiStatus.set(packet)));
        context.get().setPacketHandled(true);
    }

    /** Sent by the client to ask for a fresh status. */
    public record Request() {
        /**
         * Request has no fields, so nothing is written and decode just builds a new instance.
         */
        public static void encode(Request request, FriendlyByteBuf buffer) {
        }

        public static Request decode(FriendlyByteBuf buffer) {
            return new Request();
        }

        public static void handle(Request request, Supplier<NetworkEvent.Context> context) {
            // The sender is taken before queuing and may be null. The status is built on the main
            // thread and sent only when a player is present.
            ServerPlayer player = context.get().getSender();
            context.get().enqueueWork(() -> {
                if (player != null) {
                    ValroRaNetwork.sendHakiStatus(player, HakiOverview.status(player));
                }
            });
            context.get().setPacketHandled(true);
        }
    }
}
