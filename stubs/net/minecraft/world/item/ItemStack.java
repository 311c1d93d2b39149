// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A stack: item, count, damage (kept in the "Damage" tag), NBT, and a custom name kept as JSON in
 * display/Name. Attribute modifiers pass through Forge's ItemAttributeModifierEvent; tooltip lines
 * through ItemTooltipEvent.
 */
public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null); // EMPTY

    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;

    public ItemStack(@Nullable ItemLike item) { this(item, 1); }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
        if (this.item != null && this.item.m_41465_()) m_41721_(0);
    }

    /** of: a stack read from NBT (id, Count, tag) */
    public static ItemStack m_41712_(CompoundTag nbt) {
        // An id that is not a valid ResourceLocation throws out of this stub; Minecraft's
        // ItemStack.of catches such a RuntimeException and returns EMPTY.
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(nbt.m_128461_("id")));
        if (item == null || item == Items.f_41852_) return f_41583_;
        ItemStack stack = new ItemStack(item, nbt.m_128445_("Count"));
        if (nbt.m_128425_("tag", 10)) stack.tag = nbt.m_128469_("tag").m_6426_();
        return stack;
    }

    /** save */
    public CompoundTag m_41739_(CompoundTag nbt) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        nbt.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        nbt.m_128344_("Count", (byte) count);
        if (tag != null) nbt.m_128365_("tag", tag.m_6426_());
        return nbt;
    }

    // --- item and count ---

    /** isEmpty */
    public boolean m_41619_() { return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0; }
    /** getItem */
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    /** is(Item) */
    public boolean m_150930_(Item other) { return m_41720_() == other; }
    /** getCount */
    public int m_41613_() { return m_41619_() ? 0 : count; }
    /** setCount */
    public void m_41764_(int count) { this.count = count; }
    /** grow */
    public void m_41769_(int amount) { m_41764_(count + amount); }
    /** shrink */
    public void m_41774_(int amount) { m_41769_(-amount); }
    /** split */
    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack part = m_255036_(taken);
        m_41774_(taken);
        return part;
    }
    /** copy */
    public ItemStack m_41777_() { return m_255036_(m_41613_()); }
    /** copyWithCount */
    public ItemStack m_255036_(int count) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }
    /** getMaxStackSize */
    public int m_41741_() { return m_41720_().m_41459_(); }
    /** isStackable */
    public boolean m_41753_() { return m_41741_() > 1 && (!m_41763_() || !m_41768_()); }
    /** getRarity */
    public Rarity m_41791_() { return m_41720_().m_41460_(this); }

    // --- damage ---

    /** isDamageableItem */
    public boolean m_41763_() { return !m_41619_() && item.m_41462_() > 0 && (tag == null || !tag.m_128471_("Unbreakable")); }
    /** isDamaged */
    public boolean m_41768_() { return m_41763_() && m_41773_() > 0; }
    /** getDamageValue */
    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }
    /** setDamageValue */
    public void m_41721_(int damage) { m_41784_().m_128405_("Damage", Math.max(0, damage)); }
    /** getMaxDamage */
    public int m_41776_() { return m_41720_().m_41462_(); }

    /** hurtAndBreak: wears it down (not Unbreakable ones, nor in creative hands); at its max it breaks */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (entity.m_9236_().f_46443_ || !m_41763_() || entity instanceof Player p && p.m_150110_().f_35937_) return;
        // The whole amount lands on the stack here; Minecraft's hurt first gives each point a
        // random chance to be cancelled by the Unbreaking enchantment.
        int damage = m_41773_() + amount;
        m_41721_(damage);
        if (damage >= m_41776_()) {
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    // --- use ---

    /** use */
    public InteractionResultHolder<ItemStack> m_41682_(Level level, Player player, InteractionHand hand) {
        return m_41720_().m_7203_(level, player, hand);
    }
    /** useOn */
    public InteractionResult m_41661_(UseOnContext context) { return m_41720_().m_6225_(context); }
    /** hurtEnemy */
    public void m_41640_(LivingEntity target, Player attacker) { m_41720_().m_7579_(this, target, attacker); }
    /** isCorrectToolForDrops */
    public boolean m_41735_(BlockState state) { return m_41720_().isCorrectToolForDrops(this, state); }
    /** getDestroySpeed */
    public float m_41691_(BlockState state) { return m_41720_().m_8102_(this, state); }

    // --- NBT ---

    /** hasTag */
    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128456_(); }
    /** getTag */
    @Nullable public CompoundTag m_41783_() { return tag; }
    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }
    /** setTag */
    public void m_41751_(@Nullable CompoundTag tag) { this.tag = tag; }
    /** getOrCreateTagElement */
    public CompoundTag m_41698_(String key) {
        if (tag == null || !tag.m_128425_(key, 10)) m_41784_().m_128365_(key, new CompoundTag());
        return tag.m_128469_(key);
    }
    /** getTagElement */
    @Nullable public CompoundTag m_41737_(String key) { return tag != null && tag.m_128425_(key, 10) ? tag.m_128469_(key) : null; }

    // --- name ---

    /** getHoverName: the custom name, else the item's name */
    public Component m_41786_() {
        CompoundTag display = m_41737_("display");
        if (display != null && display.m_128425_("Name", 8)) {
            try {
                // Should the parse yield null, this stub returns null; Minecraft then removes the
                // Name and falls back to the item's name.
                return Component.Serializer.m_130701_(display.m_128461_("Name"));
            } catch (RuntimeException e) {
                display.m_128473_("Name");
            }
        }
        return m_41720_().m_7626_(this);
    }
    /** setHoverName (null clears it) */
    public ItemStack m_41714_(@Nullable Component name) {
        if (name == null) {
            CompoundTag display = m_41737_("display");
            if (display != null) display.m_128473_("Name");
        } else {
            m_41698_("display").m_128359_("Name", Component.Serializer.m_130703_(name));
        }
        return this;
    }
    /** hasCustomHoverName */
    public boolean m_41788_() {
        CompoundTag display = m_41737_("display");
        return display != null && display.m_128425_("Name", 8);
    }

    // --- attributes and tooltip ---

    /** getAttributeModifiers: the item's, then ItemAttributeModifierEvent may change them */
    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
        // Only the item's modifiers are read; Minecraft instead reads the stack's own
        // AttributeModifiers list tag when the stack has one, and passes that to the event.
        Multimap<Attribute, AttributeModifier> base = LinkedHashMultimap.create(m_41720_().getAttributeModifiers(slot, this));
        if (m_41619_()) return base;
        ItemAttributeModifierEvent event = new ItemAttributeModifierEvent(this, slot, base);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getModifiers();
    }

    /** getTooltipLines: name, the item's text, attribute lines, Unbreakable, advanced details; then ItemTooltipEvent */
    public List<Component> m_41651_(@Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        MutableComponent name = Component.m_237119_().m_7220_(m_41786_()).m_130940_(m_41791_().f_43022_);
        if (m_41788_()) name.m_130940_(ChatFormatting.ITALIC);
        lines.add(name);
        int hidden = tag != null && tag.m_128425_("HideFlags", 99) ? tag.m_128451_("HideFlags") : 0;
        if ((hidden & TooltipPart.ADDITIONAL.m_41809_()) == 0) m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        // Enchantment and dye lines, which Minecraft adds before the modifiers for a stack with a
        // tag, and the CanDestroy and CanPlaceOn lines after Unbreakable, are not produced by this
        // stub.
        if ((hidden & TooltipPart.MODIFIERS.m_41809_()) == 0) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                Multimap<Attribute, AttributeModifier> modifiers = m_41638_(slot);
                if (modifiers.isEmpty()) continue;
                lines.add(Component.m_237119_());
                lines.add(Component.m_237113_("When in " + slotName(slot) + ":").m_130940_(ChatFormatting.GRAY));
                modifiers.forEach((attribute, m) -> lines.add(modifierLine(player, attribute, m)));
            }
        }
        if (tag != null && tag.m_128471_("Unbreakable") && (hidden & TooltipPart.UNBREAKABLE.m_41809_()) == 0)
            lines.add(Component.m_237113_("Unbreakable").m_130940_(ChatFormatting.BLUE));
        if (flag.m_7050_()) {
            if (m_41768_()) lines.add(Component.m_237113_("Durability: " + (m_41776_() - m_41773_()) + " / " + m_41776_()));
            lines.add(Component.m_237113_(String.valueOf(ForgeRegistries.ITEMS.getKey(m_41720_()))).m_130940_(ChatFormatting.DARK_GRAY));
            if (m_41782_()) lines.add(Component.m_237113_("NBT: " + tag.m_128431_().size() + " tag(s)").m_130940_(ChatFormatting.DARK_GRAY));
        }
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines, flag));
        return lines;
    }

    private static String slotName(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> "Main Hand";
            case OFFHAND -> "Off Hand";
            case HEAD -> "Head";
            case CHEST -> "Body";
            case LEGS -> "Legs";
            case FEET -> "Feet";
        };
    }

    /** " 7 Attack Damage" for the weapon's own modifiers (with the player's base), "+20% Attack Damage" and the like otherwise. */
    private static Component modifierLine(@Nullable Player player, Attribute attribute, AttributeModifier m) {
        String attr = attributeName(attribute);
        double amount = m.m_22218_();
        boolean base = m.m_22209_().equals(SwordItem.BASE_ATTACK_DAMAGE_UUID) || m.m_22209_().equals(SwordItem.BASE_ATTACK_SPEED_UUID);
        if (base) {
            // With no player the stub adds the attribute's default value; Minecraft adds the
            // player's base value only when a player is given, plus the enchantment damage bonus
            // for attack damage, and otherwise prints these as ordinary + lines.
            amount += player != null ? player.m_21172_(attribute) : attribute.m_22082_();
            return Component.m_237113_(" " + number(amount) + " " + attr).m_130940_(ChatFormatting.DARK_GREEN);
        }
        boolean percent = m.m_22217_() != AttributeModifier.Operation.ADDITION;
        // Minecraft also multiplies an additive knockback-resistance amount by 10 before showing
        // it; the stub does not.
        double shown = percent ? amount * 100 : amount;
        // A zero amount prints as a blue "+0" here; Minecraft shows no line for a modifier of
        // exactly 0.
        String text = (amount >= 0 ? "+" : "-") + number(Math.abs(shown)) + (percent ? "%" : "") + " " + attr;
        return Component.m_237113_(text).m_130940_(amount >= 0 ? ChatFormatting.BLUE : ChatFormatting.RED);
    }

    private static String attributeName(Attribute attribute) {
        // English words are made from the id's text after its last dot, so an id ending in
        // ".attack_damage" reads "Attack Damage"; Minecraft shows the id as a translatable
        // component instead.
        String id = attribute.m_22087_();
        String last = id.substring(id.lastIndexOf('.') + 1);
        StringBuilder out = new StringBuilder();
        for (String word : last.split("_")) out.append(out.length() == 0 ? "" : " ").append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        return out.toString();
    }

    private static String number(double value) {
        return new java.text.DecimalFormat("#.##", java.text.DecimalFormatSymbols.getInstance(Locale.ROOT)).format(value);
    }

    // --- comparisons ---

    /** matches: same item, count and tag */
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        return !a.m_41619_() && !b.m_41619_() && a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }
    /** isSameItem */
    public static boolean m_41656_(ItemStack a, ItemStack b) { return a.m_150930_(b.m_41720_()); }
    /** isSameItemSameTags */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_()) && (a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag));
    }

    @Override
    public String toString() { return m_41613_() + " " + m_41720_(); }

    public enum TooltipPart {
        ENCHANTMENTS, MODIFIERS, UNBREAKABLE, CAN_DESTROY, CAN_PLACE, ADDITIONAL, DYE, UPGRADES;

        /** getMask */
        public int m_41809_() { return 1 << ordinal(); }
    }
}
