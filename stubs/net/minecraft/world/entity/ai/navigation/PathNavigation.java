// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.entity.ai.navigation;

/** No pathfinding here: stopping only holds the mob still for its next step. */
public class PathNavigation {
    public boolean stopped;

    /** stop */
    public void m_26573_() { stopped = true; }
}
