// Stand-in for Minecraft Forge 47 (not the real class): only what ValroRa and the host call.
package net.minecraftforge.network.simple;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import it.unimi.dsi.fastutil.ints.Int2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client and server share one process: a message is written (index, then the encoder) into a fresh buffer,
 * read back by the index's decoder and handed to its handler as the other side would.
 */
public class SimpleChannel {
    private static final Logger LOGGER = LogManager.getLogger();

    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {}

    private final String version;
    private final boolean remotePresent;
    private final Int2ObjectMap<Message<?>> messages = new Int2ObjectLinkedOpenHashMap<>();

    public SimpleChannel(String version, boolean remotePresent) {
        this.version = version;
        // remotePresent is fixed when the channel is made, from its own version passing both
        // predicates, and isRemotePresent returns it for any connection it is given, where Forge
        // checks the channels that this connection reported.
        this.remotePresent = remotePresent;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Invalid message index " + index);
        if (messages.containsKey(index)) throw new IllegalArgumentException("Duplicate message index " + index);
        messages.put(index, new Message<>(index, type, encoder, decoder, handler, direction));
    }

    /** Server to client: handled only when the target reaches the local client. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.reachesLocalClient()) deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
    }

    public <M> void sendToServer(M message) {
        if (NetworkRegistry.localPlayer == null) LOGGER.warn("No client connection: dropped {}", message.getClass().getSimpleName());
        else deliver(message, NetworkDirection.PLAY_TO_SERVER, NetworkRegistry.localPlayer);
    }

    /** The local connection has the mod, with an accepted version. */
    public boolean isRemotePresent(Connection connection) { return remotePresent; }

    public String version() { return version; }
    public int messageCount() { return messages.size(); }

    private void deliver(Object message, NetworkDirection direction, ServerPlayer sender) {
        Message<?> sent = messages.values().stream().filter(m -> m.type == message.getClass()).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unregistered message type " + message.getClass().getName()));
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(sent.index);
        encode(sent, message, buf);
        Message<?> received = messages.get(buf.readByte() & 0xFF);
        if (received.direction.isPresent() && received.direction.get() != direction) {
            LOGGER.error("Message {} received in the wrong direction {}", received.type.getSimpleName(), direction);
            return;
        }
        handle(received, buf, new NetworkEvent.Context(direction, sender));
    }

    private static <M> void encode(Message<M> m, Object message, FriendlyByteBuf buf) {
        m.encoder.accept(m.type.cast(message), buf);
    }

    private static <M> void handle(Message<M> m, FriendlyByteBuf buf, NetworkEvent.Context context) {
        M decoded = m.decoder.apply(buf);
        // The handler runs at once on the sending thread, inside send or sendToServer, where Forge
        // runs it later on the receiving side's network thread.
        m.handler.accept(decoded, () -> context);
    }
}
