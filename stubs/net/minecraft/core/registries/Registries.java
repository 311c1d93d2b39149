// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.presets.WorldPreset;

public class Registries {
    public static final ResourceKey<Registry<Block>> f_256747_ = key("block");              // BLOCK
    public static final ResourceKey<Registry<DamageType>> f_268580_ = key("damage_type");  // DAMAGE_TYPE
    public static final ResourceKey<Registry<WorldPreset>> f_256729_ = key("worldgen/world_preset"); // WORLD_PRESET

    private static <T> ResourceKey<Registry<T>> key(String name) { return ResourceKey.m_135788_(new ResourceLocation(name)); }
}
