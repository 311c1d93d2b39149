// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Villager extends AgeableMob {
    public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }
}
