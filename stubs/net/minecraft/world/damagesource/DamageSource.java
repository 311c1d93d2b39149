// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.damagesource;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** One hit: its damage type, the entity that caused it and the one that delivered it. */
public class DamageSource {
    private static final Map<String, String> DEATH = Map.ofEntries(
            Map.entry("inFire", "went up in flames"), Map.entry("onFire", "burned to death"),
            Map.entry("lava", "tried to swim in lava"), Map.entry("lightningBolt", "was struck by lightning"),
            Map.entry("freeze", "froze to death"), Map.entry("starve", "starved to death"),
            Map.entry("fall", "hit the ground too hard"), Map.entry("outOfWorld", "fell out of the world"),
            Map.entry("magic", "was killed by magic"), Map.entry("genericKill", "was killed"));

    private final Holder<DamageType> type;
    @Nullable private final Entity causingEntity, directEntity;

    /**
     * The position is dropped here, unlike Minecraft, which keeps it as the source position.
     */
    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity, @Nullable Vec3 position) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity entity) { this(type, entity, entity); }

    public DamageSource(Holder<DamageType> type) { this(type, null, null, null); }

    /** typeHolder */
    public Holder<DamageType> m_269150_() { return type; }
    /** type */
    public DamageType m_269415_() { return type.m_203334_(); }
    /** getMsgId */
    public String m_19385_() { return m_269415_().msgId(); }
    /** getFoodExhaustion */
    public float m_19377_() { return m_269415_().exhaustion(); }
    /** getEntity: who caused it */
    @Nullable public Entity m_7639_() { return causingEntity; }
    /** getDirectEntity: what delivered it */
    @Nullable public Entity m_7640_() { return directEntity; }
    /** scalesWithDifficulty: caused by a living thing that isn't a player */
    public boolean scalesWithDifficulty() { return causingEntity instanceof LivingEntity && !(causingEntity instanceof Player); }

    /** is(ResourceKey) */
    public boolean m_276093_(ResourceKey<DamageType> key) { return DamageTypes.TYPES.get(key) == m_269415_(); }
    /** is(TagKey) */
    public boolean m_269533_(TagKey<DamageType> tag) { return isTagged(tag.f_203868_().m_135815_()); }

    /** Stand-in: whether this damage's type is in the vanilla damage-type tag of that path (e.g. "is_fire"). */
    public boolean isTagged(String tagPath) {
        ResourceKey<DamageType> key = DamageTypes.KEYS.get(m_269415_());
        // Tag membership comes from the fixed DamageTypes.TAGS table here, not from loaded
        // data-pack tags as in Minecraft.
        return key != null && DamageTypes.TAGS.getOrDefault(tagPath, java.util.Set.of()).contains(key.m_135782_().m_135815_());
    }

    /** getLocalizedDeathMessage (English) */
    public Component m_6157_(LivingEntity victim) {
        // Messages are English literal text here, unlike Minecraft's translatable components keyed
        // by the message id.
        String name = victim.m_5446_().getString();
        Entity killer = causingEntity != null ? causingEntity : victim.m_21188_();
        String how = DEATH.get(m_19385_());
        if (how == null) return Component.m_237113_(name + (killer == null ? " died" : " was slain by " + killer.m_5446_().getString()));
        return Component.m_237113_(name + " " + how + (killer != null && killer != victim ? " whilst fighting " + killer.m_5446_().getString() : ""));
    }

    @Override
    public String toString() { return "DamageSource (" + m_19385_() + ")"; }
}
