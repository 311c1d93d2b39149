// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.level.entity;

import net.minecraft.world.entity.Entity;

/** What an entity tells its level: here only that it was removed. */
@FunctionalInterface
public interface EntityInLevelCallback {
    EntityInLevelCallback f_156799_ = reason -> {}; // NULL

    /** onRemove */
    void m_142472_(Entity.RemovalReason reason);
}
