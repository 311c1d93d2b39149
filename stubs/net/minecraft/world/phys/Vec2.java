// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.phys;

public class Vec2 {
    public static final Vec2 f_82462_ = new Vec2(0, 0); // ZERO

    /**
     * Both coordinates are dropped; Minecraft keeps them as x and y.
     */
    public Vec2(float x, float y) {
    }
}
