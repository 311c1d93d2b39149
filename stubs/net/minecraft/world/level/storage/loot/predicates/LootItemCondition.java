// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa and the host call.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.function.Predicate;

import net.minecraft.world.level.storage.loot.LootContext;

/** A loot condition. (No condition types are decoded by the stand-in: see LootModifier.) */
public interface LootItemCondition extends Predicate<LootContext> {
}
