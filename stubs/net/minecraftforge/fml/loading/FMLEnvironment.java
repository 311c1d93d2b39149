// Stand-in for Minecraft Forge 47 (not the real class): only what ValroRa and the host call.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The stand-in always runs as a singleplayer client. */
    public static final Dist dist = Dist.CLIENT;
}
