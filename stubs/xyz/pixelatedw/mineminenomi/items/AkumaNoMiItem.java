// Stand-in for Mine Mine no Mi (not the real class): only what ValroRa and the launcher use.
package xyz.pixelatedw.mineminenomi.items;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A Devil Fruit item: its name and type. */
public class AkumaNoMiItem extends Item {
    public enum FruitType { PARAMECIA, ZOAN, LOGIA }

    private final String name;
    private final FruitType type;

    public AkumaNoMiItem(String name, FruitType type) {
        super(new Item.Properties());
        this.name = name;
        this.type = type;
    }

    public FruitType getType() {
        return type;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return Component.m_237113_(name);
    }
}
