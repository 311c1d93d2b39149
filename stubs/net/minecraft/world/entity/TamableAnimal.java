// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal {
    @Nullable private UUID owner;
    private boolean tame;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    /** isTame */
    public boolean m_21824_() { return tame; }
    /** setTame */
    public void m_7105_(boolean tame) { this.tame = tame; }
    /** getOwnerUUID */
    @Nullable public UUID m_21805_() { return owner; }
    /** setOwnerUUID */
    public void m_21816_(@Nullable UUID owner) { this.owner = owner; }
    /** tame */
    public void m_21828_(Player player) {
        // Unlike Minecraft, taming here fires no tame-animal advancement for a server player.
        m_7105_(true);
        m_21816_(player.m_20148_());
    }
}
