// Stand-in for Mine Mine no Mi (not the real class): registers the stand-in's items and mobs.
package xyz.pixelatedw.mineminenomi;

import java.util.Locale;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import xyz.pixelatedw.mineminenomi.init.ModEntities;
import xyz.pixelatedw.mineminenomi.init.ModFruits;
import xyz.pixelatedw.mineminenomi.init.ModWeapons;

@Mod("mineminenomi")
public class ModMain {
    public ModMain() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ModFruits.ITEMS.register(bus);
        ModWeapons.WEAPONS.register(bus);
        ModEntities.ENTITIES.register(bus);
        bus.register(ModEntities.class);
    }

    /** "marine_captain" -> "Marine Captain" (no language files here). */
    public static String englishName(String id) {
        StringBuilder out = new StringBuilder();
        for (String word : id.split("_"))
            out.append(out.length() > 0 ? " " : "").append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        return out.toString();
    }
}
