// Stand-in for Minecraft Forge 47 (not the real class): only what ValroRa calls.
package net.minecraftforge.client.model.data;

/** Extra model data; the stand-in carries none. */
public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {}
}
