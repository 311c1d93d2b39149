// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Queue;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * One server with one level (the overworld), a player list and the command dispatcher. Saved data lives in
 * worldDir/data. Starting it makes it Forge's current server and posts RegisterCommandsEvent.
 */
public abstract class MinecraftServer implements CommandSource {
    private final ServerLevel overworld;
    private final PlayerList playerList;
    private final Commands commands = new Commands();
    /**
     * The real server runs an execute call made on its own thread at once; here every task waits
     * in this queue for tickServer.
     */
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    protected MinecraftServer(Path worldDir) {
        Bootstrap.m_135870_();
        ServerLifecycleHooks.handleServerAboutToStart(this);
        overworld = new ServerLevel(this, new DimensionDataStorage(worldDir.resolve("data").toFile()));
        playerList = new PlayerList(this);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_(), Commands.CommandSelection.INTEGRATED, null));
    }

    public ServerLevel m_129783_() { return overworld; }

    public PlayerList m_6846_() { return playerList; }

    public Commands m_129892_() { return commands; }

    /** The console's command source: permission 4, at the world spawn. */
    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(this, Vec3.m_82539_(overworld.m_220360_()), Vec2.f_82462_, overworld, 4, "Server",
                Component.m_237113_("Server"), this, null);
    }

    /** isPvpAllowed */
    public boolean m_129799_() { return true; }

    /** getProfilePermissions: operators (the host first of all) have level 4, others 0. */
    public int m_129944_(GameProfile profile) { return playerList.m_11303_(profile) ? 4 : 0; }

    /** Console output. */
    @Override
    public void m_213846_(Component message) { System.out.println("[Server] " + message.getString()); }

    /** Runs the task at the end of the current (or next) tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /** One tick: ServerTickEvent START, the level's tick, queued tasks, ServerTickEvent END. */
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, this));
        overworld.tick();
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, this));
    }

    /** Writes the saved data that changed. */
    public void saveAll() { overworld.m_8895_().m_78151_(); }

    /** ServerStoppingEvent, every player logged out, saved data written, then the server is gone. */
    public void stopServer() {
        ServerLifecycleHooks.handleServerStopping(this);
        for (ServerPlayer p : new ArrayList<>(playerList.m_11314_())) playerList.remove(p);
        saveAll();
        ServerLifecycleHooks.handleServerStopped(this);
    }
}
