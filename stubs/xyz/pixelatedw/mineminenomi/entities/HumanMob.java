// Stand-in for Mine Mine no Mi (not the real class): one plain mob class for its pirates, marines and bosses.
package xyz.pixelatedw.mineminenomi.entities;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import xyz.pixelatedw.mineminenomi.ModMain;

/** Its Doriki, health and attack come from its type (see ModEntities). */
public class HumanMob extends Monster {
    public HumanMob(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /** getTypeName: the English name from the id, e.g. "Marine Captain". */
    @Override
    protected Component m_5677_() {
        return Component.m_237113_(ModMain.englishName(ForgeRegistries.ENTITY_TYPES.getKey(m_6095_()).m_135815_()));
    }
}
