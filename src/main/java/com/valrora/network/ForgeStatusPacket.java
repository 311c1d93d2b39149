/*
 * Carries the Kokuto forge screen state from server to client. It holds a session line and bar,
 * then a blade column and a fist column, each with text lines, labelled checks, an action int and
 * a bar. encode and decode walk the twelve fields in one fixed order, and the handler passes the
 * decoded packet to ClientForgeStatus on the main thread.
 */
package com.valrora.network;

import com.valrora.client.ClientForgeStatus;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * The Kokuto forge screen state, sent from the server.
 */
public record ForgeStatusPacket(
        BlockPos pos,
        int mode,
        Component session,
        float sessionBar,
        List<Component> bladeLines,
        List<Check> bladeChecks,
        int bladeAction,
        float bladeBar,
        List<Component> fistLines,
        List<Check> fistChecks,
        int fistAction,
        float fistBar
) {
    /**
     * One checklist row. writeCheck puts the label before the flag, and readCheck takes them back
     * in that order.
     */
    public record Check(Component label, boolean ok) {
    }

    /**
     * The buffer carries no field names, so this write order is the format. decode must read the
     * same types in the same sequence, and each list uses its own element writer.
     */
    public static void encode(ForgeStatusPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.pos);
        buffer.m_130130_(packet.mode);
        buffer.m_130083_(packet.session);
        buffer.writeFloat(packet.sessionBar);
        buffer.m_236828_(packet.bladeLines, FriendlyByteBuf::m_130083_);
        buffer.m_236828_(packet.bladeChecks, ForgeStatusPacket::writeCheck);
        buffer.m_130130_(packet.bladeAction);
        buffer.writeFloat(packet.bladeBar);
        buffer.m_236828_(packet.fistLines, FriendlyByteBuf::m_130083_);
        buffer.m_236828_(packet.fistChecks, ForgeStatusPacket::writeCheck);
        buffer.m_130130_(packet.fistAction);
        buffer.writeFloat(packet.fistBar);
    }

    public static ForgeStatusPacket decode(FriendlyByteBuf buffer) {
        // Arguments are evaluated left to right, so their order is the read order and must line up
        // with encode field for field.
        return new ForgeStatusPacket(
                buffer.m_130135_(), buffer.m_130242_(), buffer.m_130238_(), buffer.readFloat(),
                buffer.m_236845_(FriendlyByteBuf::m_130238_), buffer.m_236845_(ForgeStatusPacket::readCheck),
                buffer.m_130242_(), buffer.readFloat(),
                buffer.m_236845_(FriendlyByteBuf::m_130238_), buffer.m_236845_(ForgeStatusPacket::readCheck),
                buffer.m_130242_(), buffer.readFloat()
        );
    }

    private static void writeCheck(FriendlyByteBuf buffer, Check check) {
        buffer.m_130083_(check.label);
        buffer.writeBoolean(check.ok);
    }

    private static Check readCheck(FriendlyByteBuf buffer) {
        return new Check(buffer.m_130238_(), buffer.readBoolean());
    }

    public static void handle(ForgeStatusPacket packet, Supplier<NetworkEvent.Context> context) {
        // The nested supplier keeps ClientForgeStatus unreferenced unless the code runs on the
        // client distribution, so a dedicated server never loads it.
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientForgeStatus.set(packet)));
        context.get().setPacketHandled(true);
    }
}
