// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.model.geom.builders;

/** How much a cube grows on every side. */
public class CubeDeformation {
    private final float grow;

    public CubeDeformation(float grow) {
        this.grow = grow;
    }

    public float grow() {
        return grow;
    }
}
