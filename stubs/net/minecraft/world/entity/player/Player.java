// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.entity.player;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Either;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Unit;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;

/**
 * A player: inventory (the hands are its selected slot and offhand), food, abilities, the melee attack
 * (AttackEntityEvent, attribute damage scaled by attack strength, crits), sleeping, and a tick wrapped in
 * PlayerTickEvent START/END.
 */
public abstract class Player extends LivingEntity {
    /** Forge: the persistent-data key that survives death */
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";

    private final Inventory inventory = new Inventory(this);
    private final FoodData foodData = new FoodData();
    private final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;
    public final InventoryMenu f_36095_; // inventoryMenu
    public AbstractContainerMenu f_36096_; // containerMenu
    private int sleepCounter;
    private ItemStack lastItemInMainHand = ItemStack.f_41583_;

    protected Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        this.f_19820_ = profile.getId();
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0F);
        m_21051_(Attributes.f_22281_).m_22100_(1.0);
        this.f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        this.f_36096_ = f_36095_;
    }

    /** getInventory */
    public Inventory m_150109_() { return inventory; }
    /** getFoodData */
    public FoodData m_36324_() { return foodData; }
    /** getAbilities */
    public Abilities m_150110_() { return abilities; }
    /** getGameProfile */
    public GameProfile m_36316_() { return gameProfile; }
    /** isModelPartShown: the stand-in's players keep the default skin customisation, every part shown */
    public boolean m_36170_(PlayerModelPart part) { return true; }
    @Override public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }
    /** isSecondaryUseActive */
    public boolean m_36341_() { return m_6144_(); }
    /** isCreative */
    public boolean m_7500_() { return abilities.f_35937_; }
    /** getLuck */
    public float m_36336_() { return (float) m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22286_); }
    /** causeFoodExhaustion */
    public void m_36399_(float amount) {
        if (!abilities.f_35934_ && !m_9236_().f_46443_) foodData.m_38703_(amount);
    }
    /** displayClientMessage: only a player with a client sees it */
    public void m_5661_(Component message, boolean actionBar) {}
    /** playNotifySound: only heard by a client */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {}

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    /**
     * Minecraft's version also verifies the item and runs onEquipItem, which can play the equip
     * sound; this one only stores the stack.
     */
    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.m_6836_(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    // --- combat ---

    /** getCurrentItemAttackStrengthDelay */
    public float m_36333_() { return (float) (1.0 / m_21133_(Attributes.f_22283_) * 20.0); }
    /** getAttackStrengthScale */
    public float m_36403_(float partialTick) {
        return Math.max(0F, Math.min(1F, (attackStrengthTicker + partialTick) / m_36333_()));
    }
    /** resetAttackStrengthTicker */
    public void m_36334_() { attackStrengthTicker = 0; }

    /** attack: AttackEntityEvent, then a hit worth ATTACK_DAMAGE scaled by attack strength (1.5x on a crit) */
    public void m_5706_(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        detectEquipmentUpdates();
        float damage = (float) m_21133_(Attributes.f_22281_);
        float strength = m_36403_(0.5F);
        // Unlike Minecraft, no enchantment bonus, sprint knockback or sweep attack is added.
        damage *= 0.2F + strength * strength * 0.8F;
        m_36334_();
        if (damage <= 0) return;
        // Minecraft's crit also needs the player not climbing, in water, blind, riding or
        // sprinting, and Forge's critical-hit event may change it.
        boolean crit = strength > 0.9F && f_19789_ > 0.0F && !m_20096_() && target instanceof LivingEntity;
        if (crit) damage *= 1.5F;
        if (!target.m_6469_(m_269291_().m_269075_(this), damage)) return;
        double knockback = m_21133_(Attributes.f_22282_);
        if (knockback > 0 && target instanceof LivingEntity living) {
            double yaw = Math.toRadians(m_146908_());
            living.m_147240_(knockback * 0.5, Math.sin(yaw), -Math.cos(yaw));
        }
        ItemStack held = m_21205_();
        if (!held.m_41619_() && target instanceof LivingEntity living) {
            held.m_41640_(living, this);
            if (held.m_41619_()) m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        }
        m_36399_(0.1F);
    }

    /** hurt: difficulty scales damage from mobs; creative-style invulnerability blocks it */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) return false;
        if (abilities.f_35934_ && !source.isTagged("bypasses_invulnerability")) return false;
        if (m_21224_()) return false;
        if (source.scalesWithDifficulty()) {
            Difficulty difficulty = m_9236_().m_46791_();
            if (difficulty == Difficulty.PEACEFUL) amount = 0F;
            else if (difficulty == Difficulty.EASY) amount = Math.min(amount / 2F + 1F, amount);
            else if (difficulty == Difficulty.HARD) amount = amount * 3F / 2F;
        }
        return amount != 0F && super.m_6469_(source, amount);
    }

    @Override
    protected void m_6475_(DamageSource source, float amount) {
        float before = m_21223_();
        super.m_6475_(source, amount);
        if (m_21223_() < before) m_36399_(source.m_19377_());
    }

    /** The inventory falls out unless keepInventory is on. */
    @Override
    protected void m_5907_() {
        // Minecraft first destroys items with Curse of Vanishing; here they drop with the rest.
        if (!m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) inventory.m_36071_();
    }

    // --- items ---

    /** drop(stack, includeThrowerName) */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrower) { return m_7197_(stack, false, includeThrower); }

    /** drop(stack, dropAround, includeThrowerName): an item entity at the eyes, added to the level */
    @Nullable
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrower) {
        if (stack.m_41619_()) return null;
        // dropAround is ignored and the item gets no throw velocity, unlike Minecraft, which
        // scatters it randomly or tosses it forward.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        if (includeThrower) item.m_32052_(m_20148_());
        if (!m_9236_().f_46443_) m_9236_().m_7967_(item);
        return item;
    }

    /** closeContainer */
    public void m_6915_() { f_36096_ = f_36095_; }

    // --- sleeping ---

    /** startSleepInBed: PlayerSleepInBedEvent may refuse it */
    public Either<BedSleepingProblem, Unit> m_7720_(BlockPos pos) {
        PlayerSleepInBedEvent event = new PlayerSleepInBedEvent(this, java.util.Optional.of(pos));
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResultStatus() != null) return Either.left(event.getResultStatus());
        if (m_5803_() || !m_6084_()) return Either.left(BedSleepingProblem.OTHER_PROBLEM);
        // Minecraft accepts a box 3 blocks out sideways and 2 up or down, not this 3-block sphere.
        if (m_20275_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5) > 9.0)
            return Either.left(BedSleepingProblem.TOO_FAR_AWAY);
        if (m_9236_().m_46461_()) return Either.left(BedSleepingProblem.NOT_POSSIBLE_NOW);
        m_5802_(pos);
        sleepCounter = 0;
        return Either.right(Unit.INSTANCE);
    }

    /** stopSleepInBed: PlayerWakeUpEvent, then up */
    public void m_6145_(boolean wakeImmediately, boolean updateLevel) {
        MinecraftForge.EVENT_BUS.post(new PlayerWakeUpEvent(this, wakeImmediately, updateLevel));
        m_5796_();
        sleepCounter = wakeImmediately ? 0 : 100;
    }

    /** isSleepingLongEnough */
    public boolean m_36317_() { return m_5803_() && sleepCounter >= 100; }

    // --- ticking ---

    /** tick: PlayerTickEvent START, the living tick, food, sleep, PlayerTickEvent END */
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        if (m_5803_()) {
            sleepCounter = Math.min(100, sleepCounter + 1);
            // Forge asks SleepingTimeCheckEvent here; without it, day alone wakes the player.
            if (!m_9236_().f_46443_ && m_9236_().m_46461_()) m_6145_(false, true);
        } else if (sleepCounter > 0 && ++sleepCounter >= 110) {
            sleepCounter = 0;
        }
        super.m_8119_();
        if (!m_9236_().f_46443_) {
            foodData.m_38710_(this);
            if (f_36096_ != f_36095_ && !f_36096_.m_6875_(this)) m_6915_();
        }
        ItemStack main = m_21205_();
        if (!ItemStack.m_41728_(lastItemInMainHand, main)) {
            if (!ItemStack.m_41656_(lastItemInMainHand, main)) m_36334_();
            lastItemInMainHand = main.m_41777_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /**
     * Minecraft's enum also has NOT_POSSIBLE_HERE, NOT_SAFE and OBSTRUCTED, so nothing here
     * refuses a bed for the dimension, nearby monsters or a blocked space.
     */
    public enum BedSleepingProblem {
        NOT_POSSIBLE_NOW, TOO_FAR_AWAY, OTHER_PROBLEM
    }
}
