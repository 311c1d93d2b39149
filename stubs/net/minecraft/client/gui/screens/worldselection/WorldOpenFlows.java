// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.gui.screens.worldselection;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;

/** Creating a world is the launcher's: it sets the hook, which gets the world's name and settings. */
public class WorldOpenFlows {
    public static BiConsumer<String, LevelSettings> createLevelHook;

    public void m_233157_(String name, LevelSettings settings, WorldOptions options,
                          Function<RegistryAccess, WorldDimensions> dimensions) { // createFreshLevel
        if (createLevelHook == null) throw new IllegalStateException("The launcher set no world-creation hook");
        // Options and dimensions go unused here, unlike Minecraft.
        createLevelHook.accept(name, settings);
    }
}
