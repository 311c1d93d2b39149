// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityStruckByLightningEvent;

/**
 * Plain entity: id, UUID, type, level, position and rotation, removal, persistent data,
 * fire and freeze ticks. No physics: an entity stays where it is put.
 */
public abstract class Entity implements CommandSource {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID f_19820_ = UUID.randomUUID(); // uuid
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_(); // random
    public int f_19797_; // tickCount
    public int f_19802_; // invulnerableTime
    public float f_19789_; // fallDistance
    /**
     * onGround starts true here, unlike Minecraft, where it starts false until movement lands the
     * entity.
     */
    protected boolean f_19861_ = true; // onGround
    public boolean f_146809_; // isInPowderSnow
    private int remainingFireTicks = -1;
    private int ticksFrozen;
    private boolean invulnerable, invisible, shiftKeyDown;
    @Nullable private Component customName;
    @Nullable private RemovalReason removalReason;
    private CompoundTag persistentData;
    private EntityInLevelCallback levelCallback = EntityInLevelCallback.f_156799_;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    // --- identity ---

    /** getId */
    public int m_19879_() { return id; }
    /** setId */
    public void m_20234_(int id) { this.id = id; }
    /** getUUID */
    public UUID m_20148_() { return f_19820_; }
    /** getType */
    public EntityType<?> m_6095_() { return type; }
    /** level */
    public Level m_9236_() { return level; }
    /** setLevel */
    public void m_284535_(Level level) { this.level = level; }
    /** damageSources */
    public DamageSources m_269291_() { return level.m_269111_(); }
    /** getRandom */
    public RandomSource m_217043_() { return f_19796_; }

    /** Forge: the mod-owned NBT kept with the entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // --- position ---

    /** getX */
    public double m_20185_() { return x; }
    /** getY */
    public double m_20186_() { return y; }
    /** getZ */
    public double m_20189_() { return z; }
    /** getY(scale): a height within the bounding box */
    public double m_20227_(double scale) { return y + m_20206_() * scale; }
    /** getEyeY */
    public double m_20188_() { return y + m_20192_(); }
    /** position */
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    /** blockPosition */
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    /** getEyePosition */
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    /** getBbWidth */
    public float m_20205_() { return type.width(); }
    /** getBbHeight */
    public float m_20206_() { return type.height(); }
    /** getEyeHeight */
    public float m_20192_() { return m_20206_() * 0.85F; }
    /** getBoundingBox */
    public AABB m_20191_() {
        double w = m_20205_() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }
    /** setPos */
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    /** moveTo (position only) */
    public void m_6027_(double x, double y, double z) { m_6034_(x, y, z); }
    /** moveTo (position and rotation) */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }
    /** teleportTo */
    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }
    /** getYRot */
    public float m_146908_() { return yRot; }
    /** setYRot */
    public void m_146922_(float yRot) { this.yRot = yRot; }
    /** getXRot */
    public float m_146909_() { return xRot; }
    /** setXRot */
    public void m_146926_(float xRot) { this.xRot = xRot; }
    /** getViewVector */
    public Vec3 m_20252_(float partialTick) {
        // The partial tick is ignored here and the view uses the current rotations, unlike
        // Minecraft, which interpolates them.
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
    /** lookAt */
    public void m_7618_(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor == EntityAnchorArgument.Anchor.EYES ? m_146892_() : m_20182_();
        double dx = target.f_82479_ - from.f_82479_, dy = target.f_82480_ - from.f_82480_, dz = target.f_82481_ - from.f_82481_;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        m_146926_((float) -Math.toDegrees(Math.atan2(dy, horizontal)));
        // Angles are not wrapped to -180..180 and head rotation is left alone here, unlike
        // Minecraft's lookAt.
        m_146922_((float) Math.toDegrees(Math.atan2(dz, dx)) - 90F);
    }
    /** getDeltaMovement */
    public Vec3 m_20184_() { return deltaMovement; }
    /** setDeltaMovement */
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }
    /** onGround */
    public boolean m_20096_() { return f_19861_; }

    /** distanceTo */
    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }
    /** distanceToSqr(Entity) */
    public double m_20280_(Entity other) { return m_20275_(other.x, other.y, other.z); }
    /** distanceToSqr(x, y, z) */
    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** getFeetBlockState */
    public BlockState m_146900_() { return level.m_8055_(m_20183_()); }
    /** isInWaterRainOrBubble (no water blocks here: rain only) */
    public boolean m_20071_() { return level.m_46758_(m_20183_()); }
    /** isInLava */
    public boolean m_20077_() { return m_146900_().m_60713_(Blocks.f_49991_); }

    // --- state flags ---

    /** isInvulnerable */
    public boolean m_20147_() { return invulnerable; }
    /** setInvulnerable */
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }
    /** isInvulnerableTo: invulnerable entities only take damage that bypasses it */
    public boolean m_6673_(DamageSource source) {
        // This stub lacks Minecraft's exception that lets a creative-mode player's damage through
        // invulnerability.
        return m_213877_() || invulnerable && !source.isTagged("bypasses_invulnerability")
                || source.isTagged("is_fire") && m_5825_();
    }
    /** fireImmune */
    public boolean m_5825_() { return type.fireImmune(); }
    /** isInvisible */
    public boolean m_20145_() { return invisible; }
    /** setGlowingTag */
    public void m_146915_(boolean glowing) { }
    /** isShiftKeyDown */
    public boolean m_6144_() { return shiftKeyDown; }
    /** setShiftKeyDown */
    public void m_20260_(boolean down) { this.shiftKeyDown = down; }
    /** isCrouching */
    public boolean m_6047_() { return shiftKeyDown; }
    /** isSpectator */
    public boolean m_5833_() { return false; }
    /** isAlive */
    public boolean m_6084_() { return !m_213877_(); }

    // --- fire and freezing ---

    /** setSecondsOnFire */
    public void m_20254_(int seconds) {
        // No fire-protection reduction is applied here, unlike Minecraft, which shortens burning
        // for living entities.
        int ticks = seconds * 20;
        if (remainingFireTicks < ticks) m_7311_(ticks);
    }
    /** setRemainingFireTicks */
    public void m_7311_(int ticks) { this.remainingFireTicks = ticks; }
    /** getRemainingFireTicks */
    public int m_20094_() { return remainingFireTicks; }
    /** clearFire */
    public void m_20095_() { m_7311_(0); }
    /** isOnFire */
    public boolean m_6060_() { return !m_5825_() && remainingFireTicks > 0; }
    /** getTicksFrozen */
    public int m_146888_() { return ticksFrozen; }
    /** setTicksFrozen */
    public void m_146917_(int ticks) { this.ticksFrozen = ticks; }
    /** getTicksRequiredToFreeze */
    public int m_146891_() { return 140; }
    /** isFullyFrozen */
    public boolean m_146890_() { return ticksFrozen >= m_146891_(); }
    /** canFreeze */
    public boolean m_142079_() { return true; }

    // --- names and messages ---

    /** getName */
    public Component m_7755_() { return customName != null ? customName : m_5677_(); }
    /** getTypeName */
    protected Component m_5677_() { return type.m_20676_(); }
    /** getDisplayName */
    public Component m_5446_() { return m_7755_(); }
    /** sendSystemMessage: nobody reads it but players */
    @Override public void m_213846_(Component message) {}
    @Override public boolean m_6999_() { return false; }
    @Override public boolean m_7028_() { return false; }
    @Override public boolean m_6102_() { return false; }
    /** getPermissionLevel */
    protected int m_8088_() { return 0; }
    /** createCommandSourceStack */
    public CommandSourceStack m_20203_() {
        ServerLevel server = level instanceof ServerLevel s ? s : null;
        return new CommandSourceStack(this, m_20182_(), new Vec2(xRot, yRot), server, m_8088_(), m_7755_().getString(),
                m_5446_(), server == null ? null : server.m_7654_(), this);
    }

    // --- life cycle ---

    /** tick */
    public void m_8119_() { m_6075_(); }

    /** baseTick: fire and freezing count down, the void removes */
    public void m_6075_() {
        f_19797_++;
        f_146809_ = m_146900_().m_60713_(Blocks.f_152499_);
        if (f_146809_ && remainingFireTicks > 0) m_20095_();
        if (f_19802_ > 0) f_19802_--;
        if (!level.f_46443_) {
            if (remainingFireTicks > 0) {
                if (m_5825_()) remainingFireTicks = Math.max(0, remainingFireTicks - 4);
                else {
                    // Burning hurts even while in lava here, whereas Minecraft skips this tick of
                    // fire damage in lava.
                    if (remainingFireTicks % 20 == 0) m_6469_(m_269291_().m_269387_(), 1.0F);
                    remainingFireTicks--;
                }
            }
            // Minecraft also halves fall distance in lava; this stub does not.
            if (m_20077_()) m_20093_();
            if (y < level.m_141937_() - 64) m_6088_();
        }
    }

    /** lavaHurt */
    public void m_20093_() {
        if (!m_5825_()) {
            m_20254_(15);
            // Minecraft plays a burn sound when this hit lands; this stub plays none.
            m_6469_(m_269291_().m_269233_(), 4.0F);
        }
    }

    /** onBelowWorld */
    protected void m_6088_() { m_146870_(); }

    /** hurt: plain entities only note the hit */
    public boolean m_6469_(DamageSource source, float amount) { return !m_6673_(source); }

    /** kill */
    public void m_6074_() { m_142687_(RemovalReason.KILLED); }

    /** thunderHit */
    public void m_8038_(ServerLevel level, LightningBolt bolt) {
        remainingFireTicks++;
        if (remainingFireTicks == 0) m_20254_(8);
        m_6469_(m_269291_().m_269548_(), bolt.getDamage());
    }

    /** Forge: fires EntityStruckByLightningEvent and strikes unless canceled. */
    void strike(ServerLevel level, LightningBolt bolt) {
        if (!MinecraftForge.EVENT_BUS.post(new EntityStruckByLightningEvent(this, bolt))) m_8038_(level, bolt);
    }

    /** discard */
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }

    /** remove: marks it removed and tells the level's callback (which posts EntityLeaveLevelEvent). */
    public void m_142687_(RemovalReason reason) {
        // Unlike Minecraft, a repeat removal stops here instead of telling the callback again, and
        // riders and passengers are never dismounted.
        if (removalReason != null) return;
        removalReason = reason;
        levelCallback.m_142472_(reason);
    }

    /** setLevelCallback: the level sets it when the entity joins, to hear of its removal */
    public void m_141960_(EntityInLevelCallback callback) { this.levelCallback = callback; }

    /** isRemoved */
    public boolean m_213877_() { return removalReason != null; }
    /** getRemovalReason */
    @Nullable public RemovalReason m_146911_() { return removalReason; }

    @Override
    public String toString() {
        // Minecraft also prints the level in this text.
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + Math.round(x * 100) / 100.0
                + ", y=" + Math.round(y * 100) / 100.0 + ", z=" + Math.round(z * 100) / 100.0 + "]";
    }

    public enum RemovalReason {
        /**
         * Minecraft has more reasons, each with destroy and save flags; this stub has only these
         * three.
         */
        KILLED, DISCARDED, UNLOADED_WITH_PLAYER
    }
}
