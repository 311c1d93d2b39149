package com.valrora.curse;

import com.valrora.data.BlackData;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Typed view over the ValroRa sub-compound that a cursed blade carries in
 * its NBT: the curse, its level, the blood gauge, the path counters and the
 * bearer. Instance methods edit that compound in place; the static helpers
 * read or write it directly on an ItemStack.
 */
public final class CursedBlade {
    private static final String MALICE = "Malice";

    private static final String GRUDGE = "Grudge";
    private static final String TRIBUTE = "Tribute";
    private static final String LAST_BOLT = "LastBolt";

    private static final String TYPE = "Curse";
    private static final String LEVEL = "CurseLevel";
    private static final String BLOOD = "Blood";
    private static final String NEXT = "CurseNext";
    private static final String BONUS = "CurseBonus";
    private static final String SPEED = "CurseSpeed";
    private static final String LAST_KILL = "LastKill";
    private static final String FRENZY = "Frenzy";
    private static final String FRENZY_UNTIL = "FrenzyUntil";
    private static final String CALM_UNTIL = "CalmUntil";
    private static final String BEARER = "Bearer";

    /** Profile name of the bearer, kept alongside the bearer's UUID. */
    private static final String BEARER_NAME = "BearerName";

    /** Game time stored by {@link #setFateReady}. */
    private static final String FATE_READY = "FateReady";

    /** Identity for the {@link CurseRegistry}, created on first demand. */
    private static final String CURSE_ID = "CurseId";
    private final CompoundTag tag;

    private CursedBlade(CompoundTag tag) {
        this.tag = tag;
    }

    /**
     * The blade's curse view, or {@code null} when the stack has no ValroRa
     * data or no known curse type.
     */
    @Nullable
    public static CursedBlade of(ItemStack stack) {
        CompoundTag tag = valroRa(stack);
        // NBT type 8 is a string tag. A blade whose curse id is unknown to CurseType gets no view,
        // so type() only falls back once the tag changes under an existing view.
        return tag != null && tag.m_128425_(TYPE, 8) && CurseType.byId(tag.m_128461_(TYPE)) != null
                ? new CursedBlade(tag)
                : null;
    }

    public static boolean isCursed(ItemStack stack) {
        return of(stack) != null;
    }

    /**
     * Gives {@code stack} a level-1 curse of {@code type} with an empty blood
     * gauge, clearing its Progress, Next and TrialNotice entries.
     */
    static CursedBlade create(ItemStack stack, CurseType type) {
        // The ValroRa compound is created if missing. Malice, grudge, bearer and the other keys
        // are left as they were.
        CompoundTag tag = stack.m_41698_(BlackData.BLADE_TAG);
        tag.m_128473_("Progress");
        tag.m_128473_("Next");
        tag.m_128473_("TrialNotice");
        tag.m_128359_(TYPE, type.id());
        tag.m_128405_(LEVEL, 1);
        tag.m_128347_(BLOOD, 0.0D);
        return new CursedBlade(tag);
    }

    /**
     * Removes the curse and everything attached to it: the path counters,
     * malice, grudge, blood, kills, frenzy, calm, bearer and the curse's
     * registry entry.
     */
    public static void lift(ItemStack stack) {
        CompoundTag tag = valroRa(stack);
        if (tag == null) {
            return;
        }
        // Drop the registry entry before the id it is keyed by is removed.
        CurseRegistry registry = tag.m_128403_(CURSE_ID) ? CurseRegistry.get() : null;
        if (registry != null) {
            registry.forget(tag.m_128342_(CURSE_ID));
        }
        for (CursePath path : CursePath.values()) {
            tag.m_128473_(path.key);
        }
        // Every key the blade writes must be listed here or in CursePath, or it survives lift and
        // carries over to the next curse.
        for (String key : new String[] {
                MALICE, GRUDGE, TRIBUTE, LAST_BOLT,
                TYPE, LEVEL, BLOOD, NEXT, BONUS, SPEED, LAST_KILL, FRENZY, FRENZY_UNTIL, CALM_UNTIL,
                CURSE_ID, BEARER, BEARER_NAME, FATE_READY
        }) {
            tag.m_128473_(key);
        }
    }

    /** Malice stored on the blade, or 0 when it has no ValroRa data. */
    public static double malice(ItemStack stack) {
        CompoundTag tag = valroRa(stack);
        return tag == null ? 0.0D : tag.m_128459_(MALICE);
    }

    static void setMalice(ItemStack stack, double malice) {
        stack.m_41698_(BlackData.BLADE_TAG).m_128347_(MALICE, malice);
    }

    /** The counter for {@code path}, or 0 when the stack has no ValroRa data. */
    public static int count(ItemStack stack, CursePath path) {
        CompoundTag tag = valroRa(stack);
        return tag == null ? 0 : tag.m_128451_(path.key);
    }

    static void setCount(ItemStack stack, CursePath path, int count) {
        stack.m_41698_(BlackData.BLADE_TAG).m_128405_(path.key, count);
    }

    /**
     * Whether {@code bolt} differs from the last recorded bolt — and if so,
     * records it.
     *
     * <p>The id is <em>replaced</em>, not remembered in a set: only the most
     * recent bolt is kept, in one slot.
     */
    static boolean newBolt(ItemStack stack, UUID bolt) {
        CompoundTag tag = stack.m_41698_(BlackData.BLADE_TAG);
        // Only one slot is kept, so two bolts that alternate are each reported as new every time.
        if (tag.m_128403_(LAST_BOLT) && tag.m_128342_(LAST_BOLT).equals(bolt)) {
            return false;
        }
        tag.m_128362_(LAST_BOLT, bolt);
        return true;
    }

    @Nullable
    private static CompoundTag valroRa(ItemStack stack) {
        CompoundTag root = stack.m_41783_();
        // NBT type 10 is a compound tag. A ValroRa entry of any other type is treated as absent.
        return root != null && root.m_128425_(BlackData.BLADE_TAG, 10) ? root.m_128469_(BlackData.BLADE_TAG) : null;
    }

    public CurseType type() {
        CurseType type = CurseType.byId(tag.m_128461_(TYPE));
        return type == null ? CurseType.BLOODTHIRST : type;
    }

    public int level() {
        // A missing or out-of-range level reads as 1 to 3. For example, an absent key reads 0 and
        // yields 1, and 7 yields 3.
        return Math.max(1, Math.min(3, tag.m_128451_(LEVEL)));
    }

    void setLevel(int level) {
        tag.m_128405_(LEVEL, Math.max(1, Math.min(3, level)));
    }

    public double blood() {
        return tag.m_128459_(BLOOD);
    }

    void setBlood(double blood) {
        tag.m_128347_(BLOOD, Math.max(0.0D, blood));
    }

    /** Blood the blade needs to reach its next level, or -1 when none is stored. */
    public double nextBlood() {
        return tag.m_128441_(NEXT) ? tag.m_128459_(NEXT) : -1.0D;
    }

    void setNextBlood(double next) {
        tag.m_128347_(NEXT, next);
    }

    /** The stored damage bonus. */
    public double damageBonus() {
        return tag.m_128459_(BONUS);
    }

    void setDamageBonus(double bonus) {
        // A missing key reads as 0, so the presence check makes a first bonus of 0 still get
        // written. Later equal values skip the write.
        if (!tag.m_128441_(BONUS) || tag.m_128459_(BONUS) != bonus) {
            tag.m_128347_(BONUS, bonus);
        }
    }

    /**
     * The blade's identity for the {@link CurseRegistry}. Created and stored on
     * first demand.
     */
    public UUID id() {
        // This writes a fresh random UUID into the stack's NBT the first time it is called, so
        // calling it on a read-only path still changes the item.
        if (!tag.m_128403_(CURSE_ID)) {
            tag.m_128362_(CURSE_ID, UUID.randomUUID());
        }
        return tag.m_128342_(CURSE_ID);
    }

    /** The id if the blade already has one — readers should not mint by asking. */
    public UUID idIfPresent() {
        return tag.m_128403_(CURSE_ID) ? tag.m_128342_(CURSE_ID) : null;
    }

    /** Game time of the last tribute. */
    public long lastTribute() {
        return tag.m_128454_(TRIBUTE);
    }

    void setLastTribute(long gameTime) {
        tag.m_128356_(TRIBUTE, gameTime);
    }

    /** Grudge stored on the blade; never set below zero. */
    public double grudge() {
        return tag.m_128459_(GRUDGE);
    }

    void setGrudge(double grudge) {
        tag.m_128347_(GRUDGE, Math.max(0.0D, grudge));
    }

    public double speedBonus() {
        return tag.m_128459_(SPEED);
    }

    void setSpeedBonus(double bonus) {
        if (!tag.m_128441_(SPEED) || tag.m_128459_(SPEED) != bonus) {
            tag.m_128347_(SPEED, bonus);
        }
    }

    /** Game time of the last kill. */
    public long lastKill() {
        return tag.m_128454_(LAST_KILL);
    }

    void setLastKill(long gameTime) {
        tag.m_128356_(LAST_KILL, gameTime);
    }

    /**
     * Frenzy stacks right now, or zero once {@code now} has reached the stored
     * end time.
     */
    public int frenzy(long now) {
        // Stacks lapse when their end time passes, with no need to clear FRENZY. An absent end
        // time reads 0, so frenzy is 0 for any non-negative time.
        return now < tag.m_128454_(FRENZY_UNTIL) ? tag.m_128451_(FRENZY) : 0;
    }

    void setFrenzy(int stacks, long until) {
        tag.m_128405_(FRENZY, stacks);
        tag.m_128356_(FRENZY_UNTIL, until);
    }

    /** Whether {@code now} is before the stored end of the calm. */
    public boolean calm(long now) {
        // An absent end time reads 0, so a blade that was never calmed is not calm at any
        // non-negative time.
        return now < tag.m_128454_(CALM_UNTIL);
    }

    public long calmUntil() {
        return tag.m_128454_(CALM_UNTIL);
    }

    void calmUntil(long gameTime) {
        tag.m_128356_(CALM_UNTIL, gameTime);
    }

    /** UUID of the bound bearer, or {@code null} if none is stored. */
    @Nullable
    public UUID bearer() {
        return tag.m_128403_(BEARER) ? tag.m_128342_(BEARER) : null;
    }

    @Nullable
    public String bearerName() {
        return tag.m_128441_(BEARER_NAME) ? tag.m_128461_(BEARER_NAME) : null;
    }

    public boolean accepts(Player player) {
        // With no bearer stored, bearer() is null and equals() is false, so an unbound blade
        // accepts no player.
        return player.m_20148_().equals(bearer());
    }

    void setBearer(Player player) {
        tag.m_128362_(BEARER, player.m_20148_());
        tag.m_128359_(BEARER_NAME, player.m_36316_().getName());
    }

    /** Game time stored by {@link #setFateReady}. */
    public long fateReady() {
        return tag.m_128454_(FATE_READY);
    }

    void setFateReady(long gameTime) {
        tag.m_128356_(FATE_READY, gameTime);
    }
}
