// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/** A kind of entity: a factory, a size and a name. Vanilla types register in ForgeRegistries.ENTITY_TYPES. */
public class EntityType<T extends Entity> {
    public static final EntityType<ArmorStand> f_20529_ = vanilla("armor_stand", "Armor Stand", ArmorStand::new, MobCategory.MISC, 0.5F, 1.975F);
    public static final EntityType<Cow> f_20557_ = vanilla("cow", "Cow", Cow::new, MobCategory.CREATURE, 0.9F, 1.4F);
    public static final EntityType<ItemEntity> f_20461_ = vanilla("item", "Item", ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F);
    public static final EntityType<LightningBolt> f_20465_ = vanilla("lightning_bolt", "Lightning Bolt", LightningBolt::new, MobCategory.MISC, 0F, 0F);
    public static final EntityType<Pig> f_20510_ = vanilla("pig", "Pig", Pig::new, MobCategory.CREATURE, 0.9F, 0.9F);
    public static final EntityType<ServerPlayer> f_20532_ = vanilla("player", "Player", null, MobCategory.MISC, 0.6F, 1.8F);
    public static final EntityType<Villager> f_20492_ = vanilla("villager", "Villager", Villager::new, MobCategory.MISC, 0.6F, 1.95F);
    public static final EntityType<WanderingTrader> f_20494_ = vanilla("wandering_trader", "Wandering Trader", WanderingTrader::new, MobCategory.CREATURE, 0.6F, 1.95F);
    public static final EntityType<Wolf> f_20499_ = vanilla("wolf", "Wolf", Wolf::new, MobCategory.CREATURE, 0.6F, 0.85F);
    public static final EntityType<Zombie> f_20501_ = vanilla("zombie", "Zombie", Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Monster> f_20481_ = vanilla("stray", "Stray", Monster::new, MobCategory.MONSTER, 0.6F, 1.99F);

    @Nullable private final EntityFactory<T> factory;
    private final float width, height;
    private final boolean fireImmune;
    @Nullable private String descriptionId;
    @Nullable private final String englishName;

    private EntityType(@Nullable EntityFactory<T> factory, float width, float height, boolean fireImmune,
                       @Nullable String descriptionId, @Nullable String englishName) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.fireImmune = fireImmune;
        this.descriptionId = descriptionId;
        this.englishName = englishName;
    }

    /**
     * The category argument is dropped here, unlike the game, which keeps it on the type for its
     * category lookup.
     */
    private static <T extends Entity> EntityType<T> vanilla(String id, String english, @Nullable EntityFactory<T> factory,
                                                           MobCategory category, float width, float height) {
        EntityType<T> type = new EntityType<>(factory, width, height, false, "entity.minecraft." + id, english);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", id), type);
        return type;
    }

    /** create: a new entity of this type in the level (not yet added), or null if it can't be made. */
    @Nullable
    public T m_20615_(Level level) { return factory == null ? null : factory.create(this, level); }

    /** getDescriptionId */
    public String m_20675_() {
        if (descriptionId == null) {
            ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(this);
            // For an unregistered type the game's id helper gives entity.unregistered_sadface, not
            // entity.unregistered as here.
            descriptionId = key == null ? "entity.unregistered" : "entity." + key.m_135827_() + "." + key.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }
    /** getDescription */
    public Component m_20676_() { return englishName != null ? Component.m_237113_(englishName) : Component.m_237115_(m_20675_()); }
    boolean fireImmune() { return fireImmune; }
    float width() { return width; }
    float height() { return height; }

    @Override
    public String toString() { return "EntityType[" + m_20675_() + "]"; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    /**
     * In this stub, of drops the category and build ignores its id. The game's builder keeps the
     * category and settings such as fire immunity, which this stub cannot set.
     */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
            private float width = 0.6F, height = 1.8F;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        /** of */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }
        /** sized */
        public Builder<T> m_20699_(float width, float height) { this.width = width; this.height = height; return this; }
        /** build (the id names the type; its description id comes from the registry) */
        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, width, height, false, null, null); }
    }
}
