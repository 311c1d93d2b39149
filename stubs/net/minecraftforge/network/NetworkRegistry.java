// Stand-in for Minecraft Forge 47 (not the real class): only what ValroRa and the host call.
package net.minecraftforge.network;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    /** Launcher: the server player of the one connected client (update it after a respawn). */
    public static ServerPlayer localPlayer;

    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        if (CHANNELS.containsKey(name)) throw new IllegalArgumentException("Network channel already registered: " + name);
        String version = networkProtocolVersion.get();
        // Both predicates see only this side's version; Forge tests the remote's at login.
        SimpleChannel channel = new SimpleChannel(version, clientAcceptedVersions.test(version) && serverAcceptedVersions.test(version));
        CHANNELS.put(name, channel);
        return channel;
    }

    /** Launcher: every channel by name (see SimpleChannel#version, #messageCount). */
    public static Map<ResourceLocation, SimpleChannel> channels() { return Collections.unmodifiableMap(CHANNELS); }
}
