// Stand-in for Minecraft Forge 47 (not the real class): only what ValroRa and the host call.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final ResourceLocation defaultKey;
    /**
     * Entries are mapped only by name and by value, with none of the numeric ids that Forge's
     * ForgeRegistry assigns.
     */
    private final Map<ResourceLocation, V> byName = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    ForgeRegistry(ResourceKey<Registry<V>> key, ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    @Override public ResourceKey<Registry<V>> getRegistryKey() { return key; }

    @Override
    public void register(ResourceLocation name, V value) {
        if (byName.containsKey(name)) throw new IllegalStateException("Duplicate registration of " + name + " in " + key.m_135782_());
        if (byValue.containsKey(value)) throw new IllegalStateException("Object registered twice: " + name + " and " + byValue.get(value));
        byName.put(name, value);
        byValue.put(value, name);
    }

    @Override public boolean containsKey(ResourceLocation name) { return byName.containsKey(name); }

    @Override
    public V getValue(ResourceLocation name) {
        V v = byName.get(name);
        return v != null || defaultKey == null ? v : byName.get(defaultKey);
    }

    @Override
    public ResourceLocation getKey(V value) {
        ResourceLocation name = byValue.get(value);
        return name != null ? name : defaultKey;
    }

    @Override public Collection<V> getValues() { return Collections.unmodifiableCollection(byName.values()); }
    @Override public Iterator<V> iterator() { return getValues().iterator(); }
}
