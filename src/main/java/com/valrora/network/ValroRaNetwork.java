/*
 * Registers seven message types on one versioned SimpleChannel and provides the helpers that send
 * them. Server-to-client senders first check the player through hasConnection, and some also check
 * that the channel is present on that connection; sendProgress instead falls back to a plain
 * action-bar message. Ranks travel as HakiRank ordinals, and the client turns them back with
 * HakiRank.of, so both sides need the same rank order. The nested SyncFistPacket and
 * ProgressPacket follow the same encode, decode and handle shape as the record packets.
 */
package com.valrora.network;

import com.valrora.client.ClientProgress;
import com.valrora.data.BlackData;
import com.valrora.data.HakiRank;
import com.valrora.progress.FistMining;

import java.util.Optional;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Owns the channel. A client whose channel version differs is refused at
 * connect time.
 */
public class ValroRaNetwork {
    /**
     * Both acceptance predicates compare against this exact string, so any change here stops
     * builds on the other side with the old string from connecting.
     */
    private static final String VERSION = "9";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("valrora", "main"),
            () -> VERSION,
            version -> VERSION.equals(version),
            version -> VERSION.equals(version)
    );

    /**
     * Each message gets a fixed index and direction. The index identifies the message on the wire,
     * so both sides must register the same classes under the same numbers.
     */
    public static void register() {
        CHANNEL.registerMessage(0, SyncFistPacket.class, SyncFistPacket::encode, SyncFistPacket::decode, SyncFistPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(1, ProgressPacket.class, ProgressPacket::encode, ProgressPacket::decode, ProgressPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(2, FistLookPacket.class, FistLookPacket::encode, FistLookPacket::decode, FistLookPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(3, ForgeStatusPacket.class, ForgeStatusPacket::encode, ForgeStatusPacket::decode, ForgeStatusPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(4, ForgeActionPacket.class, ForgeActionPacket::encode, ForgeActionPacket::decode, ForgeActionPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(5, HakiStatusPacket.Request.class, HakiStatusPacket.Request::encode, HakiStatusPacket.Request::decode, HakiStatusPacket.Request::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(6, HakiStatusPacket.class, HakiStatusPacket::encode, HakiStatusPacket::decode, HakiStatusPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /** The client asks the server for a fresh status. */
    public static void requestHakiStatus() {
        CHANNEL.sendToServer(new HakiStatusPacket.Request());
    }

    public static void sendHakiStatus(ServerPlayer player, HakiStatusPacket packet) {
        if (!hasConnection(player)) {
            return;
        }
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    private static boolean hasConnection(ServerPlayer player) {
        // A FakePlayer, or a player whose f_8906_ or its f_9742_ is still null, gets nothing sent.
        // f_9742_ is also what the callers pass to isRemotePresent.
        return !(player instanceof FakePlayer) && player.f_8906_ != null && player.f_8906_.f_9742_ != null;
    }

    public static void sendProgress(ServerPlayer player, Component message, boolean hint) {
        if (!hasConnection(player)) {
            return;
        }
        // When the client has the channel, the message goes as a ProgressPacket so ClientProgress
        // can show it with the hint flag; in the fallback the hint flag is not used.
        if (CHANNEL.isRemotePresent(player.f_8906_.f_9742_)) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ProgressPacket(message, hint));
        } else {
            // No mod on the other end — fall back to the vanilla action bar
            player.m_5661_(message, true);
        }
    }

    public static void syncFist(ServerPlayer player) {
        if (!hasConnection(player) || !CHANNEL.isRemotePresent(player.f_8906_.f_9742_)) {
            return;
        }
        // The client receives the rank as its ordinal, together with the tier name and speed that
        // FistMining derives from it, and stores all three in ClientFistCache.
        HakiRank rank = BlackData.fist(player).rank();
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new SyncFistPacket(rank.ordinal(), FistMining.tierName(rank), FistMining.speed(rank)));
    }

    public static void sendForgeStatus(ServerPlayer player, ForgeStatusPacket packet) {
        if (!hasConnection(player)) {
            return;
        }
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void sendForgeAction(ForgeActionPacket packet) {
        CHANNEL.sendToServer(packet);
    }

    public static void syncFistLook(ServerPlayer player) {
        if (player instanceof FakePlayer) {
            return;
        }
        // Goes to the player and to every client tracking them, so each of those clients'
        // FistLooks gets this player's rank; only a FakePlayer is skipped here.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new FistLookPacket(player.m_19879_(), BlackData.fist(player).rank().ordinal()));
    }

    /** Sends the target's fist look to a single viewer. */
    public static void sendFistLook(ServerPlayer viewer, ServerPlayer target) {
        // Unlike syncFistLook, this reaches only the given viewer, and only when that viewer's
        // connection has the channel.
        if (hasConnection(viewer) && CHANNEL.isRemotePresent(viewer.f_8906_.f_9742_)) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer),
                    new FistLookPacket(target.m_19879_(), BlackData.fist(target).rank().ordinal()));
        }
    }

    /**
     * Server-to-client sync of the local player's fist data; the tier may be null.
     */
    public static class SyncFistPacket {
        private final int rank;
        private final ResourceLocation tier;
        private final float miningSpeed;

        SyncFistPacket(int rank, @Nullable ResourceLocation tier, float miningSpeed) {
            this.rank = rank;
            this.tier = tier;
            this.miningSpeed = miningSpeed;
        }

        static void encode(SyncFistPacket packet, FriendlyByteBuf buffer) {
            buffer.m_130130_(packet.rank);
            // The nullable tier goes through the m_236821_ and m_236868_ pair, which decode
            // mirrors; the float comes after it in both.
            buffer.m_236821_(packet.tier, FriendlyByteBuf::m_130085_);
            buffer.writeFloat(packet.miningSpeed);
        }

        static SyncFistPacket decode(FriendlyByteBuf buffer) {
            return new SyncFistPacket(buffer.m_130242_(), buffer.m_236868_(FriendlyByteBuf::m_130281_), buffer.readFloat());
        }

        static void handle(SyncFistPacket packet, Supplier<NetworkEvent.Context> context) {
            // ClientFistCache imports no client-only classes, so this handler calls it directly
            // without DistExecutor, after turning the ordinal back into a HakiRank.
            context.get().enqueueWork(() -> ClientFistCache.set(HakiRank.of(packet.rank), packet.tier, packet.miningSpeed));
            context.get().setPacketHandled(true);
        }
    }

    /**
     * Server-to-client text message with a hint flag, built by sendProgress when the client has
     * the channel.
     */
    public static class ProgressPacket {
        private final Component message;
        private final boolean hint;

        ProgressPacket(Component message, boolean hint) {
            this.message = message;
            this.hint = hint;
        }

        static void encode(ProgressPacket packet, FriendlyByteBuf buffer) {
            buffer.m_130083_(packet.message);
            buffer.writeBoolean(packet.hint);
        }

        static ProgressPacket decode(FriendlyByteBuf buffer) {
            return new ProgressPacket(buffer.m_130238_(), buffer.readBoolean());
        }

        static void handle(ProgressPacket packet, Supplier<NetworkEvent.Context> context) {
            // Runs ClientProgress.show only on the client distribution, using the same
            // deferred-supplier shape as the forge and Haki status handlers.
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientProgress.show(packet.message, packet.hint)));
            context.get().setPacketHandled(true);
        }
    }
}
