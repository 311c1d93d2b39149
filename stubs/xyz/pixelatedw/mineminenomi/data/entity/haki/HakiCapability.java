// Stand-in for Mine Mine no Mi (not the real class): only what ValroRa calls.
package xyz.pixelatedw.mineminenomi.data.entity.haki;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;

import xyz.pixelatedw.mineminenomi.config.ServerConfig;
import xyz.pixelatedw.mineminenomi.data.entity.EntityData;

public final class HakiCapability {
    private static final EntityData<HakiCapability> DATA = new EntityData<>(e -> new HakiCapability());

    private float busoshokuHakiExp;

    public static Optional<HakiCapability> get(LivingEntity entity) {
        return DATA.get(entity);
    }

    public float getBusoshokuHakiExp() {
        return busoshokuHakiExp;
    }

    /** Capped at the server's Haki exp limit. */
    public void setBusoshokuHakiExp(float exp) {
        busoshokuHakiExp = Math.max(0f, Math.min(exp, ServerConfig.getHakiExpLimit()));
    }
}
