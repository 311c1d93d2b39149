// Stand-in for Mine Mine no Mi (not the real class): the swords ValroRa's lore-sword config (and live tests) name.
package xyz.pixelatedw.mineminenomi.init;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

import xyz.pixelatedw.mineminenomi.ModMain;

public final class ModWeapons {
    public static final DeferredRegister<Item> WEAPONS = DeferredRegister.create(ForgeRegistries.ITEMS, "mineminenomi");

    static {
        // Only five swords are registered in this stub, unlike Mine Mine no Mi, which registers
        // many more weapons.
        sword("sandai_kitetsu", Tiers.IRON, 4);
        sword("nidai_kitetsu", Tiers.DIAMOND, 4);
        sword("enma", Tiers.NETHERITE, 5);
        sword("yoru", Tiers.NETHERITE, 6);
        sword("bisento", Tiers.DIAMOND, 5);
    }

    private static void sword(String id, Tier tier, int damage) {
        Component name = Component.m_237113_(ModMain.englishName(id));
        WEAPONS.register(id, () -> new SwordItem(tier, damage, -2.4F, new Item.Properties()) {
            @Override
            public Component m_7626_(ItemStack stack) {
                return name;
            }
        });
    }
}
