/*
 * Spawns decorative particles around a forge block, with the pattern chosen by the forge's mode: a
 * shrinking two-armed spiral for the ritual, a downward drift tinted by the blade's curse while
 * calming, an ember ring plus arena border during either trial, and an idle glow whose flecks
 * depend on the blade's haki rank. Each call reads the level's random source and tick counter, the
 * forge's mode, blade and arena radius, and stores nothing between calls. All pacing comes from
 * the tick counter taken modulo small periods.
 */
package com.valrora.forge;

import com.valrora.curse.CursedBlade;
import com.valrora.data.BlackData;
import com.valrora.data.HakiRank;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

import org.joml.Vector3f;

/**
 * Ambient particles around the forge, chosen by the forge's current mode. Apart from vanilla
 * particle types, only colored {@code DustParticleOptions} are used.
 */
public final class ForgeParticles
{
    /**
     * Holds only static helpers and is never instantiated.
     */
    private ForgeParticles()
    {
    }

    //ember flecks and the black-haki dust
    private static final DustParticleOptions EMBER = new DustParticleOptions(new Vector3f(0.85f, 0.12f, 0.08f), 0.8f);
    /**
     * Both dust options are built once and shared by every call; only the curse trickle builds a
     * new option for each particle.
     */
    private static final DustParticleOptions HAKI = new DustParticleOptions(new Vector3f(0.05f, 0.03f, 0.06f), 0.9f);

    /**
     * x and z are the block's center and y sits just under its top, so every pattern is offset
     * from that one anchor point.
     */
    public static void tick(Level level, BlockPos pos, KokutoForgeBlockEntity forge)
    {
        RandomSource random = level.f_46441_;
        long tick = level.m_46467_();
        double x = pos.m_123341_() + 0.5;
        double y = pos.m_123342_() + 0.9;
        double z = pos.m_123343_() + 0.5;
        ItemStack blade = forge.blade();
        BlackData data = BlackData.bladeIfPresent(blade);
        // A missing blade or missing haki data falls back to NONE, which turns off the rank flecks
        // in the idle branch.
        HakiRank rank = data == null ? HakiRank.NONE : data.rank();
        switch (forge.mode())
        {
            case RITUAL -> {
                //black haki spiraling inward and upward, with fast particles falling from above
                for (int i = 0; i < 2; i++)
                {
                    double angle = tick * 0.25 + i * Math.PI;
                    // Over a 20-tick cycle the radius shrinks by 0.06 per tick, from 1.6 down to
                    // 1.6 - 19*0.06 = 0.46, then snaps back, while the height climbs 0.02 per
                    // tick. With the angle advancing 0.25 rad per tick and the two particles half
                    // a turn apart, this draws two arms spiraling inward and up.
                    double radius = 1.6 - (tick % 20) * 0.06;
                    level.m_7106_(HAKI, x + Math.cos(angle) * radius, y + 0.3 + (tick % 20) * 0.02,
                            z + Math.sin(angle) * radius, 0, 0, 0);
                }
                // Spawns 1.2 above the anchor with a random horizontal scatter and a downward
                // speed of 0.6, giving the fast fall.
                level.m_7106_(ParticleTypes.f_123809_, x + random.m_188583_() * 0.8, y + 1.2,
                        z + random.m_188583_() * 0.8, (x - 0.5 - pos.m_123341_()) * 0.1, -0.6, 0);
                if (tick % 4 == 0)
                {
                    level.m_7106_(ParticleTypes.f_123755_, x, y + 0.2, z, random.m_188583_() * 0.01, 0.04,
                            random.m_188583_() * 0.01);
                }
            }
            case CALMING -> {
                //particles drifting down toward the blade
                for (int i = 0; i < 2; i++)
                {
                    level.m_7106_(ParticleTypes.f_123810_, x + random.m_188583_() * 0.9,
                            y + 1.6 + random.m_188500_(), z + random.m_188583_() * 0.9, 0, -0.04, 0);
                }
                //the curse shows through: a trickle of its own color
                CursedBlade curse = CursedBlade.of(blade);
                // Only a cursed blade adds this trickle, one particle every third tick. The curse
                // type's particle array supplies red, green and blue, so it needs at least three
                // entries.
                if (curse != null && tick % 3 == 0)
                {
                    float[] c = curse.type().particle;
                    level.m_7106_(new DustParticleOptions(new Vector3f(c[0], c[1], c[2]), 1.0f),
                            x + random.m_188583_() * 0.2, y + 0.6 + random.m_188500_() * 0.6,
                            z + random.m_188583_() * 0.2, 0, 0.02, 0);
                }
            }
            case BLADE_TRIAL, FIST_TRIAL -> {
                //embers on a ring around the forge
                for (int i = 0; i < 3; i++)
                {
                    // The angle is random for each particle but the radius is fixed at 2.5, and
                    // the height is the forge's own floor plus 0.1. The ring therefore stays flat
                    // and does not follow terrain the way the arena edge does.
                    double angle = random.m_188500_() * Math.PI * 2;
                    level.m_7106_(EMBER, x + Math.cos(angle) * 2.5, pos.m_123342_() + 0.1, z + Math.sin(angle) * 2.5,
                            0, 0.02, 0);
                }
                if (tick % 3 == 0)
                {
                    level.m_7106_(ParticleTypes.f_123745_, x + random.m_188583_() * 0.2, y + 0.3,
                            z + random.m_188583_() * 0.2, 0, 0.05, 0);
                }
                //mark the arena's edge
                arenaEdge(level, pos, forge.arenaRadius(), random);
            }
            default -> {
                //an idle hearth: rank-colored flecks over the forge, plus the occasional ember
                if (rank != HakiRank.NONE && tick % 6 == 0)
                {
                    level.m_7106_(KokutoForgeBlockEntity.rankDust(rank), x + random.m_188583_() * 0.25,
                            y + 0.5 + random.m_188500_() * 0.6, z + random.m_188583_() * 0.25, 0, 0.01, 0);
                }
                // Compares declaration order, so MASTERED and every rank declared after it get
                // this particle every 25 ticks; reordering HakiRank changes which ranks qualify.
                if (rank.ordinal() >= HakiRank.MASTERED.ordinal() && tick % 25 == 0)
                {
                    level.m_7106_(ParticleTypes.f_175830_, x + random.m_188583_() * 0.2, y + 0.7,
                            z + random.m_188583_() * 0.2, 0, 0, 0);
                }
                if (tick % 30 == 0)
                {
                    level.m_7106_(EMBER, x + random.m_188583_() * 0.3, y, z + random.m_188583_() * 0.3,
                            0, 0.01, 0);
                }
            }
        }
    }

    //arena edge: large dark-red dust traced around the trial circle, with every fourth particle a vanilla one
    private static final DustParticleOptions ARENA = new DustParticleOptions(new Vector3f(0.7f, 0.06f, 0.06f), 2.2f);

    /**
     * Scatters twelve particles at random angles on a circle of the given radius around the
     * block's center; a radius of zero or less draws nothing.
     */
    private static void arenaEdge(Level level, BlockPos pos, int radius, RandomSource random)
    {
        if (radius <= 0)
        {
            return;
        }
        for (int i = 0; i < 12; i++)
        {
            //lay particles on the ground surface when it is close to the forge's height
            double angle = random.m_188500_() * Math.PI * 2;
            double px = pos.m_123341_() + 0.5 + Math.cos(angle) * radius;
            double pz = pos.m_123343_() + 0.5 + Math.sin(angle) * radius;
            // Samples the MOTION_BLOCKING heightmap in the column under each point so the border
            // can sit on nearby terrain.
            int ground = level.m_6924_(Heightmap.Types.MOTION_BLOCKING,
                    (int) Math.floor(px), (int) Math.floor(pz));
            // The surface is used only within 6 blocks of the forge's height. For example, with
            // the forge at y 64, ground at 68 gives 68.1, but ground at 80 falls back to 64.1.
            double py = Math.abs(ground - pos.m_123342_()) <= 6 ? ground + 0.1 : pos.m_123342_() + 0.1;
            // i % 4 == 0 holds for indices 0, 4 and 8, so three of the twelve particles use the
            // vanilla type and nine use the large dust.
            level.m_7106_(i % 4 == 0 ? ParticleTypes.f_123745_ : ARENA,
                    px, py + (random.m_188500_() * 0.8), pz, 0, 0.02, 0);
        }
    }
}
