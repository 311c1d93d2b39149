// Stand-in for Minecraft Forge 47 (not the real class): only what ValroRa and the host call.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

/** A server player with no client: invulnerable, does not tick, has no connection. */
public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, GameProfile name) {
        super(level.m_7654_(), level, name);
    }

    @Override public boolean m_6673_(DamageSource source) { return true; } // isInvulnerableTo
    @Override public void m_8119_() {} // tick
    @Override public void m_6667_(DamageSource source) {} // die
}
