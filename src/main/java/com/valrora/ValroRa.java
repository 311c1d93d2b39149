/*
 * Sets the mod up as it loads: registers a server and a client config spec, binds the item, forge
 * and loot-modifier deferred registers to the mod event bus, adds the creative-tab listener and
 * registers the network. The loot modifier entry is queued in the static block, before the
 * constructor binds its register to the bus.
 */
package com.valrora;

import com.valrora.config.ValroRaClientConfig;
import com.valrora.config.ValroRaConfig;
import com.valrora.forge.ModForge;
import com.valrora.item.ModItems;
import com.valrora.loot.FistFortuneModifier;
import com.valrora.network.ValroRaNetwork;
import com.mojang.serialization.Codec;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(ValroRa.MODID)
public class ValroRa {
    public static final String MODID = "valrora";
    public static final Logger LOGGER = LogManager.getLogger();

    private static final DeferredRegister<Codec<? extends IGlobalLootModifier>> LOOT_MODIFIERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, MODID);

    static {
        // Runs in the static initialiser, so the entry is queued before the constructor binds the
        // register to the bus; a deferred register refuses entries added after its registry event
        // has fired.
        LOOT_MODIFIERS.register("fist_fortune", () -> FistFortuneModifier.CODEC);
    }

    public ValroRa() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, ValroRaConfig.SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ValroRaClientConfig.SPEC);
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModForge.register(modBus);
        ModItems.ITEMS.register(modBus);
        LOOT_MODIFIERS.register(modBus);
        modBus.addListener(ModItems::addToCreativeTab);
        ValroRaNetwork.register();
    }
}
