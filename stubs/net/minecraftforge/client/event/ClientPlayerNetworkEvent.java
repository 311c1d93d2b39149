// Stand-in for Minecraft Forge 47 (not the real class): only what ValroRa calls.
package net.minecraftforge.client.event;

import javax.annotation.Nullable;

import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.eventbus.api.Event;

/** The local player joining or leaving a world (the stand-in has no connection or game mode to pass). */
public abstract class ClientPlayerNetworkEvent extends Event {
    /**
     * The player is dropped; Forge's event keeps it for getPlayer().
     */
    protected ClientPlayerNetworkEvent(@Nullable LocalPlayer player) {
    }

    public static class LoggingIn extends ClientPlayerNetworkEvent {
        public LoggingIn(LocalPlayer player) { super(player); }
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(@Nullable LocalPlayer player) { super(player); }
    }
}
