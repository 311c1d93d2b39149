// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.server.level;

import java.io.PrintStream;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.entity.player.Player;

/**
 * The server's player. What its client would show is printed to {@link #out}: {@code [chat] text}
 * and {@code [action bar] text}, for players whose listener has a connection (the local client).
 */
public class ServerPlayer extends Player {
    /** Where the local client's chat and action bar go; the launcher may redirect it. */
    public static PrintStream out = System.out;

    public final MinecraftServer f_8924_; // server
    public final ServerPlayerGameMode f_8941_; // gameMode
    public ServerGamePacketListenerImpl f_8906_; // connection

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), 0F, profile);
        this.f_8924_ = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
        this.f_8906_ = new ServerGamePacketListenerImpl(server, null, this);
    }

    @Override public boolean m_7500_() { return f_8941_.m_9290_() == GameType.CREATIVE; }
    @Override public boolean m_5833_() { return f_8941_.m_9290_() == GameType.SPECTATOR; }

    /** serverLevel */
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    /** Whether a client sees what this player is sent. */
    private boolean hasClient() { return f_8906_ != null && f_8906_.f_9742_ != null; }

    @Override
    public void m_213846_(Component message) { m_5661_(message, false); }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        if (hasClient()) out.println((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }

    /**
     * Always true here; the real player accepts success feedback only when the sendCommandFeedback
     * rule is on.
     */
    @Override public boolean m_6999_() { return true; }
    @Override public boolean m_7028_() { return true; }
    @Override public boolean m_6102_() { return true; }

    /** getPermissionLevel: as the server's op list says */
    @Override
    protected int m_8088_() { return f_8924_.m_129944_(m_36316_()); }

    /** teleportTo(level, x, y, z, yRot, xRot) */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != m_9236_()) m_284535_(level);
        m_7678_(x, y, z, yRot, xRot);
    }

    /** restoreFrom: a respawned player takes over the old one's kept things (inventory with keepInventory, Forge's persisted data) */
    public void m_9015_(ServerPlayer old, boolean keepEverything) {
        // The real restoreFrom also carries experience and the ender chest over; this one doesn't.
        if (keepEverything || m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
            for (int i = 0; i < old.m_150109_().m_6643_(); i++) m_150109_().m_6836_(i, old.m_150109_().m_8020_(i).m_41777_());
            m_150109_().f_35977_ = old.m_150109_().f_35977_;
        }
        if (keepEverything) {
            m_21153_(old.m_21223_());
            m_36324_().m_38705_(old.m_36324_().m_38702_());
            m_36324_().m_38717_(old.m_36324_().m_38722_());
        }
        if (old.getPersistentData().m_128441_(PERSISTED_NBT_TAG))
            getPersistentData().m_128365_(PERSISTED_NBT_TAG, old.getPersistentData().m_128469_(PERSISTED_NBT_TAG).m_6426_());
    }

    /** closeContainer; the local client closes its menu and screen too (the close packet). */
    @Override
    public void m_6915_() {
        f_36096_.m_6877_(this);
        super.m_6915_();
        Minecraft mc = Minecraft.m_91087_();
        if (hasClient() && mc != null && mc.f_91074_ != null && mc.f_91074_.f_36096_ != mc.f_91074_.f_36095_) {
            mc.f_91074_.f_36096_ = mc.f_91074_.f_36095_;
            mc.m_91152_(null);
        }
    }

    /** die: the death message goes to every player, then the living death */
    @Override
    public void m_6667_(DamageSource source) {
        // Unlike the real player, this ignores the showDeathMessages rule.
        if (!f_20890_ && !m_213877_()) f_8924_.m_6846_().m_240416_(source.m_6157_(this), false);
        super.m_6667_(source);
    }
}
