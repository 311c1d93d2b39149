// Stand-in for Minecraft Forge 47 (not the real class): only what ValroRa and the host call.
package net.minecraftforge.common.loot;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public interface IGlobalLootModifier {
    /** The "conditions" array. The stand-in decodes no condition types, so only an empty array loads. */
    Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = IGlobalLootModifier::conditions;

    private static LootItemCondition[] conditions(JsonElement json) {
        if (!json.isJsonArray() || json.getAsJsonArray().size() > 0)
            throw new IllegalArgumentException("Unsupported loot conditions (the stand-in reads only []): " + json);
        return new LootItemCondition[0];
    }

    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    Codec<? extends IGlobalLootModifier> codec();
}
