// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.ForgeRegistries;

/** The baked models by location. */
public class ModelManager {
    private final Map<ResourceLocation, BakedModel> models = new HashMap<>();
    private final BakedModel missing = SimpleBakedModel.flatItem(new ResourceLocation("minecraft", "missingno"), 0);

    /** Stand-in: bakes a flat model for every registered item, then posts Forge's model events on the MOD bus. */
    public void bake(IEventBus modBus) {
        models.clear();
        Items.f_41852_.getClass(); // the vanilla items are registered before models bake
        int slot = 1;
        for (Item item : ForgeRegistries.ITEMS) {
            ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
            models.put(new ModelResourceLocation(key, "inventory"), SimpleBakedModel.flatItem(key, slot++));
        }
        modBus.post(new ModelEvent.ModifyBakingResult(models));
        modBus.post(new ModelEvent.BakingCompleted());
    }

    public BakedModel m_119422_(ModelResourceLocation location) { // getModel
        return models.getOrDefault(location, missing);
    }
}
