/*
 * Declares deferred registers in the valrora namespace for the forge block, its block entity type
 * and its menu type, and attaches all three to the mod event bus through register. The block
 * entity type is built from the block and the menu type from the buffer-reading menu constructor.
 * register must therefore run during mod setup for any of these RegistryObjects to resolve.
 */
package com.valrora.forge;

import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The forge's registry home: the block, its block entity type, and its menu type.
 */
public final class ModForge
{
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "valrora");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "valrora");
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "valrora");

    public static final RegistryObject<KokutoForgeBlock> KOKUTO_FORGE = BLOCKS.register("kokuto_forge",
            () -> new KokutoForgeBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283927_)
                    .m_60913_(50.0f, 1200.0f) //blast-resistant
                    .m_60999_()
                    .m_60918_(SoundType.f_56749_)
                    .m_60953_(state -> state.m_61143_(KokutoForgeBlock.LIT) ? 11 : 3)
                    .m_60955_()));

    public static final RegistryObject<BlockEntityType<KokutoForgeBlockEntity>> KOKUTO_FORGE_ENTITY =
            BLOCK_ENTITIES.register("kokuto_forge",
                    () -> BlockEntityType.Builder.m_155273_(KokutoForgeBlockEntity::new, KOKUTO_FORGE.get()).m_58966_(null));

    public static final RegistryObject<MenuType<KokutoForgeMenu>> KOKUTO_FORGE_MENU =
            MENUS.register("kokuto_forge", () -> IForgeMenuType.create(KokutoForgeMenu::new));

    private ModForge()
    {
    }

    /**
     * Each deferred register must be attached to the mod bus passed in here, or its entries never
     * register.
     */
    public static void register(IEventBus modBus)
    {
        BLOCKS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        MENUS.register(modBus);
    }
}
