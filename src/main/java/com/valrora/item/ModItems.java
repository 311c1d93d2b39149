/*
 * Registers the whetstone and the Kokuto Forge block item under the "valrora" namespace through a
 * deferred register. Each then goes into one creative tab when the tab-contents event reaches the
 * matching tab key.
 */
package com.valrora.item;

import com.valrora.forge.ModForge;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** All mod items in one place. */
public class ModItems {

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "valrora");

    /**
     * The supplier runs only when the item registry is filled, so the item is built lazily, not
     * when the class loads.
     */
    public static final RegistryObject<Item> KOKUTO_WHETSTONE = ITEMS.register("kokuto_whetstone",
            () -> new KokutoWhetstoneItem(new Item.Properties()
                    .m_41487_(16)
                    .m_41497_(Rarity.EPIC)
                    .m_41486_()));

    /** The Kokuto Forge block as an item. */
    public static final RegistryObject<Item> KOKUTO_FORGE = ITEMS.register("kokuto_forge",
            () -> new BlockItem(ModForge.KOKUTO_FORGE.get(),
                    new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));

    /** Adds the whetstone and the forge to their creative tabs. */
    public static void addToCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // Two separate checks rather than else-if, so each item is matched against the tab key on
        // its own.
        if (event.getTabKey() == CreativeModeTabs.f_256797_) {
            event.accept(KOKUTO_WHETSTONE);
        }
        if (event.getTabKey() == CreativeModeTabs.f_256791_) {
            event.accept(KOKUTO_FORGE);
        }
    }
}
