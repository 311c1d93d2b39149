// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.phys;

public abstract class HitResult {
    /**
     * The location is dropped, unlike Minecraft, which keeps it for getLocation().
     */
    protected HitResult(Vec3 location) { }
}
