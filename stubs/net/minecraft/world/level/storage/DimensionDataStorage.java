// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** Saved data by name, kept in <world>/data/<name>.dat. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final File dataFolder;

    public DimensionDataStorage(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        T found = m_164858_(loader, name);
        if (found != null) return found;
        T created = factory.get();
        cache.put(name, created);
        return created;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> loader, String name) {
        SavedData cached = cache.get(name);
        if (cached != null) return (T) cached;
        File file = file(name);
        // A missing file is not cached here, unlike Minecraft, which remembers the miss as null.
        if (!file.exists()) return null;
        try {
            T loaded = loader.apply(NbtIo.m_128937_(file).m_128469_("data"));
            cache.put(name, loaded);
            return loaded;
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + file, e);
        }
    }

    public void m_78151_() {
        if (!cache.isEmpty()) dataFolder.mkdirs();
        cache.forEach((name, data) -> data.m_77757_(file(name)));
    }

    private File file(String name) { return new File(dataFolder, name + ".dat"); }
}
