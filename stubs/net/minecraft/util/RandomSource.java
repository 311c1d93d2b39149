// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.util;

import java.util.Random;

/** Backed by a seeded java.util.Random. */
public interface RandomSource {
    static RandomSource m_216327_() { return new JavaRandom(new Random().nextLong()); } // create
    static RandomSource m_216335_(long seed) { return new JavaRandom(seed); }           // create(seed)

    int m_188503_(int bound);        // nextInt(bound)
    boolean m_188499_();             // nextBoolean
    float m_188501_();               // nextFloat
    double m_188500_();              // nextDouble
    double m_188583_();              // nextGaussian

    class JavaRandom extends Random implements RandomSource {
        JavaRandom(long seed) { super(seed); }

        @Override public int m_188503_(int bound) { return nextInt(bound); }
        @Override public boolean m_188499_() { return nextBoolean(); }
        @Override public float m_188501_() { return nextFloat(); }
        @Override public double m_188500_() { return nextDouble(); }
        @Override public double m_188583_() { return nextGaussian(); }
    }
}
