// Stand-in for Minecraft Forge 47 (not the real class): only what ValroRa and the host call.
package net.minecraftforge.registries;

import java.util.Collection;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    /** Vanilla objects register themselves here under their vanilla names; RegisterEvent adds the mods'. */
    void register(ResourceLocation key, V value);

    boolean containsKey(ResourceLocation key);

    /** The registry's default (air, pig) when the key is unknown, like Forge's defaulted registries. */
    V getValue(ResourceLocation key);

    ResourceLocation getKey(V value);

    Collection<V> getValues();
}
