// Stand-in for Minecraft Forge 47 (not the real class): only what ValroRa and the host call.
package net.minecraftforge.common;

import javax.annotation.Nullable;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.event.entity.living.LootingLevelEvent;

public class ForgeHooks {
    /** The looting level for a kill, after LootingLevelEvent. (The stand-in has no enchantments, so it starts at 0.) */
    public static int getLootingLevel(LivingEntity target, @Nullable Entity killer, @Nullable DamageSource cause) {
        LootingLevelEvent event = new LootingLevelEvent(target, cause, 0);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getLootingLevel();
    }

    /** Runs every global loot modifier over a loot table's drops. */
    public static ObjectArrayList<ItemStack> modifyLoot(ResourceLocation lootTableId, ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // lootTableId is ignored in this stub. Forge records it on the context first, so
        // conditions can query the table id.
        for (IGlobalLootModifier mod : LootModifierManager.byId().values())
            generatedLoot = mod.apply(generatedLoot, context);
        return generatedLoot;
    }
}
