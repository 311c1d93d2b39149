// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    /** getResource */
    Optional<Resource> m_213713_(ResourceLocation location);

    /** Files at root/namespace/path on the class path ("assets" for the client, "data" for the server). */
    static ResourceManager classpath(String root) {
        return location -> {
            URL url = ResourceManager.class.getClassLoader()
                    .getResource(root + "/" + location.m_135827_() + "/" + location.m_135815_());
            return Optional.ofNullable(url).map(Resource::new);
        };
    }
}
