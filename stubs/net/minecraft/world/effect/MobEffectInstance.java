// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.effect;

/** An active effect: its duration counts down each tick of its holder. */
public class MobEffectInstance implements Comparable<MobEffectInstance> {
    private final MobEffect effect;
    private int duration;
    private int amplifier;

    public MobEffectInstance(MobEffect effect, int duration) { this(effect, duration, 0); }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    /** The particle and icon flags only matter to rendering. */
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this(effect, duration, amplifier);
    }

    /** getEffect */
    public MobEffect m_19544_() { return effect; }
    /** getAmplifier */
    public int m_19564_() { return amplifier; }

    /** update: a stronger level replaces this one; the same level with a longer time extends it. */
    public boolean m_19558_(MobEffectInstance other) {
        if (other.amplifier > amplifier || other.amplifier == amplifier && other.duration > duration) {
            amplifier = other.amplifier;
            duration = other.duration;
            return true;
        }
        return false;
    }

    /** tick: false once it has run out */
    public boolean m_19552_() {
        // Here -1 runs out; Minecraft treats it as infinite.
        if (duration > 0) duration--;
        return duration > 0;
    }

    /**
     * Duration alone orders here, unlike Minecraft.
     */
    @Override
    public int compareTo(MobEffectInstance o) { return Integer.compare(duration, o.duration); }

    @Override
    public String toString() {
        return effect.m_19481_() + (amplifier > 0 ? " x " + (amplifier + 1) : "") + ", Duration: " + duration;
    }
}
