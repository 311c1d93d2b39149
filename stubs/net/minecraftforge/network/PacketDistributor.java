// Stand-in for Minecraft Forge 47 (not the real class): only what ValroRa and the host call.
package net.minecraftforge.network;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Who a server-to-client message reaches. Only the local player has a client, so a target just says whether it is among them. */
public class PacketDistributor<T> {
    /**
     * Forge has more targets, such as ALL, DIMENSION and NEAR.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>((p, local) -> p.m_20148_().equals(local.m_20148_()));
    /** The entity (when a player) and every player tracking it; tracking is taken as being in the same level. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(
            (e, local) -> e.m_20148_().equals(local.m_20148_()) || e.m_9236_() == local.m_9236_());

    private final BiPredicate<T, ServerPlayer> reaches;

    private PacketDistributor(BiPredicate<T, ServerPlayer> reaches) { this.reaches = reaches; }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(local -> reaches.test(input.get(), local));
    }

    public static final class PacketTarget {
        private final Predicate<ServerPlayer> reaches;

        PacketTarget(Predicate<ServerPlayer> reaches) { this.reaches = reaches; }

        /** Whether the local client gets the message. */
        public boolean reachesLocalClient() {
            return NetworkRegistry.localPlayer != null && reaches.test(NetworkRegistry.localPlayer);
        }
    }
}
