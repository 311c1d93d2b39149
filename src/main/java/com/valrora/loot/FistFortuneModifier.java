package com.valrora.loot;

import com.valrora.progress.FistMining;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.Tags;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

import org.jetbrains.annotations.NotNull;

/**
 * Fist-mining fortune: when a player breaks an ore ({@code forge:ores}) bare-handed and
 * {@link FistMining#fortune} gives a positive level, the drops other than the ore block itself
 * are multiplied like the fortune enchantment would.
 */
public class FistFortuneModifier extends LootModifier {

    /**
     * The modifier has no fields beyond its conditions, so the codec carries only those.
     */
    public static final Codec<FistFortuneModifier> CODEC = RecordCodecBuilder.create(inst -> codecStart(inst)
            .apply(inst, FistFortuneModifier::new));

    public FistFortuneModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected @NotNull ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // Any of these parameters can be missing from the context; each null leaves the loot as
        // is.
        BlockState state = context.m_78953_(LootContextParams.f_81461_);
        Entity entity = context.m_78953_(LootContextParams.f_81455_);
        ItemStack tool = context.m_78953_(LootContextParams.f_81463_);
        // A missing tool parameter also leaves the loot alone.
        if (state == null || !(entity instanceof Player player)
                || tool == null || !tool.m_41619_()              // the fist only — never a real tool
                || !state.m_204336_(Tags.Blocks.ORES)) {         // ores only — fortune's own scope
            return generatedLoot;
        }
        int fortune = FistMining.fortune(player);
        // Zero or negative fortune changes nothing.
        if (fortune <= 0) return generatedLoot;

        // Fortune's uniform bonus: 0..fortune extra, rolled once per stack entry. The ore block's
        // own item is left alone.
        Item ownDrop = state.m_60734_().m_5456_();
        var random = context.m_230907_();
        for (ItemStack stack : generatedLoot) {
            if (stack.m_41619_() || stack.m_41720_() == ownDrop) continue;
            // With fortune 2 the roll is 0..3, giving a bonus of 0, 0, 1 or 2, so the stack ends
            // at 1x, 1x, 2x or 3x.
            int bonus = Math.max(0, random.m_188503_(fortune + 2) - 1);
            // Counts are changed in place in the generated list.
            stack.m_41764_(stack.m_41613_() * (bonus + 1));
        }
        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
