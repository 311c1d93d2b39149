// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa and the host call.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

/** The parameters a kind of loot context must have, and those it may have. */
public class LootContextParamSet {
    private final Set<LootContextParam<?>> required;
    private final Set<LootContextParam<?>> allowed;

    public LootContextParamSet(Set<LootContextParam<?>> required, Set<LootContextParam<?>> optional) {
        this.required = Set.copyOf(required);
        this.allowed = new java.util.HashSet<>(required);
        this.allowed.addAll(optional);
    }

    /** getRequired */
    public Set<LootContextParam<?>> m_81394_() { return required; }
    /** getAllowed */
    public Set<LootContextParam<?>> m_81399_() { return allowed; }
}
