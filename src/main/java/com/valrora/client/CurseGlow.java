package com.valrora.client;

import com.valrora.ValroRa;
import com.valrora.curse.CurseType;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Animated emissive overlays for cursed blades. Each distinct blade sprite gets
 * a lightweight glow built from its own sprite: brighter with the curse level,
 * shaped and coloured by the path's theme.
 *
 * Textures are generated lazily, once per sprite and style, out of the sprite's own
 * pixels (read through [RankTextures]). Twenty frames for every path; all
 * animation ticks off ONE counter, which stands still while the game is paused.
 */
@Mod.EventBusSubscriber(modid = "valrora", value = Dist.CLIENT)
public final class CurseGlow {
    /**
     * Twenty frames at two ticks each make one full cycle every 40 client ticks. Every animation
     * in glow() is built to loop over that cycle.
     */
    private static final int FRAMES = 20;
    /** Game ticks per frame. */
    private static final int TICKS_PER_FRAME = 2;

    /**
     * Keyed by sprite name plus "#" and style, so one sprite can carry several built overlays, one
     * per style.
     */
    private static final Map<String, ResourceLocation> TEXTURES = new ConcurrentHashMap<>();
    /** Registered in-game textures only — the clock that animates, plus cleanup. */
    private static final Map<ResourceLocation, AnimatedGlow> ANIMATED = new ConcurrentHashMap<>();
    /**
     * A key that failed is never retried until clear(). Otherwise a broken sprite would be rebuilt
     * and logged on every render call.
     */
    private static final Set<String> FAILED = ConcurrentHashMap.newKeySet();

    /**
     * Advanced only by onClientTick, and only while unpaused with at least one overlay registered.
     */
    private static long ticks;

    private CurseGlow() {}

    /**
     * The overlay for {@code style} (200 + 10·curse + level), or null when it
     * could not be built. Builds only on the render thread; elsewhere a not yet
     * built overlay is null.
     */
    @Nullable
    public static ResourceLocation get(TextureAtlasSprite sprite, int style) {
        String key = sprite.m_245424_().m_246162_() + "#" + style;
        ResourceLocation done = TEXTURES.get(key);
        if (done != null) return done;
        // Off the render thread the result is null without marking the key failed, so a later
        // render-thread call still builds it.
        if (FAILED.contains(key) || !RenderSystem.isOnRenderThread()) return null;

        // Index = (style - CURSE_STYLE) / 10, capped at the last path. For example, CURSE_STYLE +
        // 13 gives path 1, level 3.
        CurseType path = CurseType.values()[Math.min(CurseType.values().length - 1, (style - RankTextures.CURSE_STYLE) / 10)];
        // A last digit of 0 counts as level 1, and 4 to 9 count as level 3.
        int level = Math.max(1, Math.min(3, style % 10));

        // The source image is closed when the block exits. The frames are built from it but do not
        // keep it.
        try (NativeImage source = RankTextures.source(sprite)) {
            NativeImage[] frames = new NativeImage[FRAMES];
            for (int i = 0; i < FRAMES; i++) frames[i] = frame(source, path, level, i);
            ResourceLocation sheet = sprite.m_245424_().m_246162_();
            // Resource paths only allow [a-z0-9/._-], so other characters become "_". The sheet
            // namespace is kept in the path so equal paths from different namespaces don't
            // collide.
            ResourceLocation id = new ResourceLocation("valrora", "curse_glow/"
                    + sheet.m_135827_() + "/"
                    + sheet.m_135815_().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9/._-]", "_")
                    + "_" + style);
            AnimatedGlow texture = new AnimatedGlow(frames);
            Minecraft.m_91087_().m_91097_().m_118495_(id, texture);
            ANIMATED.put(id, texture);
            TEXTURES.put(key, id);
            return id;
        } catch (Exception e) {
            FAILED.add(key);
            ValroRa.LOGGER.debug("No curse glow for {}: {}", key, e.toString());
            return null;
        }
    }

    /** The clock: one increment advances every animated overlay in the game. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || ANIMATED.isEmpty()
                || Minecraft.m_91087_().m_91104_()) return;
        ticks++;
        // Frame = (ticks / 2) mod 20. For example, ticks 41 gives 20 mod 20, which is frame 0.
        int frame = (int) ((ticks / TICKS_PER_FRAME) % FRAMES);
        for (AnimatedGlow glow : ANIMATED.values()) glow.show(frame);
    }

    /** Releases every overlay texture and forgets baked ids and failures. */
    public static void clear() {
        // Releases through the texture manager before the maps are emptied. Afterwards the ids are
        // no longer reachable.
        TEXTURES.values().forEach(id -> Minecraft.m_91087_().m_91097_().m_118513_(id));
        TEXTURES.clear();
        ANIMATED.clear();
        FAILED.clear();
    }

    /**
     * One emissive frame. Every opaque, bright enough pixel of the sprite gets the
     * path's effect, over a dim floor in the path's colour that follows the
     * sprite's own luminance; everything else stays transparent.
     */
    static NativeImage frame(NativeImage source, CurseType path, int level, int frame) {
        int w = source.m_84982_();
        int h = source.m_85084_();
        // t runs 0, 0.05 … 0.95 and never reaches 1, so frame 19 flows into frame 0 without a
        // doubled step.
        float t = frame / (float) FRAMES;
        // Levels 1, 2 and 3 scale the effect by 1.0, 1.25 and 1.5.
        float strength = 0.75F + 0.25F * level;

        NativeImage out = new NativeImage(NativeImage.Format.RGBA, w, h, true);
        // Only the thunder path reads the per-diagonal centres, so other paths skip the extra
        // pass.
        float[] middle = path == CurseType.THUNDER ? middles(source) : null;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int pixel = source.m_84985_(x, y);
                int alpha = FastColor.ABGR32.m_266503_(pixel);
                float lum = (0.3F * FastColor.ABGR32.m_266313_(pixel)
                        + 0.59F * FastColor.ABGR32.m_266446_(pixel)
                        + 0.11F * FastColor.ABGR32.m_266247_(pixel)) / 255F;
                // Near-transparent (alpha < 16) or very dark (luminance < 0.1) pixels get no glow
                // at all.
                if (alpha < 16 || lum < 0.1F) {
                    out.m_84988_(x, y, 0);
                    continue;
                }
                // Runs from 0 at the bottom-left corner to 1 at the top-right. max(1, …) keeps a
                // one-pixel-wide or one-pixel-tall sprite from dividing by zero.
                float along = ((x / (float) Math.max(1, w - 1)) + (1F - y / (float) Math.max(1, h - 1))) / 2F;
                int[] glow = glow(path, x, y, w, h, along, lum, t, middle);
                // The pixel fills with the path's own colour over a dim floor —
                // even slow, opaque effects (misfortune's dull gold, ...) must
                // READ on these tiny pixel forms, not just in their bright beats.
                float rim = 0.12F * level * lum * lum;
                if (glow[3] / 255F < rim)
                    glow = rgb(path.chat >> 16 & 255, path.chat >> 8 & 255, path.chat & 255, rim);
                // Capped at 1. For example, glow alpha 200 at level 3 gives 0.78 · 1.5, which
                // clamps to 1.
                float intensity = Math.min(1F, (glow[3] / 255F) * strength);
                // Alpha stays full — the intensity rides the colour so calm
                // and pulsing phases survive into the blend.
                out.m_84988_(x, y, FastColor.ABGR32.m_266248_(255,
                        Math.round(glow[2] * intensity),
                        Math.round(glow[1] * intensity),
                        Math.round(glow[0] * intensity)));
            }
        }
        return out;
    }

    /** The effect on one pixel → {r, g, b, alpha}, all channels 0..255. */
    private static int[] glow(CurseType path, int x, int y, int w, int h,
                              float along, float lum, float t, @Nullable float[] middle) {
        // t covers one loop, and every time term uses whole cycles of t, so frame 19 wraps back
        // onto frame 0.
        switch (path) {
            case MISFORTUNE: { // stray glints of bad luck drifting over the form
                float glint = hash(x, y, 1) < 0.22F ? twinkle(t, hash(x, y, 2), 6F) : 0F;
                return rgb(255, 200, 80, Math.max(glint, 0.15F * lum));
            }
            case DEVOURING: { // veins of light running around the form
                // The sixth power narrows each cosine crest into a thin vein. along·2 gives two
                // veins across the form.
                float wave = (float) Math.pow(0.5 + 0.5 * Math.cos(6.2831855F * (along * 2F + t)), 6);
                return rgb(200, 90, 255, wave * (0.4F + 0.6F * lum));
            }
            case BLOODTHIRST: { // drips sliding along, a faint pulse to the beat
                float drip = 0F;
                // The drip is chosen per column, so about 45% of columns carry one.
                if (hash(x, 0, 3) < 0.45F) {
                    float d = frac(along * 2.5F + t * 2F + hash(x, 0, 4));
                    drip = d < 0.18F ? 1F - d / 0.18F : 0F;
                }
                // Lit on frames 0, 1 and 4, a double beat per cycle.
                float beat = (t < 0.08F || (t > 0.16F && t < 0.24F)) ? 0.35F * lum : 0F;
                return rgb(255, 30, 40, Math.max(drip, beat));
            }
            case VENGEANCE: { // thorn cracks that flare and cool, a few live embers
                // The first hash works on 2×2 cells, so cracks come in small blocks.
                float crack = hash(x / 2, y / 2, 6) < 0.28F && hash(x, y, 7) < 0.7F
                        ? 0.35F + 0.65F * (0.5F + 0.5F * Mth.m_14031_(6.2831855F * t)) : 0F;
                float ember = hash(x, y, 8) < 0.05F ? twinkle(t, hash(x, y, 9), 8F) : 0F;
                return rgb(255, 80, 140, Math.max(crack, ember));
            }
            case FROSTBITE: { // a frost line sweeping along the blade, with ice glints
                // The band centre moves from -0.15 to about 1.09, so it enters and leaves off the
                // form and the wrap is unseen. Its half-width is 1/7.
                float band = Math.max(0F, 1F - Math.abs(along - (t * 1.3F - 0.15F)) * 7F) * lum;
                float glint = hash(x, y, 10) < 0.12F ? twinkle(t, hash(x, y, 11), 7F) : 0F;
                return glint > band ? rgb(255, 255, 255, glint) : rgb(190, 245, 255, band);
            }
            case MADNESS: { // colour bleeding through the sprite in slow swirls
                // The sum lies within ±2.5, so dividing by 2.5 maps it to -1..1.
                float swirl = (Mth.m_14031_(x * 1.3F + 6.2831855F * t)
                        + Mth.m_14031_(y * 1.7F - 6.2831855F * t)
                        + 0.5F * Mth.m_14031_((x + y) * 0.9F + 12.566371F * t)) / 2.5F;
                // A patch shows only where swirl > 0.15, and is full from about 0.6 up.
                float patch = Mth.m_14036_((swirl - 0.15F) * 2.2F, 0F, 1F);
                float hue = 0.5F + 0.5F * Mth.m_14031_(6.2831855F * (t + along));
                return rgb(mix(140, 170, hue), mix(230, 60, hue), mix(60, 200, hue), patch * 0.85F);
            }
            case GREED: { // a gold shine sweeping the form, with coin glints
                // The centre moves from -0.2 to about 1.13 with a half-width of 1/8, entering and
                // leaving off the form.
                float shine = Math.max(0F, 1F - Math.abs(along - (t * 1.4F - 0.2F)) * 8F)
                        * (0.4F + 0.6F * lum);
                float coin = hash(x, y, 12) < 0.06F ? twinkle(t, hash(x, y, 13), 6F) : 0F;
                return rgb(255, 240, 120, Math.max(shine, coin));
            }
            case NIGHTMARE: { // pale stars twinkling over a breathing darkness
                float star = hash(x, y, 14) < 0.1F ? twinkle(t, hash(x, y, 15), 4F) : 0F;
                // Breath is stronger on darker pixels because of the (1 - lum) factor.
                float breath = 0.3F * (0.5F + 0.5F * Mth.m_14031_(6.2831855F * t)) * (1F - lum);
                return star > breath ? rgb(210, 205, 255, star) : rgb(120, 100, 255, breath);
            }
            case THUNDER: { // a bolt flashing down the blade every few frames
                // arc is 0..3, one bolt path per quarter cycle.
                int arc = (int) (t * 4F);
                // Per quarter the five frames give flash 1, 0.56, 0.12, 0, 0.
                float flash = Math.max(0F, 1F - frac(t * 4F) * 2.2F); // quick bright burst, long dark
                // diagonal matches the index used by middles(). across is the offset along that
                // diagonal.
                int diagonal = x + (h - 1 - y);
                float across = x - (h - 1 - y);
                float boltAcross = middle != null && diagonal < middle.length && !Float.isNaN(middle[diagonal])
                        ? middle[diagonal] + (hash(arc, diagonal / 2, 16) - 0.5F) * 4F : Float.NaN;
                float bolt = !Float.isNaN(boltAcross) && Math.abs(across - boltAcross) <= 1F ? flash : 0F;
                return rgb(225, 235, 255, Math.max(bolt, 0.12F * lum));
            }
            case HELLFIRE: { // flickering flames, strongest toward the bottom-left
                // The flicker row shifts by floor(16t), so the pattern moves 0.8 rows per frame.
                float flicker = hash(x, (int) Math.floor(y + t * 16F), 17);
                // 1.15 - along stays positive across the sprite, so flames thin toward the
                // top-right but don't vanish.
                float flame = (float) Math.pow(flicker, 2.5) * Math.max(0F, 1.15F - along);
                return rgb(255, mix(60, 210, flame), mix(10, 70, flame), flame);
            }
        }
        // The switch is not exhaustive to the compiler, so a value must still be returned here.
        return rgb(0, 0, 0, 0); // unreachable for a CurseType
    }

    /** Per-diagonal centre of the sprite's own pixels — the blade's long axis
     *  for the thunder bolt. NaN where the diagonal is empty. */
    private static float[] middles(NativeImage source) {
        int w = source.m_84982_();
        int h = source.m_85084_();
        float[] sum = new float[w + h];
        int[] count = new int[w + h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                if (FastColor.ABGR32.m_266503_(source.m_84985_(x, y)) >= 16) {
                    int d = x + (h - 1 - y);
                    sum[d] += x - (h - 1 - y);
                    count[d]++;
                }
        float[] mid = new float[w + h];
        // Averages the offsets per diagonal. Arrays of w + h cover every index x + (h-1-y), up to
        // w + h - 2.
        for (int i = 0; i < mid.length; i++)
            mid[i] = count[i] == 0 ? Float.NaN : sum[i] / count[i];
        return mid;
    }

    /** The shared repeating-glint shape: a narrow bright blip at a fixed point in
     *  every period, shifted by the phase. */
    private static float twinkle(float t, float phase, float sharpness) {
        // Peaks when frac(t + phase) = 0.5 and is lit within 1/sharpness either side. For example,
        // sharpness 6 lights a third of each period.
        return Math.max(0F, 1F - Math.abs(frac(t + phase) - 0.5F) * sharpness);
    }

    /** Cheap deterministic per-cell noise in [0,1) — no RNG state to loop over. */
    private static float hash(int x, int y, int seed) {
        // int multiplication wraps by design. The result depends only on x, y and seed.
        int n = x * 374761393 + y * 668265263 + seed * 2147483647;
        n = (n ^ (n >>> 13)) * 1274126177;
        n ^= n >>> 16;
        // The low 24 bits over 2^24 give a value in [0, 1).
        return (n & 0xFFFFFF) / 16777216F;
    }

    private static float frac(float value) {
        // Floor-based, so negatives land in [0, 1). For example, frac(-0.25) = 0.75.
        return value - (float) Math.floor(value);
    }

    private static int mix(int from, int to, float t) {
        return Math.round(from + (to - from) * Mth.m_14036_(t, 0F, 1F));
    }

    private static int[] rgb(int r, int g, int b, float intensity) {
        return new int[]{r, g, b, Math.round(Mth.m_14036_(intensity, 0F, 1F) * 255F)};
    }

    /** A dynamic texture whose frames live in RAM; showing a new frame copies it
     *  into the texture's image and uploads it. */
    private static final class AnimatedGlow extends DynamicTexture {
        private final NativeImage[] frames;
        private int shown;

        AnimatedGlow(NativeImage[] frames) {
            // The texture owns and closes its image, so frame 0 is copied rather than shared with
            // frames[].
            super(copy(frames[0]));
            this.frames = frames;
        }

        /** DynamicTexture requires its own image; frame 0 initialises it. */
        private static NativeImage copy(NativeImage image) {
            NativeImage copy = new NativeImage(NativeImage.Format.RGBA, image.m_84982_(), image.m_85084_(), true);
            paste(image, copy);
            return copy;
        }

        private static void paste(NativeImage from, NativeImage to) {
            for (int y = 0; y < from.m_85084_(); y++)
                for (int x = 0; x < from.m_84982_(); x++) to.m_84988_(x, y, from.m_84985_(x, y));
        }

        void show(int frame) {
            // shown starts at 0, matching the initial copy. A null image means the texture was
            // already closed.
            if (frame == shown || m_117991_() == null) return;
            paste(frames[frame], m_117991_());
            m_117985_(); // upload the new frame
            shown = frame;
        }

        @Override
        public void close() {
            // super.close() frees only the copy. The frame images are owned here and must be
            // closed too.
            super.close();
            for (NativeImage image : frames) image.close();
        }
    }
}
