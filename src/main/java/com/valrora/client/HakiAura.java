package com.valrora.client;

import com.valrora.curse.CurseType;
import com.valrora.curse.CursedBlade;
import com.valrora.data.BlackData;
import com.valrora.data.HakiRank;
import com.valrora.forge.KokutoForgeBlockEntity;
import com.valrora.network.FistLooks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * Sword-haki aura: eligible held black blades emit rank-coloured particles at the
 * wielder's hand, and fists do once awakened. Tiered by rank — gentle for novices,
 * a constant stream and light pulses for masters. In first person we show it at a
 * smaller scale so it doesn't block the view.
 */
@Mod.EventBusSubscriber(modid = "valrora", value = Dist.CLIENT)
public final class HakiAura {
    // Near-black dust so the aura reads as cloaking the BLACK blade.
    private static final DustParticleOptions BLACK = new DustParticleOptions(new Vector3f(0.03f, 0.02f, 0.04f), 1.1f);
    // Subdued versions for first-person so the aura doesn't block the view.
    private static final DustParticleOptions BLACK_SMALL = new DustParticleOptions(new Vector3f(0.03f, 0.02f, 0.04f), 0.35f);

    private HakiAura() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        // Only the END phase runs, with a level and local player present and the game unpaused.
        if (event.phase != TickEvent.Phase.END || level == null || mc.m_91104_() || mc.f_91074_ == null) return;
        // Game time drives the cadence, so it is the same tick count for every player.
        long t = level.m_46467_();
        for (Player p : level.m_6907_()) {
            if (p.m_20145_()) continue;
            // A far-away aura is invisible anyway — skip the particle spawns outright.
            if (p.m_20280_(mc.f_91074_) > 2304) continue; // 48 blocks
            ItemStack held = p.m_21205_();
            BlackData blade = BlackData.bladeIfPresent(held);
            CursedBlade curse = CursedBlade.of(held);
            // A curse takes precedence over a black blade. Fists count only with an empty main
            // hand.
            if (curse != null) {
                curseAura(level, p, curse, t);
            } else if (blade != null && blade.rank() != HakiRank.NONE) {
                aura(level, p, blade.rank(), t, false);
            } else if (held.m_41619_()) {
                HakiRank fist = BlackArms.rankOf(p);
                // Fist auras start at AWAKENED and show on both hands.
                if (fist.ordinal() >= HakiRank.AWAKENED.ordinal()) aura(level, p, fist, t, true);
            }
        }
    }

    /**
     * A curse's presence at the hand: a dust in the path's own colour, more
     * often the higher the level, rarely while the blade is calm and at half
     * the rate for the wielder in first person.
     */
    private static void curseAura(ClientLevel level, Player p, CursedBlade curse, long t) {
        Minecraft mc = Minecraft.m_91087_();
        // The wielder himself, seen through a first-person camera.
        boolean self = p == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_();
        boolean calm = curse.calmUntil() > t;
        // Calm: every 30 ticks. Otherwise level 3 every 2, level 2 every 4, and anything else
        // every 8.
        int every = calm ? 30 : switch (curse.level()) { case 3 -> 2; case 2 -> 4; default -> 8; };
        // Adding the entity id staggers players so they don't all emit on the same tick. First
        // person doubles the gap, so level 3 becomes 4 ticks.
        if ((t + p.m_19879_()) % (self ? every * 2 : every) != 0) return;

        RandomSource r = level.f_46441_;
        HumanoidArm arm = p.m_5737_();
        Vec3 at = handPosition(p, arm);
        // A whisper of the path's colour clings to the hand…
        float[] c = curse.type().particle;
        level.m_7106_(new DustParticleOptions(new Vector3f(c[0], c[1], c[2]), self ? 0.4f : 1f),
                at.f_82479_ + r.m_188583_() * 0.1, at.f_82480_ + r.m_188583_() * 0.12, at.f_82481_ + r.m_188583_() * 0.1,
                0, 0.015, 0);
        if (calm) return; // a calm blade shows nothing more
        if (!self) {
            // …and levels 2+ spend themselves, rarely, on a path-signature wisp
            // drifting off the blade.
            if (curse.level() >= 2 && r.m_188503_(6) == 0)
                level.m_7106_(switch (curse.type()) {
                            case VENGEANCE -> ParticleTypes.f_123798_;
                            case FROSTBITE -> ParticleTypes.f_175821_;
                            case MADNESS -> ParticleTypes.f_123771_;
                            case GREED -> ParticleTypes.f_175828_;
                            case NIGHTMARE -> ParticleTypes.f_123760_;
                            case THUNDER -> ParticleTypes.f_175830_;
                            case HELLFIRE -> ParticleTypes.f_175834_;
                            default -> ParticleTypes.f_123746_;
                        }, at.f_82479_, at.f_82480_ + 0.1, at.f_82481_,
                        r.m_188583_() * 0.01, 0.03, r.m_188583_() * 0.01);
        }
        // Bloodthirst: blood beads off the blade, fewer for the wielder in first person.
        if (curse.type() == CurseType.BLOODTHIRST && r.m_188503_(self ? 8 : 3) == 0)
            level.m_7106_(ParticleTypes.f_175822_,
                    at.f_82479_ + r.m_188583_() * 0.06, at.f_82480_ - 0.1,
                    at.f_82481_ + r.m_188583_() * 0.06, 0, 0, 0);
    }

    private static void aura(ClientLevel level, Player p, HakiRank rank, long t, boolean both) {
        // Ticks between emissions. LEGENDARY and any other rank fall to 2. NONE never gets here.
        int every = switch (rank) {
            case FORGED -> 30;
            case AWAKENED -> 6;
            case MASTERED -> 4;
            default -> 2;
        };
        Minecraft mc = Minecraft.m_91087_();
        boolean self = p == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_();
        int interval = self ? every * 2 : every; // render less for ourselves in first person
        if ((t + p.m_19879_()) % interval != 0) return;

        RandomSource r = level.f_46441_;
        HumanoidArm arm = p.m_5737_();
        Vec3 at = handPosition(p, arm);
        spawn(level, rank, at, r, self);
        if (both) {
            spawn(level, rank, handPosition(p, arm.m_20828_()), r, self);
        }
        // This must also pass the interval check above. For example, MASTERED (4) in third person
        // sparks every 20 ticks, and in first person (8) every 40.
        if (rank.ordinal() >= HakiRank.MASTERED.ordinal() && (t + p.m_19879_()) % (rank == HakiRank.LEGENDARY ? 10 : 20) == 0) {
            level.m_7106_(ParticleTypes.f_175830_, at.f_82479_, at.f_82480_, at.f_82481_,
                    r.m_188583_() * 0.05, r.m_188583_() * 0.05, r.m_188583_() * 0.05);
        }
    }

    private static void spawn(ClientLevel level, HakiRank rank, Vec3 at, RandomSource r, boolean self) {
        DustParticleOptions dust = KokutoForgeBlockEntity.rankDust(rank);
        // First-person: a smaller dust in the rank colour so it doesn't block the view.
        ParticleOptions particle = self ? new DustParticleOptions(dust.m_252837_(), 0.35f)
                // In third person, the forged rank shows a plain particle instead of the dust.
                : (rank == HakiRank.FORGED ? ParticleTypes.f_123762_ : dust);
        level.m_7106_(particle, at.f_82479_ + r.m_188583_() * 0.08, at.f_82480_ + r.m_188583_() * 0.08,
                at.f_82481_ + r.m_188583_() * 0.08, 0, 0.01, 0);
        // Black wisps cloaking the blade, from Mastered on.
        if (rank.ordinal() >= HakiRank.MASTERED.ordinal()) {
            level.m_7106_(self ? BLACK_SMALL : BLACK,
                    at.f_82479_ + r.m_188583_() * 0.1, at.f_82480_ + r.m_188583_() * 0.1,
                    at.f_82481_ + r.m_188583_() * 0.1, 0, 0.02, 0);
        }
    }

    /**
     * World point of the given arm's hand: in first person ahead of the eye and
     * off to the arm's side, in third person beside the body.
     */
    private static Vec3 handPosition(Player p, HumanoidArm arm) {
        Minecraft mc = Minecraft.m_91087_();
        double side = arm == HumanoidArm.RIGHT ? 1.0 : -1.0;

        if (p == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_()) {
            // First person: along the view line, to the arm's side and a little below.
            Vec3 look = p.m_20252_(1.0f);
            // A horizontal perpendicular to the view. For a look along +z it is -x, the same side
            // the third-person branch uses as right.
            Vec3 right = new Vec3(-look.f_82481_, 0, look.f_82479_).m_82541_();
            return p.m_146892_().m_82549_(look.m_82490_(0.70)).m_82549_(right.m_82490_(0.35 * side))
                    .m_82520_(0.0, -0.30, 0.0);
        }
        // Third person: hand at the side the item sits, lower when crouching.
        float yaw = (float) Math.toRadians(p.f_20883_);
        // At yaw 0, forward is +z and right is -x.
        Vec3 forward = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
        Vec3 right = new Vec3(-Math.cos(yaw), 0, -Math.sin(yaw));
        return p.m_20182_().m_82549_(right.m_82490_(0.38 * side)).m_82549_(forward.m_82490_(0.15))
                .m_82520_(0.0, p.m_6047_() ? 0.7 : 0.85, 0.0);
    }

    /** Clear per-player look and status state on disconnect. */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        FistLooks.clear();
        ClientForgeStatus.clear();
        ClientHakiStatus.clear();
    }
}
