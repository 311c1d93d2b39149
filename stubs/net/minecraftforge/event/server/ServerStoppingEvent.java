// Stand-in for Minecraft Forge 47 (not the real class): only what ValroRa and the host call.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.Event;

public class ServerStoppingEvent extends Event {
    /**
     * Forge keeps server.
     */
    public ServerStoppingEvent(MinecraftServer server) { }
}
