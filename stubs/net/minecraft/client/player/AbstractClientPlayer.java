// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/** A player as the client sees it, with its skin: model "default" (wide arms) or "slim". */
public abstract class AbstractClientPlayer extends Player {
    public String skinModel = "default";

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile);
    }

    public String m_108564_() { // getModelName
        return skinModel;
    }

    /**
     * A fixed steve or alex texture; Minecraft takes the skin from the player's profile.
     */
    public ResourceLocation m_108560_() { // getSkinTextureLocation
        return new ResourceLocation("minecraft", "textures/entity/player/" + ("slim".equals(skinModel) ? "slim/alex" : "wide/steve") + ".png");
    }
}
