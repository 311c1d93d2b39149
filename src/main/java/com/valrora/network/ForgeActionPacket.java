/*
 * Carries an altar position and an action code from client to server. The handler checks the
 * sender and that position, then asks the KokutoForgeBlockEntity there to start a ritual, a blade
 * or fist trial, calming or awakening. A non-null Component coming back is shown to the player in
 * red; otherwise m_6915_ is called on the player.
 */
package com.valrora.network;

import com.valrora.forge.KokutoForgeBlockEntity;
import com.valrora.forge.KokutoForgeMenu;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * The client asking the altar to do something. The server only acts when the
 * player has that altar's menu open.
 */
public record ForgeActionPacket(BlockPos pos, int action) {
    /**
     * Action codes travel as plain ints, so client senders and the server switch must use these
     * same values; BLADE_TRIAL and FIST_TRIAL both reach startTrial, with false and true.
     */
    public static final int RITUAL = 1;
    public static final int BLADE_TRIAL = 2;
    public static final int FIST_TRIAL = 3;
    public static final int CALM = 4;
    public static final int AWAKEN = 5;

    public static void encode(ForgeActionPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.pos);
        buffer.m_130130_(packet.action);
    }

    public static ForgeActionPacket decode(FriendlyByteBuf buffer) {
        return new ForgeActionPacket(buffer.m_130135_(), buffer.m_130242_());
    }

    public static void handle(ForgeActionPacket packet, Supplier<NetworkEvent.Context> context) {
        ServerPlayer player = context.get().getSender();
        context.get().enqueueWork(() -> {
            // The sender is read before queuing and may be null. The client-sent position must
            // equal the open KokutoForgeMenu's pos, so a packet naming any other altar is dropped.
            if (player == null || !(player.f_36096_ instanceof KokutoForgeMenu menu)
                    || !menu.pos().equals(packet.pos)) {
                return;
            }
            if (!(player.m_9236_().m_7702_(packet.pos) instanceof KokutoForgeBlockEntity forge)) {
                return;
            }

            Component problem = switch (packet.action) {
                case RITUAL -> forge.startRitual(player);
                case BLADE_TRIAL -> forge.startTrial(player, false);
                case FIST_TRIAL -> forge.startTrial(player, true);
                case CALM -> forge.startCalming(player);
                case AWAKEN -> forge.startAwakening(player);
                default -> null;
            };

            if (problem != null) {
                player.m_5661_(problem.m_6881_().m_130940_(ChatFormatting.RED), true);
            } else {
                player.m_6915_();
            }
        });
        context.get().setPacketHandled(true);
    }
}
