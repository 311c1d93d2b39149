// Stand-in for Mine Mine no Mi (not the real class): per-entity storage behind the capabilities.
package xyz.pixelatedw.mineminenomi.data.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Players are kept by UUID in each world's server (so values survive respawn and the client's player sees them);
 * other mobs live as long as the entity.
 */
public final class EntityData<T> {
    private final Map<Object, Map<UUID, T>> players = new WeakHashMap<>();
    private final Map<LivingEntity, T> others = new WeakHashMap<>();
    private final Function<LivingEntity, T> make;

    public EntityData(Function<LivingEntity, T> make) {
        this.make = make;
    }

    public Optional<T> get(LivingEntity entity) {
        if (entity == null) return Optional.empty();
        return Optional.of(entity instanceof Player
                ? players.computeIfAbsent(ServerLifecycleHooks.getCurrentServer(), k -> new HashMap<>())
                        .computeIfAbsent(entity.m_20148_(), k -> make.apply(entity))
                : others.computeIfAbsent(entity, make));
    }
}
