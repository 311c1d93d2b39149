// Stand-in for the Forge mod loader and Minecraft's singleplayer start (not the real host): loads ValroRa as Forge does,
// then runs the integrated server and the client in one process, driven by lines from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Loads the mods once through load, then either runs the client title screen for standin.ticks
 * ticks or starts the world named world. In the second case it passes each stripped line of
 * standard input to the game until the game stops running or input ends, then quits.
 */
public final class Launcher {
    public static void main(String[] args) throws IOException {
        System.setProperty("log4j2.level", System.getProperty("log4j2.level", "INFO"));
        Path dir = Path.of(System.getProperty("standin.dir", "run"));
        load(dir);
        Game game = new Game(dir);
        if (System.getProperty("valrora.clienttest") != null) {
            game.title(Integer.getInteger("standin.ticks", 6000));
            return;
        }
        game.start("world");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; game.running() && (line = in.readLine()) != null; ) {
            game.input(line.strip());
        }
        game.quit();
    }

    /**
     * Forge's part: the mods present, each @Mod class and its subscribers, the registries, entity attributes,
     * loot modifiers, creative tabs, the client's key mappings, setup and resources, and both configs.
     */
    public static void load(Path dir) {
        // The mod list is fixed here, with hakirework added only when the standin.hakirework
        // property is true, whereas Forge builds the list from the mod files it finds.
        List<String> mods = new ArrayList<>(List.of("minecraft", "forge", "mineminenomi", "infusion", "valrora"));
        if (Boolean.getBoolean("standin.hakirework")) mods.add("hakirework");
        ModList.setLoaded(mods);
        Bootstrap.m_135870_();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (String pkg : List.of("xyz/pixelatedw", "com/valrora")) {
            for (Class<?> type : classes(pkg)) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null) {
                    ModLoadingContext.get().setActiveModId(mod.value());
                    construct(type);
                }
                Mod.EventBusSubscriber sub = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (sub != null && Arrays.asList(sub.value()).contains(Dist.CLIENT)) {
                    (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
                }
            }
        }
        for (var key : ForgeRegistries.keys()) modBus.post(new RegisterEvent(key));
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();
        modBus.post(new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);
        LootModifierManager.load();
        for (var tab : List.of(CreativeModeTabs.f_256797_, CreativeModeTabs.f_256791_)) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
            modBus.post(event);
            System.out.println("Creative tab " + tab.m_135782_() + ": " + event.getEntries().stream()
                    .map(s -> ForgeRegistries.ITEMS.getKey(s.m_41720_()).toString()).toList());
        }
        Minecraft mc = new Minecraft(dir.toFile());
        modBus.post(new RegisterKeyMappingsEvent(mc.f_91066_));
        modBus.post(new FMLClientSetupEvent());
        mc.loadResources(modBus);
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            // Server configs are read once here, from world/serverconfig, whereas Forge loads them
            // when a world's server starts.
            config.getSpec().load(dir.resolve(config.getType() == ModConfig.Type.SERVER ? "world/serverconfig" : "config")
                    .resolve(config.getFileName()));
            System.out.println("Config " + config.getFileName() + ": " + config.getSpec().valueCount() + " options");
        }
        for (var registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, ForgeRegistries.BLOCK_ENTITY_TYPES,
                ForgeRegistries.MENU_TYPES, ForgeRegistries.byKey(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS))) {
            System.out.println("Registered " + ours(registry));
        }
        NetworkRegistry.channels().forEach((name, channel) -> System.out.println("Channel " + name + " version "
                + channel.version() + ": " + channel.messageCount() + " packets"));
        System.out.println("Loot modifiers " + LootModifierManager.byId().keySet());
    }

    private static <V> List<ResourceLocation> ours(IForgeRegistry<V> registry) {
        return registry.getValues().stream().map(registry::getKey).filter(k -> k.m_135827_().equals("valrora")).toList();
    }

    private static void construct(Class<?> type) {
        try {
            type.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot construct mod " + type.getName(), e);
        }
    }

    /** Every class of a mod's package on the class path, as Forge's scan finds them. */
    static List<Class<?>> classes(String pkg) {
        List<String> names = new ArrayList<>();
        try {
            for (URL url : Collections.list(Launcher.class.getClassLoader().getResources(pkg))) {
                if (url.getProtocol().equals("jar")) {
                    var jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    jar.stream().map(e -> e.getName()).filter(n -> n.startsWith(pkg + "/")).forEach(names::add);
                } else {
                    Path root = Path.of(url.toURI());
                    try (Stream<Path> files = Files.walk(root)) {
                        files.map(p -> pkg + "/" + root.relativize(p).toString().replace(File.separatorChar, '/')).forEach(names::add);
                    }
                }
            }
            List<Class<?>> classes = new ArrayList<>();
            for (String name : names.stream().filter(n -> n.endsWith(".class")).sorted().toList()) {
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false,
                        Launcher.class.getClassLoader()));
            }
            return classes;
        } catch (Exception e) {
            throw new IllegalStateException("cannot scan the mod's classes", e);
        }
    }
}
