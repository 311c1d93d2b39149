// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa and the host call.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

/** The level and the named parameters a loot context is built from. */
public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;

    LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params) {
        this.level = level;
        this.params = params;
    }

    /** getLevel */
    public ServerLevel m_287258_() { return level; }

    @Nullable
    @SuppressWarnings("unchecked")
    <T> T param(LootContextParam<T> param) { return (T) params.get(param); }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) { this.level = level; }

        /** withParameter */
        public <T> Builder m_287286_(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        /** withOptionalParameter */
        public <T> Builder m_287289_(LootContextParam<T> param, @Nullable T value) {
            if (value == null) params.remove(param);
            else params.put(param, value);
            return this;
        }

        /** create: checks the set's required and allowed parameters */
        public LootParams m_287235_(LootContextParamSet set) {
            // Minecraft's message lists every parameter that breaks the rule at once; this stub
            // names only the first one found, and likewise for missing ones below.
            for (LootContextParam<?> p : params.keySet())
                if (!set.m_81399_().contains(p)) throw new IllegalArgumentException("Parameters not allowed in this parameter set: " + p);
            for (LootContextParam<?> p : set.m_81394_())
                if (!params.containsKey(p)) throw new IllegalArgumentException("Missing required parameters: " + p);
            // Luck and dynamic drops, which Minecraft's params carry, are absent.
            return new LootParams(level, Map.copyOf(params));
        }
    }
}
