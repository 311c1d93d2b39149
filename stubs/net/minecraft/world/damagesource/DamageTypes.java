// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The vanilla damage type keys, each with its one DamageType, and which damage-type tags hold them. */
public interface DamageTypes {
    /**
     * Unlike Minecraft, which loads damage types into a registry from data, each key here maps to
     * one fixed DamageType built when the class loads, and KEYS maps back.
     */
    Map<ResourceKey<DamageType>, DamageType> TYPES = new HashMap<>();
    Map<DamageType, ResourceKey<DamageType>> KEYS = new HashMap<>();

    ResourceKey<DamageType> f_268631_ = register("in_fire", "inFire", 0.1F);            // IN_FIRE
    ResourceKey<DamageType> f_268468_ = register("on_fire", "onFire", 0.0F);            // ON_FIRE
    ResourceKey<DamageType> f_268546_ = register("lava", "lava", 0.1F);                 // LAVA
    ResourceKey<DamageType> f_268450_ = register("lightning_bolt", "lightningBolt", 0.1F); // LIGHTNING_BOLT
    ResourceKey<DamageType> f_268444_ = register("freeze", "freeze", 0.0F);             // FREEZE
    ResourceKey<DamageType> f_268722_ = register("starve", "starve", 0.0F);             // STARVE
    ResourceKey<DamageType> f_268671_ = register("fall", "fall", 0.0F);                 // FALL
    ResourceKey<DamageType> f_268724_ = register("fell_out_of_world", "outOfWorld", 0.0F); // FELL_OUT_OF_WORLD
    ResourceKey<DamageType> f_268433_ = register("generic", "generic", 0.0F);           // GENERIC
    ResourceKey<DamageType> f_286979_ = register("generic_kill", "genericKill", 0.0F);  // GENERIC_KILL
    ResourceKey<DamageType> f_268515_ = register("magic", "magic", 0.0F);               // MAGIC
    ResourceKey<DamageType> f_268566_ = register("mob_attack", "mob", 0.1F);            // MOB_ATTACK
    ResourceKey<DamageType> f_268464_ = register("player_attack", "player", 0.1F);      // PLAYER_ATTACK

    /** Tag path -> type paths in that tag. */
    Map<String, Set<String>> TAGS = Map.of(
            "is_fire", Set.of("in_fire", "on_fire", "lava"),
            "is_freezing", Set.of("freeze"),
            "is_lightning", Set.of("lightning_bolt"),
            "is_fall", Set.of("fall"),
            "bypasses_armor", Set.of("on_fire", "freeze", "starve", "fall", "fell_out_of_world", "generic", "generic_kill", "magic"),
            "bypasses_invulnerability", Set.of("fell_out_of_world", "generic_kill"),
            "bypasses_cooldown", Set.of());

    private static ResourceKey<DamageType> register(String id, String msgId, float exhaustion) {
        ResourceKey<DamageType> key = ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("damage_type")),
                new ResourceLocation(id));
        DamageType type = new DamageType(msgId, exhaustion);
        TYPES.put(key, type);
        KEYS.put(type, key);
        return key;
    }
}
