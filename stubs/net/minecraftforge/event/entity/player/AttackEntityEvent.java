// Stand-in for Minecraft Forge 47 (not the real class): only what ValroRa and the host call.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;

/** Canceled => the attack does not happen. */
@Cancelable
public class AttackEntityEvent extends PlayerEvent {
    /**
     * Target dropped, unlike Forge.
     */
    public AttackEntityEvent(Player player, Entity target) {
        super(player);
    }
}
