// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.entity.item;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * An item lying in the world: it ages and vanishes after its lifespan (unless unlimited), burns
 * in lava (removed as KILLED) unless invulnerable or fire-resistant, and falls out of the world below
 * the bottom. A player takes it with playerTouch once the pickup delay is over.
 */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;
    private int health = 5;
    public int lifespan = 6000;
    @Nullable private UUID thrower;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_32045_(stack);
    }

    /** getItem */
    public ItemStack m_32055_() { return item; }
    /** setItem */
    public void m_32045_(ItemStack stack) {
        this.item = stack;
        this.lifespan = stack.m_41619_() ? 6000 : stack.m_41720_().getEntityLifespan(stack, m_9236_());
    }
    /** setThrower */
    public void m_32052_(@Nullable UUID thrower) { this.thrower = thrower; }
    /** getOwner: the player who threw it, if still in the level */
    @Nullable public Entity m_19749_() { return thrower == null ? null : m_9236_().m_46003_(thrower); }
    /** setPickUpDelay */
    public void m_32010_(int ticks) { this.pickupDelay = ticks; }
    /** setUnlimitedLifetime */
    public void m_149678_() { age = -32768; }
    @Override public boolean m_5825_() { return !item.m_41619_() && item.m_41720_().m_41475_() || super.m_5825_(); }

    @Override
    public void m_8119_() {
        if (item.m_41619_()) {
            m_146870_();
            return;
        }
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        if (age != -32768) age++;
        if (!m_9236_().f_46443_ && age >= lifespan && !m_213877_()) m_146870_();
    }

    @Override
    public void m_20093_() { m_6469_(m_269291_().m_269233_(), 4.0F); }

    /** hurt: lava and the like wear it down; at 0 it is destroyed (KILLED) */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Minecraft also spares nether stars from explosions and returns true on the client; this
        // stub does neither.
        if (m_6673_(source) || m_9236_().f_46443_) return false;
        health -= (int) amount;
        if (health <= 0) m_142687_(RemovalReason.KILLED);
        return true;
    }

    /** playerTouch: the player picks up what fits */
    public void m_6123_(Player player) {
        // No Forge pickup event fires here, unlike the real playerTouch.
        if (m_9236_().f_46443_ || pickupDelay > 0) return;
        int before = item.m_41613_();
        if (player.m_150109_().m_36054_(item) || item.m_41613_() < before) {
            if (item.m_41619_()) m_146870_();
        }
    }
}
