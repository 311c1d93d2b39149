// Stand-in for Mine Mine no Mi (not the real class): only what ValroRa calls.
package xyz.pixelatedw.mineminenomi.data.entity.stats;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;

import xyz.pixelatedw.mineminenomi.data.entity.EntityData;
import xyz.pixelatedw.mineminenomi.init.ModEntities;

public final class EntityStatsCapability {
    private static final EntityData<EntityStatsCapability> DATA =
            new EntityData<>(e -> new EntityStatsCapability(ModEntities.baseDoriki(e.m_6095_())));

    private double doriki;

    private EntityStatsCapability(double doriki) {
        this.doriki = doriki;
    }

    public static Optional<EntityStatsCapability> get(LivingEntity entity) {
        return DATA.get(entity);
    }

    public double getDoriki() {
        return doriki;
    }

    public void setDoriki(double doriki) {
        this.doriki = Math.max(0, doriki);
    }
}
