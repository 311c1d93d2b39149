// Stand-in for Mine Mine no Mi (not the real class): the mobs ValroRa's trials name, as plain mobs with Doriki.
package xyz.pixelatedw.mineminenomi.init;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

import xyz.pixelatedw.mineminenomi.entities.HumanMob;

public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "mineminenomi");

    private record Stats(double doriki, double health, double attack) {}
    private static final Map<EntityType<HumanMob>, Stats> STATS = new HashMap<>();

    static {
        // Only these seven mobs are registered in this stub, unlike Mine Mine no Mi, which
        // registers many more entity types.
        mob("pirate_grunt", 300, 20, 3);
        mob("pirate_brute", 700, 30, 5);
        mob("pirate_captain", 1500, 40, 6);
        mob("pirate_notorious_captain", 3000, 60, 8);
        mob("marine_captain", 2000, 50, 7);
        mob("marine_vice_admiral", 5000, 100, 10);
        mob("pacifista", 4000, 120, 12);
    }

    private static void mob(String id, double doriki, double health, double attack) {
        ENTITIES.register(id, () -> {
            EntityType<HumanMob> type = EntityType.Builder.<HumanMob>m_20704_(HumanMob::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F).m_20712_("mineminenomi:" + id);
            STATS.put(type, new Stats(doriki, health, attack));
            return type;
        });
    }

    /** The Doriki a new entity of this type starts with (0 for anything but these mobs). */
    public static double baseDoriki(EntityType<?> type) {
        Stats stats = STATS.get(type);
        return stats == null ? 0 : stats.doriki;
    }

    @SubscribeEvent
    public static void onAttributes(EntityAttributeCreationEvent event) {
        STATS.forEach((type, s) -> event.put(type, Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, s.health).m_22268_(Attributes.f_22281_, s.attack).m_22265_()));
    }
}
