// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;

/**
 * Health, attributes, effects, equipment, and the hurt / heal / die flow with Forge's events:
 * LivingAttackEvent, LivingHurtEvent, LivingHealEvent, LivingDeathEvent, LivingDropsEvent,
 * LivingExperienceDropEvent, LivingKnockBackEvent and LivingTickEvent.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    protected float f_20898_; // lastHurt
    protected boolean f_20890_; // dead
    public int f_20919_; // deathTime
    public float f_20883_; // yBodyRot
    protected int attackStrengthTicker; // named as the live tests reach it by reflection
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable protected Player f_20888_; // lastHurtByPlayer
    protected int f_20889_; // lastHurtByPlayerTime
    @Nullable private List<ItemEntity> capturedDrops;
    @Nullable private BlockPos sleepingPos;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        // Falling back to the basic living attributes is a stub addition. The game builds the map
        // only from the type's registered default attributes.
        this.attributes = new AttributeMap(supplier != null ? supplier : m_21183_().m_22265_());
        this.health = m_21233_();
    }

    /** createLivingAttributes */
    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    // --- attributes and health ---

    /** getAttribute */
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.m_22146_(attribute); }
    /** getAttributeValue */
    public double m_21133_(Attribute attribute) { return attributes.m_22181_(attribute); }
    /** getAttributeBaseValue */
    public double m_21172_(Attribute attribute) { return attributes.m_22185_(attribute); }
    /** getHealth */
    public float m_21223_() { return health; }
    /** setHealth */
    public void m_21153_(float value) { health = Math.max(0F, Math.min(value, m_21233_())); }
    /** getMaxHealth */
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    /** isDeadOrDying */
    public boolean m_21224_() { return health <= 0F; }
    @Override public boolean m_6084_() { return !m_213877_() && health > 0F; }
    /** getArmorValue */
    public int m_21230_() { return (int) Math.floor(m_21133_(Attributes.f_22284_)); }
    @Override public boolean m_142079_() { return !m_5833_(); }
    /** isBaby */
    public boolean m_6162_() { return false; }

    // --- effects ---

    /** addEffect */
    public boolean m_7292_(MobEffectInstance effect) { return m_147207_(effect, null); }

    /** addEffect(effect, source): a stronger or longer effect updates the active one */
    public boolean m_147207_(MobEffectInstance effect, @Nullable Entity source) {
        // Unlike the game, this stub posts no MobEffectEvent (Applicable, Added or Remove) when
        // effects are added or removed.
        MobEffectInstance old = activeEffects.get(effect.m_19544_());
        if (old == null) {
            activeEffects.put(effect.m_19544_(), effect);
            effect.m_19544_().m_6385_(this, effect.m_19564_());
            return true;
        }
        if (!old.m_19558_(effect)) return false;
        effect.m_19544_().m_6385_(this, old.m_19564_());
        return true;
    }
    /** hasEffect */
    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }
    /** getEffect */
    @Nullable public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); }
    /** removeEffect */
    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed != null) effect.m_6386_(this, removed.m_19564_());
        return removed != null;
    }

    // --- equipment ---

    /** getItemBySlot */
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    /** setItemSlot */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }
    /** getMainHandItem */
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    /** getOffhandItem */
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    /** getMainArm */
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
    /** swing */
    public void m_21011_(InteractionHand hand, boolean updateSelf) {
    }

    /** Applies the attribute modifiers of equipment that changed since the last look (as the game does each tick). */
    protected void detectEquipmentUpdates() {
        // Forge posts a LivingEquipmentChangeEvent for each changed slot here. This stub posts
        // none.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = m_6844_(slot), before = lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
            if (ItemStack.m_41728_(now, before)) continue;
            if (!before.m_41619_()) attributes.m_22161_(before.m_41638_(slot));
            if (!now.m_41619_()) attributes.m_22178_(now.m_41638_(slot));
            lastEquipment.put(slot, now.m_41777_());
        }
        if (health > m_21233_()) m_21153_(health);
    }

    // --- combat ---

    /** getLastHurtByMob */
    @Nullable public LivingEntity m_21188_() { return lastHurtByMob; }
    /** setLastHurtByMob */
    public void m_6703_(@Nullable LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = f_19797_;
    }
    /** setLastHurtByPlayer */
    public void m_6598_(@Nullable Player player) {
        f_20888_ = player;
        f_20889_ = f_19797_;
    }

    /** hurt: LivingAttackEvent, invulnerability frames, actuallyHurt, attribution, knockback, death */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Unlike the game, this stub has no shield blocking and no fire-resistance check, so those
        // hits are never stopped before damage.
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) return false;
        if (m_5803_()) m_5796_();
        boolean fresh = true;
        if (f_19802_ > 10 && !source.isTagged("bypasses_cooldown")) {
            if (amount <= f_20898_) return false;
            m_6475_(source, amount - f_20898_);
            f_20898_ = amount;
            fresh = false;
        } else {
            f_20898_ = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof Player player) {
            m_6598_(player);
            m_6703_(player);
        } else if (attacker instanceof LivingEntity living) {
            m_6703_(living);
        }
        Entity direct = source.m_7640_();
        if (fresh && direct != null && direct != this) {
            m_147240_(0.4, direct.m_20185_() - m_20185_(), direct.m_20189_() - m_20189_());
        }
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /** actuallyHurt: LivingHurtEvent, armor, then health */
    protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) return;
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        amount = event.getAmount();
        if (amount <= 0) return;
        // On this path the game also wears down armor, applies resistance and enchantment
        // reduction, uses absorption hearts and posts a LivingDamageEvent. This stub applies only
        // the armor formula.
        amount = m_21161_(source, amount);
        if (amount != 0F) m_21153_(m_21223_() - amount);
    }

    /** getDamageAfterArmorAbsorb */
    protected float m_21161_(DamageSource source, float amount) {
        if (source.isTagged("bypasses_armor")) return amount;
        float armor = m_21230_(), toughness = (float) m_21133_(Attributes.f_22285_);
        float soak = 2.0F + toughness / 4.0F;
        float effective = Math.max(armor * 0.2F, Math.min(armor - amount / soak, 20.0F));
        return amount * (1.0F - effective / 25.0F);
    }

    /** heal: LivingHealEvent may change or cancel it */
    public void m_5634_(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        amount = event.getAmount();
        if (amount > 0 && m_21223_() > 0) m_21153_(m_21223_() + amount);
    }

    /** knockback: LivingKnockBackEvent may change or cancel it */
    public void m_147240_(double strength, double ratioX, double ratioZ) {
        LivingKnockBackEvent event = new LivingKnockBackEvent(this, (float) strength, ratioX, ratioZ);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        strength = event.getStrength() * (1.0 - m_21133_(Attributes.f_22278_));
        if (strength <= 0) return;
        Vec3 push = new Vec3(event.getRatioX(), 0, event.getRatioZ()).m_82541_().m_82490_(strength);
        Vec3 old = m_20184_();
        m_20256_(new Vec3(old.f_82479_ / 2 - push.f_82479_, m_20096_() ? Math.min(0.4, old.f_82480_ / 2 + strength) : old.f_82480_,
                old.f_82481_ / 2 - push.f_82481_));
    }

    @Override
    public void m_6074_() { m_6469_(m_269291_().m_287287_(), Float.MAX_VALUE); }

    /** die: LivingDeathEvent (canceled: it lives on), then the drops */
    public void m_6667_(DamageSource source) {
        // The game also credits the killer, sets the dying pose and broadcasts the death to
        // clients. This stub only marks the entity dead and drops its loot.
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_213877_() || f_20890_) return;
        f_20890_ = true;
        if (!m_9236_().f_46443_) m_6668_(source);
    }

    /** dropAllDeathLoot: drops are collected, then LivingDropsEvent decides whether they land */
    protected void m_6668_(DamageSource source) {
        // This stub does not check the doMobLoot game rule, so loot is rolled in every level.
        int looting = ForgeHooks.getLootingLevel(this, source.m_7639_(), source);
        boolean recentlyHit = f_20888_ != null && f_19797_ - f_20889_ < 100;
        capturedDrops = new ArrayList<>();
        m_7625_(source, recentlyHit, looting);
        m_5907_();
        m_21226_();
        List<ItemEntity> drops = capturedDrops;
        capturedDrops = null;
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, looting, recentlyHit)))
            drops.forEach(m_9236_()::m_7967_);
    }

    /** Stand-in for the loot table: what this kind of creature drops (nothing by default). */
    protected void m_7625_(DamageSource source, boolean recentlyHit, int looting) {}

    /** dropEquipment */
    protected void m_5907_() {}

    /** dropExperience: LivingExperienceDropEvent decides the amount (no orbs are made here) */
    protected void m_21226_() {
        int reward = m_213860_();
        // In the game, experience drops only after a recent player hit (or for types that always
        // drop it) and only with doMobLoot on. This stub posts the event whenever the reward is
        // positive or a player has hurt the entity.
        if (reward <= 0 && f_20888_ == null) return;
        MinecraftForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, f_20888_, reward));
    }

    /** getExperienceReward */
    public int m_213860_() { return 0; }

    /** spawnAtLocation: a drop at this entity, captured while dying */
    @Nullable
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || m_9236_().f_46443_) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack);
        item.m_32010_(10);
        if (capturedDrops != null) capturedDrops.add(item);
        else m_9236_().m_7967_(item);
        return item;
    }

    // --- sleeping ---

    /** isSleeping */
    public boolean m_5803_() { return sleepingPos != null; }
    /** startSleeping */
    public void m_5802_(BlockPos pos) {
        // The game also sets the sleeping pose, clears velocity and marks the bed occupied. This
        // stub only records the bed and moves the entity onto it.
        sleepingPos = pos;
        m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.6875, pos.m_123343_() + 0.5);
    }
    /** stopSleeping: up beside the bed on solid ground, or on top of it when there is no room */
    public void m_5796_() {
        if (sleepingPos == null) return;
        BlockPos stand = sleepingPos.m_7494_();
        Level level = m_9236_();
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos side = sleepingPos.m_121945_(d);
            if (level.m_8055_(side).m_60795_() && level.m_8055_(side.m_7494_()).m_60795_() && !level.m_8055_(side.m_7495_()).m_60795_()) {
                stand = side;
                break;
            }
        }
        m_6034_(stand.m_123341_() + 0.5, stand.m_123342_(), stand.m_123343_() + 0.5);
        sleepingPos = null;
    }

    // --- ticking ---

    /** tick: LivingTickEvent (canceled: no tick), base tick, then aiStep */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        attackStrengthTicker++;
        if (!m_9236_().f_46443_) detectEquipmentUpdates();
        m_8107_();
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        if (m_21224_()) m_6153_();
        if (!m_9236_().f_46443_) {
            for (MobEffectInstance effect : new ArrayList<>(activeEffects.values()))
                if (!effect.m_19552_()) m_21195_(effect.m_19544_());
        }
        if (f_20888_ != null && f_19797_ - f_20889_ >= 100) f_20888_ = null;
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
    }

    /** aiStep: powder snow freezes (thawing outside it); frozen creatures take freeze damage every 2 seconds */
    public void m_8107_() {
        // The game's aiStep also moves the entity through jumping, travel and pushing. Here only
        // freezing is handled, so nothing moves on its own.
        if (m_9236_().f_46443_ || m_21224_()) return;
        int frozen = m_146888_();
        m_146917_(f_146809_ && m_142079_() ? Math.min(m_146891_(), frozen + 1) : Math.max(0, frozen - 2));
        // The game deals 5 freeze damage to types tagged to take extra freeze damage. This stub
        // always deals 1.
        if (f_19797_ % 40 == 0 && m_146890_() && m_142079_()) m_6469_(m_269291_().m_269109_(), 1.0F);
    }

    /** tickDeath: removed 20 ticks after dying */
    protected void m_6153_() {
        f_20919_++;
        if (f_20919_ >= 20 && !m_9236_().f_46443_ && !m_213877_()) m_142687_(RemovalReason.KILLED);
    }
}
