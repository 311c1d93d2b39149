// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/** An item kind: stack size, durability, rarity, fire resistance, name, and what using it does. */
public class Item implements ItemLike {
    /** BY_BLOCK: each block's item (filled by BlockItem) */
    public static final Map<Block, Item> f_41373_ = new HashMap<>();

    private final int maxStackSize, maxDamage;
    private final Rarity rarity;
    private final boolean fireResistant;
    @Nullable private String descriptionId;
    @Nullable String englishName;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.rarity = properties.rarity;
        this.fireResistant = properties.fireResistant;
    }

    @Override public Item m_5456_() { return this; }

    /** getMaxStackSize */
    public int m_41459_() { return maxStackSize; }
    /** getMaxDamage */
    public int m_41462_() { return maxDamage; }
    /** canBeDepleted */
    public boolean m_41465_() { return maxDamage > 0; }
    /** isFireResistant */
    public boolean m_41475_() { return fireResistant; }
    /** getRarity */
    public Rarity m_41460_(ItemStack stack) { return rarity; }

    /** getDescriptionId */
    public String m_5524_() {
        if (descriptionId == null) {
            ResourceLocation key = ForgeRegistries.ITEMS.getKey(this);
            // An item with no registry key gets "item.unregistered" in this stub, while
            // Minecraft's Util.makeDescriptionId gives "item.unregistered_sadface"; with a key,
            // both build prefix.namespace.path with slashes turned into dots.
            descriptionId = key == null ? "item.unregistered" : m_41467_() + "." + key.m_135827_() + "." + key.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }
    /** The description-id prefix: "item" (BlockItem: "block"). */
    String m_41467_() { return "item"; }
    /** getDescriptionId(stack) */
    public String m_5671_(ItemStack stack) { return m_5524_(); }
    /** getName: vanilla items by their English name, others by translation key */
    public Component m_7626_(ItemStack stack) {
        // When englishName is set the stub returns it as a literal; Minecraft's Item.getName
        // always returns a translatable component of the description id, so the shown name comes
        // from the language file.
        return englishName != null ? Component.m_237113_(englishName) : Component.m_237115_(m_5671_(stack));
    }

    /** use */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }
    /** useOn */
    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }
    /** appendHoverText */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {}
    /** hurtEnemy */
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) { return false; }

    /** getDefaultAttributeModifiers */
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) { return ImmutableMultimap.of(); }
    /** Forge: the stack-aware attribute modifiers */
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) { return m_7167_(slot); }

    /** isCorrectToolForDrops */
    public boolean m_8096_(BlockState state) { return false; }
    /** Forge: isCorrectToolForDrops(stack, state) */
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) { return m_8096_(state); }
    /** getDestroySpeed */
    public float m_8102_(ItemStack stack, BlockState state) { return 1.0F; }
    /** Forge: how long an item entity of it lasts */
    public int getEntityLifespan(ItemStack stack, Level level) { return 6000; }

    @Override
    public String toString() {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(this);
        return key == null ? super.toString() : key.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64, maxDamage;
        Rarity rarity = Rarity.COMMON;
        boolean fireResistant;

        /** stacksTo */
        public Properties m_41487_(int size) {
            if (maxDamage > 0) throw new RuntimeException("Unable to have damage AND stack.");
            this.maxStackSize = size;
            return this;
        }
        /** defaultDurability */
        public Properties m_41499_(int durability) { return maxDamage == 0 ? m_41503_(durability) : this; }
        /** durability */
        public Properties m_41503_(int durability) {
            this.maxDamage = durability;
            this.maxStackSize = 1;
            return this;
        }
        /** rarity */
        public Properties m_41497_(Rarity rarity) { this.rarity = rarity; return this; }
        /** fireResistant */
        public Properties m_41486_() { this.fireResistant = true; return this; }
    }
}
