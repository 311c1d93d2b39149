package com.valrora.client;

import com.valrora.forge.KokutoForgeBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Matrix4f;

/**
 * Draws the blade spinning over the forge and the dome around it. The blade is spun
 * around the vertical, tilted 45 degrees, then scaled so it reaches a fixed distance.
 */
public class KokutoForgeRenderer implements BlockEntityRenderer<KokutoForgeBlockEntity> {

    /** How far out, in blocks, the swung blade should reach from its pivot. */
    private static final float BLADE_REACH = 0.55F;

    /** Measured reach of each blade model, keyed by item and model. */
    private static final Map<List<Object>, Float> REACH = new HashMap<>();

    /** Lat-long resolution of the dome sphere. */
    private static final int AROUND = 64, UP = 16, MERIDIANS = 16;

    public KokutoForgeRenderer(BlockEntityRendererProvider.Context context) {
    }

    /** Forgets all measured reaches. */
    public static void clearMeasurements() {
        // Entries are keyed by model objects, so without this call they are never removed; after
        // it, each blade is measured again on its next draw.
        REACH.clear();
    }

    @Override
    public void m_6922_(KokutoForgeBlockEntity forge, float partialTick, PoseStack pose,
                        MultiBufferSource buffer, int light, int overlay) {
        Level level = forge.m_58904_();
        if (level == null) {
            return;
        }
        // The partial tick is added so the bob, spin, sweep and meridian turn move smoothly
        // between ticks.
        float time = level.m_46467_() + partialTick;

        ItemStack blade = forge.blade();
        if (!blade.m_41619_()) {
            renderBlade(forge, blade, level, time, pose, buffer);
        }

        // The dome is only drawn while it is at least partly open.
        float open = forge.domeOpen(partialTick);
        // Both conditions are needed: a zero radius would shrink the shell to a point even while
        // it is open.
        if (open > 0 && forge.domeRadius() > 0) {
            renderDome(pose, buffer, forge.domeRadius(), open, time);
        }
    }

    private static void renderBlade(KokutoForgeBlockEntity forge, ItemStack blade, Level level,
                                    float time, PoseStack pose, MultiBufferSource buffer) {
        // Both RITUAL and CALMING count as forging, which raises the blade by 0.3 and speeds up
        // its spin.
        boolean forging = forge.mode() == KokutoForgeBlockEntity.Mode.RITUAL
                || forge.mode() == KokutoForgeBlockEntity.Mode.CALMING;
        // Every blade ends at the same reach. A measured reach of 1.1 gives a scale of 0.5, and
        // 1.1 × 0.5 = 0.55. reach() never returns 0.05 or less, so the division stays finite.
        float scale = BLADE_REACH / reach(blade, level);

        pose.m_85836_();
        // Hang above the forge; bob a little, and spin faster while forging.
        pose.m_85837_(0.5, 1.67F + Math.sin(time / 12.0) * 0.05 + (forging ? 0.3 : 0.0), 0.5);
        // At 8 degrees per tick a forging blade turns once every 45 ticks; at 1.5 an idle one
        // turns once every 240.
        pose.m_252781_(Axis.f_252436_.m_252977_(time * (forging ? 8.0F : 1.5F)));
        pose.m_252781_(Axis.f_252403_.m_252977_(-45.0F));
        // A uniform scale leaves the tilt and spin unchanged. It comes last so it acts on the
        // model's own units, the units reach() measures in.
        pose.m_85841_(scale, scale, scale);

        int light = LevelRenderer.m_109541_(level, forge.m_58899_().m_7494_());
        var renderer = Minecraft.m_91087_().m_91291_();
        renderer.m_269128_(blade, ItemDisplayContext.FIXED, light,
                OverlayTexture.f_118083_, pose, buffer, level, (int) forge.m_58899_().m_121878_());
        pose.m_85849_();
    }

    /** How far this blade's paint reaches from its centre, in its own model units. */
    private static float reach(ItemStack stack, Level level) {
        var baked = Minecraft.m_91087_().m_91291_().m_174264_(stack, level, null, 0);
        // The key pairs the item with its baked model, so an item showing different models is
        // measured once per model. computeIfAbsent measures only on a miss.
        return REACH.computeIfAbsent(List.of(stack.m_41720_(), baked), key -> measure(stack, level));
    }

    /** Draws the blade against a counting consumer and keeps the farthest paint touched. */
    private static float measure(ItemStack stack, Level level) {
        Reach reach = new Reach();
        try {
            // The pose stack is fresh and every render type goes to the counter, so distances are
            // taken from the model's own origin and none of the forge's transforms apply.
            Minecraft.m_91087_().m_91291_().m_269128_(stack, ItemDisplayContext.FIXED,
                    0xF000F0, OverlayTexture.f_118083_, new PoseStack(), type -> reach, level, 0);
        } catch (RuntimeException e) {
            // This 1.0 is cached like a measured value, so the model is not retried until
            // clearMeasurements runs.
            return 1.0F;
        }
        // A model that paints nothing measurable falls back to a default reach.
        return reach.farthest <= 0.05F ? 0.75F : reach.farthest;
    }

    /**
     * A vertex consumer that keeps no vertices: it only remembers how far from the
     * renderer's origin anything was painted.
     */
    private static final class Reach implements VertexConsumer {
        private float farthest;

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            // Only positions count, and distance is from the origin, so an off-centre model reads
            // farther than its own size.
            farthest = Math.max(farthest, (float) Math.sqrt(x * x + y * y + z * z));
            return this;
        }

        @Override public VertexConsumer m_6122_(int red, int green, int blue, int alpha) { return this; }
        @Override public VertexConsumer m_7421_(float u, float v) { return this; }
        @Override public VertexConsumer m_7122_(int u, int v) { return this; }
        @Override public VertexConsumer m_7120_(int u, int v) { return this; }
        @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }
        @Override public void m_5752_() {}
        @Override public void m_7404_(int red, int green, int blue, int alpha) {}
        @Override public void m_141991_() {}
    }

    /**
     * Draws the dome as a translucent shell of quads: a faint fill, slowly turning
     * meridians and three rings.
     */
    private static void renderDome(PoseStack pose, MultiBufferSource buffer, int fullRadius, float open, float time) {
        // Cubic ease-out of the opening.
        float eased = 1 - (1 - open) * (1 - open) * (1 - open);
        // At open 0.5 the ease gives 1 - 0.125 = 0.875 of the full radius.
        float radius = fullRadius * eased;
        VertexConsumer consumer = buffer.m_6299_(DomeRenderType.DOME);

        pose.m_85836_();
        pose.m_85837_(0.5, 0.0, 0.5);
        // The matrix is taken after centring on the block, so all shell vertices are relative to
        // the block's centre at its base.
        Matrix4f matrix = pose.m_85850_().m_252922_();

        // A faint band of light sweeps up the shell every 60 ticks.
        float sweep = (time % 60) / 60.0F;

        // Fill: a faint wash, brightest around the equator.
        for (int j = 0; j < UP; j++) {
            float t0 = j / (float) UP, t1 = (j + 1) / (float) UP;
            // Alpha scales with the raw opening rather than the eased one, so the shell fades in
            // linearly while its size eases.
            float alpha0 = film(t0, sweep) * open, alpha1 = film(t1, sweep) * open;
            for (int i = 0; i < AROUND; i++) {
                // 6.2831855 is 2π; 64 slices are 5.625 degrees each.
                float angle0 = i / (float) AROUND * 6.2831855F;
                float angle1 = (i + 1) / (float) AROUND * 6.2831855F;
                quad(consumer, matrix, radius, t0, t1, angle0, angle1, alpha0, alpha1);
            }
        }

        // Meridians, turning slowly with time.
        for (int i = 0; i < MERIDIANS; i++) {
            float angle = i / (float) MERIDIANS * 6.2831855F + time * 0.002F;
            for (int j = 0; j < UP; j++) {
                float t0 = j / (float) UP, t1 = (j + 1) / (float) UP;
                // Dividing by the ring's horizontal radius keeps each meridian about 0.12 blocks
                // wide at every height. The 0.5 floor stops it widening without bound where the
                // ring shrinks near the top.
                float halfWidth = 0.060F / Math.max(0.5F, radius * Mth.m_14089_(t0 * 1.5707964F));
                // The 0.2 percent push outwards keeps the lines just outside the fill so the two
                // don't fight for depth.
                quad(consumer, matrix, radius * 1.002F, t0, t1, angle - halfWidth, angle + halfWidth,
                        line(t0) * open, line(t1) * open);
            }
        }

        // Three parallels at quarter heights.
        for (int ring = 1; ring < 4; ring++) {
            float t = ring / 4.0F;
            // Ring half-height in t is 0.12 over the radius, floored at radius 1. A radius of 4
            // gives 0.03 on each side.
            float half = 0.060F / Math.max(1.0F, radius) * 2.0F;
            for (int i = 0; i < AROUND; i++) {
                float angle0 = i / (float) AROUND * 6.2831855F;
                float angle1 = (i + 1) / (float) AROUND * 6.2831855F;
                quad(consumer, matrix, radius * 1.002F, t - half, t + half, angle0, angle1,
                        line(t) * open, line(t) * open);
            }
        }

        // Pairs with the push before the matrix was taken.
        pose.m_85849_();
    }

    /** How strongly the shell is lit at this height above the pedestal. */
    private static float film(float t, float sweep) {
        // A brighter rim where the shell meets the ground.
        float crown = t < 0.06F ? 0.22F * (1 - t / 0.06F) : 0.0F;
        // The passing soft spot.
        float spot = Math.max(0, 1 - Math.abs(t - sweep) * 10) * 0.05F;
        // The base is 0.02. The rim adds up to 0.22 at t = 0 and is gone by t = 0.06. The spot
        // adds up to 0.05 within 0.1 of the sweep height.
        return 0.02F + crown + spot;
    }

    /** How strongly a line is drawn at this height; the lines fade towards the top. */
    private static float line(float t) {
        // Runs from 0.22 at the equator down to 0.10 at the top.
        return 0.22F - 0.12F * t;
    }

    /** One quad of the shell between two heights and two angles. */
    private static void quad(VertexConsumer consumer, Matrix4f matrix, float radius, float t0, float t1,
                             float angle0, float angle1, float alpha0, float alpha1) {
        // Heights run from the equator (t = 0) to the top of the hemisphere (t = 1).
        float y0 = radius * Mth.m_14031_(t0 * 1.5707964F);
        // 1.5707964 is π/2, so t from 0 to 1 spans a quarter turn of latitude.
        float y1 = radius * Mth.m_14031_(t1 * 1.5707964F);
        float r0 = radius * Mth.m_14089_(t0 * 1.5707964F);
        float r1 = radius * Mth.m_14089_(t1 * 1.5707964F);

        // Corners go round the quad: the lower edge at angle0 then angle1, then the upper edge
        // back from angle1 to angle0.
        vertex(consumer, matrix, r0 * Mth.m_14089_(angle0), y0, r0 * Mth.m_14031_(angle0), alpha0);
        vertex(consumer, matrix, r0 * Mth.m_14089_(angle1), y0, r0 * Mth.m_14031_(angle1), alpha0);
        vertex(consumer, matrix, r1 * Mth.m_14089_(angle1), y1, r1 * Mth.m_14031_(angle1), alpha1);
        vertex(consumer, matrix, r1 * Mth.m_14089_(angle0), y1, r1 * Mth.m_14031_(angle0), alpha1);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix,
                               float x, float y, float z, float alpha) {
        // Alpha is capped at 1; every vertex shares the same fixed colour.
        consumer.m_252986_(matrix, x, y, z).m_85950_(0.86F, 0.1F, 0.14F, Math.min(1.0F, alpha)).m_5752_();
    }

    @Override
    public boolean m_5932_(KokutoForgeBlockEntity forge) {
        return forge.domeRadius() > 0;
    }

    @Override
    public int m_142163_() {
        return 96;
    }
}
