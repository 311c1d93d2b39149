// Stand-in for Minecraft Forge 47 (not the real class): only what ValroRa and the host call.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.Event;

/** Fired by the launcher on the MOD bus once per registry ({@link ForgeRegistries#keys()}). */
public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;

    @SuppressWarnings("unchecked")
    public RegisterEvent(ResourceKey<?> registryKey) {
        this.registryKey = (ResourceKey<? extends Registry<?>>) registryKey;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }
}
