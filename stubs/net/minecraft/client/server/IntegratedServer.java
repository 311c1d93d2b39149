// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

/** The singleplayer server, its world kept in worldDir. */
public class IntegratedServer extends MinecraftServer {
    /**
     * Takes only a world folder; the game's constructor also takes the client, level storage and
     * packs.
     */
    public IntegratedServer(Path worldDir) {
        super(worldDir);
    }
}
