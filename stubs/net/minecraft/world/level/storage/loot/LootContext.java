// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa and the host call.
package net.minecraft.world.level.storage.loot;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final LootParams params;
    private final RandomSource random;

    private LootContext(LootParams params, RandomSource random) {
        this.params = params;
        this.random = random;
    }

    /** getParamOrNull */
    @Nullable
    public <T> T m_78953_(LootContextParam<T> param) { return params.param(param); }

    /** getRandom */
    public RandomSource m_230907_() { return random; }

    public static class Builder {
        private final LootParams params;

        public Builder(LootParams params) { this.params = params; }

        /** create: the level's random (random sequences are not kept) */
        public LootContext m_287259_(@Nullable ResourceLocation randomSequence) {
            return new LootContext(params, params.m_287258_().f_46441_);
        }
    }
}
