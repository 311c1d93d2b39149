// Stand-in for Minecraft's singleplayer game (not the real host): the integrated server and the client in one process,
// with the player's game actions as console lines.
package standin;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.suggestion.Suggestion;

import net.blitz.infusion.handlers.InfusionEventHandler;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import xyz.pixelatedw.mineminenomi.abilities.haki.BusoshokuHakiHardeningAbility;
import xyz.pixelatedw.mineminenomi.abilities.haki.BusoshokuHakiImbuingAbility;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityUnlock;
import xyz.pixelatedw.mineminenomi.data.entity.ability.AbilityCapability;
import xyz.pixelatedw.mineminenomi.data.entity.devilfruit.DevilFruitCapability;
import xyz.pixelatedw.mineminenomi.data.entity.haki.HakiCapability;
import xyz.pixelatedw.mineminenomi.data.entity.stats.EntityStatsCapability;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;
import xyz.pixelatedw.mineminenomi.ui.screens.PlayerStatsScreen;

public final class Game {
    private final Path dir;
    private IntegratedServer server;
    private ServerPlayer player;
    private Minecraft mc;
    private boolean running = true;

    public Game(Path dir) {
        this.dir = dir;
    }

    public boolean running() {
        return running;
    }

    public IntegratedServer server() {
        return server;
    }

    public ServerPlayer player() {
        return player;
    }

    /** A singleplayer world in the folder <dir>/<name>, with the host player as operator, joined by the client. */
    public void start(String name) {
        mc = Minecraft.m_91087_();
        server = new IntegratedServer(dir.resolve(name));
        mc.singleplayerServer = server;
        player = join("Dev", new Connection());
        ClientLevel level = new ClientLevel();
        mc.login(new LocalPlayer(mc, level, player), level);
        tick(1);
    }

    /** The client at its title screen, where a world is made by the client's own world creation; then ticks. */
    public void title(int ticks) {
        mc = Minecraft.m_91087_();
        WorldOpenFlows.createLevelHook = (name, settings) -> start("saves/" + name); // where the game keeps its worlds
        for (int i = 0; i < ticks && running && mc.running; i++) {
            if (server != null) server.tickServer();
            clientTick();
        }
        quit();
    }

    private ServerPlayer join(String name, Connection connection) {
        ServerLevel level = server.m_129783_();
        // The UUID is hashed from the bare name's bytes, so it differs from vanilla's offline-mode
        // UUID for the same name, which hashes the name behind an OfflinePlayer: prefix.
        ServerPlayer joined = new ServerPlayer(server, level,
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        new ServerGamePacketListenerImpl(server, connection, joined);
        joined.m_6027_(0.5, 64, 0.5);
        // Only a player joined with a connection becomes the local one that messages reach; one
        // made by the join action has no client, so nothing sent to him is delivered.
        if (connection != null) NetworkRegistry.localPlayer = joined;
        server.m_6846_().placeNewPlayer(joined);
        return joined;
    }

    public void quit() {
        running = false;
        if (server == null) return;
        mc.logout();
        server.stopServer();
        server = null;
    }

    /** Passes game ticks: the server's, the Infusion mod's look for swords beside fruits, then the client's. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            InfusionEventHandler.tryInfuse(server.m_129783_());
            clientTick();
        }
    }

    /** The client's tick; with doImmediateRespawn on, its dead player comes back at once. */
    private void clientTick() {
        mc.tick();
        // The host respawns the player itself here, where a vanilla client, seeing its death with
        // this rule on, sends the server a respawn request.
        if (server != null && !player.m_6084_() && server.m_129783_().m_46469_().m_46207_(GameRules.f_46156_)) respawn();
    }

    private void respawn() {
        player = server.m_6846_().respawn(player, false);
        NetworkRegistry.localPlayer = player;
        mc.f_91074_.m_146870_(); // the client keeps its level and gets a new player
        mc.login(new LocalPlayer(mc, mc.f_91073_, player), mc.f_91073_);
    }

    /** One console line: a chat command, or a game action. */
    public void input(String line) {
        if (line.isEmpty() || line.startsWith("#")) return;
        System.out.println("> " + line);
        try {
            if (line.startsWith("/")) {
                server.m_129892_().m_230957_(player.m_20203_(), line);
            } else {
                act(line.split("\\s+"));
            }
        } catch (RuntimeException e) {
            System.out.println("! " + e);
        }
    }

    private void act(String[] a) {
        ServerLevel level = server.m_129783_();
        switch (a[0]) {
            case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "hold" -> {
                player.m_21008_(InteractionHand.MAIN_HAND, a.length > 1 ? stack(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 1) : ItemStack.f_41583_);
                tick(1);
            }
            case "give" -> player.m_150109_().m_36054_(stack(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 1));
            // The number is stored as given, without the 0 to 8 check that vanilla's server makes
            // on a held-item change.
            case "select" -> { player.m_150109_().f_35977_ = Integer.parseInt(a[1]); tick(1); }
            case "haki" -> HakiCapability.get(player).ifPresent(h -> h.setBusoshokuHakiExp(Float.parseFloat(a[1])));
            case "doriki" -> EntityStatsCapability.get(a.length > 2 ? living(a[2]) : player).ifPresent(s -> s.setDoriki(Double.parseDouble(a[1])));
            case "fruit" -> DevilFruitCapability.get(a.length > 2 ? living(a[2]) : player).ifPresent(d -> d.setDevilFruit((AkumaNoMiItem) item("mineminenomi:" + a[1])));
            case "ability" -> toggle(a[1]);
            case "summon" -> summon(a);
            case "attack" -> attack(entity(a[1]));
            case "kill" -> {
                Entity target = entity(a[1]);
                for (int i = 0; i < 100 && target.m_6084_(); i++) attack(target);
            }
            case "hurt" -> living(a.length > 2 ? a[2] : "me").m_6469_(
                    a.length > 3 ? player.m_269291_().m_269333_(living(a[3])) : player.m_269291_().m_269264_(), Float.parseFloat(a[1]));
            case "die" -> { player.m_6469_(player.m_269291_().m_269264_(), Float.MAX_VALUE); tick(1); }
            case "respawn" -> { respawn(); tick(1); }
            case "join" -> System.out.println(a[1] + " joined as #" + join(a[1], null).m_19879_());
            case "as" -> { // a command typed by another player: what his client would show is printed as [name] ...
                ServerPlayer who = (ServerPlayer) entity(a[1]);
                String name = who.m_36316_().getName();
                server.m_129892_().m_230957_(new net.minecraft.commands.CommandSourceStack(c -> System.out.println("[" + name + "] " + c.getString()),
                        who.m_20182_(), net.minecraft.world.phys.Vec2.f_82462_, level, server.m_129944_(who.m_36316_()), name, who.m_5446_(), server, who),
                        String.join(" ", List.of(a).subList(2, a.length)));
            }
            case "tame" -> ((TamableAnimal) entity(a[1])).m_21828_((net.minecraft.world.entity.player.Player) entity(a.length > 2 ? a[2] : "me"));
            case "baby" -> ((AgeableMob) entity(a[1])).m_6863_(true);
            case "effect" -> living(a[1]).m_7292_(new MobEffectInstance(effect(a[2]),
                    a.length > 3 ? Integer.parseInt(a[3]) * 20 : 600, a.length > 4 ? Integer.parseInt(a[4]) : 0));
            case "fire" -> living(a[1]).m_20254_(Integer.parseInt(a[2]));
            case "freeze" -> living(a[1]).m_146917_(Integer.parseInt(a[2]));
            case "time" -> { level.m_8615_(Long.parseLong(a[1])); tick(1); }
            case "weather" -> {
                switch (a[1]) {
                    case "clear" -> level.m_8606_(6000, 0, false, false);
                    case "rain" -> level.m_8606_(0, 6000, true, false);
                    default -> level.m_8606_(0, 6000, true, true);
                }
                tick(100);
            }
            case "lightning" -> {
                Entity at = a.length > 1 ? entity(a[1]) : player;
                Entity bolt = EntityType.f_20465_.m_20615_(level);
                bolt.m_6027_(at.m_20185_(), at.m_20186_(), at.m_20189_());
                level.m_7967_(bolt);
                tick(1);
            }
            case "sleep" -> {
                BlockPos bed = player.m_20183_().m_7918_(2, 0, 0);
                level.m_7731_(bed, Blocks.f_50028_.m_49966_(), 3);
                player.m_7720_(bed);
            }
            case "wake" -> player.m_6145_(true, true);
            case "sneak" -> player.m_20260_(!player.m_6144_());
            case "use" -> { player.f_8941_.m_6261_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND); tick(1); }
            case "useon", "place" -> {
                BlockPos pos = pos(a, 1);
                player.f_8941_.m_7179_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND,
                        new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
                tick(1);
            }
            case "mine" -> {
                BlockPos pos = pos(a, 1);
                int ticks = player.f_8941_.ticksToBreak(pos);
                if (ticks < 0) {
                    System.out.println("Can't break " + ForgeRegistries.BLOCKS.getKey(level.m_8055_(pos).m_60734_()));
                } else {
                    System.out.println("Mining " + ForgeRegistries.BLOCKS.getKey(level.m_8055_(pos).m_60734_()) + ": " + ticks + " ticks");
                    tick(ticks);
                    // After the wait the block is broken by one direct destroy call, not by the
                    // start and stop dig actions a vanilla client sends.
                    player.f_8941_.m_9280_(pos);
                    tick(1);
                }
            }
            case "setblock" -> level.m_7731_(pos(a, 1), block(a[4]), 3);
            case "block" -> {
                BlockState state = level.m_8055_(pos(a, 1));
                System.out.println(ForgeRegistries.BLOCKS.getKey(state.m_60734_()));
            }
            case "move" -> { player.m_6021_(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3])); tick(1); }
            case "drop" -> {
                if (a.length > 1) {
                    BlockPos at = player.m_20183_().m_7918_(0, -1, 3);
                    if (a[1].equals("lava")) level.m_7731_(at, Blocks.f_49991_.m_49966_(), 3);
                    else if (a[1].equals("void")) at = new BlockPos(at.m_123341_(), -200, at.m_123343_());
                    dropAt(Vec3.m_82512_(at)); // in the lava block, or far below the world
                } else {
                    player.m_36176_(player.m_150109_().m_36056_().m_41777_(), true);
                    player.m_150109_().m_6836_(player.m_150109_().f_35977_, ItemStack.f_41583_);
                }
                tick(1);
            }
            case "pickup" -> { // the player steps onto the items by his feet and takes them (playerTouch)
                level.m_6443_(net.minecraft.world.entity.item.ItemEntity.class, player.m_20191_().m_82377_(1, 0.5, 1), e -> true)
                        .forEach(e -> e.m_6123_(player));
                tick(1);
            }
            case "rework" -> { // Haki:Rework's own flags in the player's persisted data: rework [<flag> true|false]
                var data = player.getPersistentData();
                var persisted = data.m_128469_("PlayerPersisted");
                var rework = persisted.m_128469_("hakirework");
                if (a.length > 2) rework.m_128379_(a[1], Boolean.parseBoolean(a[2]));
                persisted.m_128365_("hakirework", rework);
                data.m_128365_("PlayerPersisted", persisted);
                System.out.println("hakirework " + rework);
            }
            case "slot" -> {
                var menu = player.f_36096_;
                if (a.length > 2) menu.m_142503_(stack(a[2], a.length > 3 ? Integer.parseInt(a[3]) : 1));
                menu.m_150399_(Integer.parseInt(a[1]), 0, ClickType.PICKUP, player);
                tick(1);
            }
            case "close" -> { player.m_6915_(); mc.m_91152_(null); }
            case "click" -> {
                String label = String.join(" ", List.of(a).subList(1, a.length));
                System.out.println(mc.clickButton(label) ? "Clicked " + label : "No button " + label);
                tick(1);
            }
            case "key" -> {
                KeyMapping key = KeyMapping.byName(a[1]);
                if (key.m_90862_()) key.bind(75);
                key.press();
                tick(2);
            }
            case "stats" -> { PlayerStatsScreen.open(mc.f_91074_); tick(1); }
            case "screen", "render" -> System.out.print(mc.renderFrame());
            case "tooltip" -> mc.f_91074_.m_21205_().m_41651_(mc.f_91074_, TooltipFlag.f_256752_)
                    .forEach(c -> System.out.println("  " + c.getString()));
            case "entities" -> level.m_8583_().forEach(e -> System.out.println("#" + e.m_19879_() + " "
                    + e.m_7755_().getString() + (e instanceof LivingEntity l ? " " + l.m_21223_() + "/" + l.m_21233_() : "")
                    + (e instanceof net.minecraft.world.entity.item.ItemEntity i ? " " + i.m_32055_().m_41613_() + " " + i.m_32055_().m_41786_().getString() : "")
                    + " at " + e.m_20183_().m_123341_() + " " + e.m_20183_().m_123342_() + " " + e.m_20183_().m_123343_()));
            case "suggest" -> { // tab completion: the words that can end the line, or follow it once it is complete
                String typed = String.join(" ", List.of(a).subList(1, a.length)).substring(1);
                List<String> found = suggest(typed);
                if (found.isEmpty() || found.equals(List.of(a[a.length - 1].replace("/", "")))) found = suggest(typed + " ");
                System.out.println("Suggestions: " + found);
            }
            case "save" -> { server.saveAll(); System.out.println("Saved the world"); }
            case "quit" -> quit();
            default -> System.out.println("Unknown action: " + a[0]);
        }
    }

    private List<String> suggest(String command) {
        var dispatcher = server.m_129892_().m_82094_();
        return dispatcher.getCompletionSuggestions(dispatcher.parse(command, player.m_20203_())).join().getList().stream()
                .map(Suggestion::getText).toList();
    }

    private void toggle(String name) {
        AbilityCore<?> core = name.equals("hardening") ? BusoshokuHakiHardeningAbility.INSTANCE.get()
                : BusoshokuHakiImbuingAbility.INSTANCE.get();
        var data = AbilityCapability.get(player).orElseThrow();
        if (!data.hasUnlockedAbility(core)) {
            data.addUnlockedAbility(core, AbilityUnlock.COMMAND);
            data.setEquippedAbility(name.equals("hardening") ? 1 : 0, core.createAbility());
        }
        data.getEquippedAbility(core).use(player);
    }

    private void summon(String[] a) {
        ServerLevel level = server.m_129783_();
        // An unknown name gives the registry's default, a pig, where vanilla's /summon rejects an
        // unknown entity.
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id(a[1]));
        Entity mob = type.m_20615_(level);
        mob.m_6027_(player.m_20185_() + 2, player.m_20186_(), player.m_20189_());
        if (a.length > 2 && mob instanceof LivingEntity living) {
            EntityStatsCapability.get(living).ifPresent(s -> s.setDoriki(Double.parseDouble(a[2])));
        }
        level.m_7967_(mob);
        System.out.println("Summoned " + mob.m_7755_().getString() + " #" + mob.m_19879_());
    }

    /** A full-strength swing: the attack-strength timer is ready, as after waiting. */
    private void attack(Entity target) {
        tick(20);
        player.m_5706_(target);
        tick(1);
    }

    private void dropAt(Vec3 at) {
        ItemStack held = player.m_150109_().m_36056_();
        player.m_150109_().m_6836_(player.m_150109_().f_35977_, ItemStack.f_41583_);
        var item = new net.minecraft.world.entity.item.ItemEntity(server.m_129783_(), at.f_82479_, at.f_82480_, at.f_82481_, held);
        item.m_32052_(player.m_20148_());
        server.m_129783_().m_7967_(item);
    }

    private Entity entity(String ref) {
        if (ref.equals("me")) return player;
        ServerPlayer named = server.m_6846_().m_11255_(ref);
        if (named != null) return named;
        Entity found = server.m_129783_().m_6815_(Integer.parseInt(ref.replace("#", "")));
        if (found == null) throw new IllegalArgumentException("No entity " + ref);
        return found;
    }

    private LivingEntity living(String ref) {
        return (LivingEntity) entity(ref);
    }

    private static MobEffect effect(String name) {
        // Only effects held in MobEffects fields are found, so an effect a mod registers cannot be
        // named here, unlike vanilla's /effect, which takes any registered id.
        for (Field field : MobEffects.class.getFields()) {
            try {
                if (field.get(null) instanceof MobEffect effect && effect.m_19481_().equals("effect.minecraft." + name)) return effect;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No effect " + name);
    }

    private static ResourceLocation id(String name) {
        return name.contains(":") ? new ResourceLocation(name) : new ResourceLocation("minecraft", name);
    }

    private static net.minecraft.world.item.Item item(String name) {
        ResourceLocation id = id(name);
        if (!ForgeRegistries.ITEMS.containsKey(id)) throw new IllegalArgumentException("No item " + id);
        return ForgeRegistries.ITEMS.getValue(id);
    }

    private static ItemStack stack(String name, int count) {
        return new ItemStack(item(name), count);
    }

    private static BlockState block(String name) {
        // The blocks registry defaults to air, so an unknown name places air, where vanilla's
        // /setblock rejects an unknown block.
        return ForgeRegistries.BLOCKS.getValue(id(name)).m_49966_();
    }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }
}
