/*
 * Produces recolored copies of sprite textures, registers each copy as a dynamic texture, and
 * caches the id per sprite and style. On a cache miss, get calls make, but only on the render
 * thread. make copies the sprite's source image through source, passes every pixel through recolor
 * or cursed, and then registers the result. Styles below 100 are ranks, 100 to 199 blend toward
 * the rank 1 look, and 200 upward pick a curse palette and intensity. Keys that fail are not
 * retried until clear empties both caches.
 */
package com.valrora.client;

import com.valrora.ValroRa;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.FastColor;

/**
 * Black Blade retints of sprite textures, generated once per sprite and style
 * and cached as dynamic textures.
 */
public final class RankTextures {
    /**
     * Styles from here up to CURSE_STYLE blend toward rank 1 black steel, where style minus 100
     * counts tenths of the 85% maximum, so style 110 reaches the full 85%.
     */
    public static final int PROGRESS_STYLE = 100;
    /**
     * For curse styles, the tens digit after 200 picks the palette and the units digit the
     * intensity, so 213 means palette 1 at intensity 3.
     */
    public static final int CURSE_STYLE = 200;

    // Detail/highlight color by rank. Shadows use SHADOW below.
    private static final int[][] HIGHLIGHTS = {
            {0, 0, 0},        // placeholder for rank 0
            {112, 106, 122},  // rank 1: soft gunmetal edge
            {156, 92, 222},   // rank 2: restrained violet detail
            {222, 48, 58},    // rank 3: crimson relic light
            {255, 206, 92},   // rank 4: gold
    };
    private static final int[] SHADOW = {10, 8, 13};

    /**
     * The maps are concurrent, so lookups can run from any thread, while new entries are added
     * only after the render thread check in get.
     */
    private static final Map<String, ResourceLocation> TEXTURES = new ConcurrentHashMap<>();
    /**
     * Holds keys whose generation threw; get returns null for these keys until clear runs.
     */
    private static final Set<String> FAILED = ConcurrentHashMap.newKeySet();

    private RankTextures() {}

    public static @Nullable ResourceLocation get(TextureAtlasSprite base, int style) {
        // The key is the sprite name, then "#", then the style, so one sprite gets a separate
        // texture for each style.
        String key = base.m_245424_().m_246162_() + "#" + style;
        ResourceLocation cached = TEXTURES.get(key);
        if (cached != null || FAILED.contains(key)) return cached;
        // Textures are only generated on the render thread.
        if (!RenderSystem.isOnRenderThread()) return null;

        try {
            ResourceLocation id = make(base, style);
            TEXTURES.put(key, id);
            return id;
        } catch (Exception e) {
            // Recording the failure stops later calls from reading the same missing or unreadable
            // file again.
            FAILED.add(key);
            ValroRa.LOGGER.debug("No Black Blade texture for {}: {}", key, e.toString());
            return null;
        }
    }

    /**
     * Rewrites a fresh copy from source in place, then wraps it in a new DynamicTexture registered
     * under a generated id.
     */
    private static ResourceLocation make(TextureAtlasSprite base, int style) throws Exception {
        ResourceLocation spriteName = base.m_245424_().m_246162_();
        NativeImage out = source(base);
        for (int y = 0; y < out.m_85084_(); y++) {
            for (int x = 0; x < out.m_84982_(); x++) {
                int abgr = out.m_84985_(x, y);
                // Curse styles also need the pixel position, which cursed uses for its speckle
                // pattern.
                out.m_84988_(x, y, style >= CURSE_STYLE ? cursed(abgr, style, x, y) : recolor(abgr, style));
            }
        }

        // Lowercases the path and turns any character outside a-z, 0-9, slash, dot, underscore and
        // hyphen into an underscore, e.g. minecraft, item/Iron Sword and style 3 give
        // black_blade/minecraft/item/iron_sword_3.
        String safePath = "black_blade/" + spriteName.m_135827_() + "/"
                + spriteName.m_135815_().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9/._-]", "_")
                + "_" + style;
        ResourceLocation id = new ResourceLocation("valrora", safePath);
        Minecraft.m_91087_().m_91097_().m_118495_(id, new DynamicTexture(out));
        return id;
    }

    /** Copies the sprite's source texture into a new image of the sprite's size. */
    static NativeImage source(TextureAtlasSprite base) throws Exception {
        ResourceLocation spriteName = base.m_245424_().m_246162_();
        // E.g. sprite path item/sword maps to textures/item/sword.png in the same namespace.
        ResourceLocation file = new ResourceLocation(spriteName.m_135827_(), "textures/" + spriteName.m_135815_() + ".png");
        Optional<Resource> resource = Minecraft.m_91087_().m_91098_().m_213713_(file);
        if (resource.isEmpty()) throw new IllegalStateException("missing " + file);
        int width = base.m_245424_().m_246492_();
        int height = base.m_245424_().m_245330_();
        NativeImage out = new NativeImage(NativeImage.Format.RGBA, width, height, true);
        try (InputStream stream = resource.get().m_215507_(); NativeImage image = NativeImage.m_85058_(stream)) {
            // Copies only the overlap of the sprite size and the file size, so a larger file
            // contributes just its top-left sprite-sized region.
            for (int y = 0; y < height && y < image.m_85084_(); y++)
                for (int x = 0; x < width && x < image.m_84982_(); x++)
                    out.m_84988_(x, y, image.m_84985_(x, y));
        } catch (Exception e) {
            // Closes the output image before rethrowing, so a failed read leaves nothing
            // allocated; get then records the key as failed.
            out.close();
            throw e;
        }
        return out;
    }

    private static int recolor(int abgr, int style) {
        int a = FastColor.ABGR32.m_266503_(abgr);
        if (a == 0) return abgr;
        int r = FastColor.ABGR32.m_266313_(abgr), g = FastColor.ABGR32.m_266446_(abgr), b = FastColor.ABGR32.m_266247_(abgr);

        // Progress styles always use rank 1, while plain styles pass through as the rank, which
        // blackSteel clamps to 1..4.
        int rank = style >= PROGRESS_STYLE ? 1 : style;
        int[] dark = blackSteel(r, g, b, rank);
        // Colors are packed from alpha, blue, green and red arguments, so the r, g, b array is
        // passed in reverse.
        if (style < PROGRESS_STYLE) return FastColor.ABGR32.m_266248_(a, dark[2], dark[1], dark[0]);

        // Progress blends the original color toward black steel, by at most 85%.
        float progress = ((style - PROGRESS_STYLE) / 10.0f) * 0.85f;
        // E.g. style 105 gives progress 0.425, so red 200 blended toward 40 becomes mix(200, 40,
        // 0.425) = 132.
        int outR = mix(r, dark[0], progress);
        int outG = mix(g, dark[1], progress);
        int outB = mix(b, dark[2], progress);
        return FastColor.ABGR32.m_266248_(a, outB, outG, outR);
    }

    /** Maps luminance onto a gradient from SHADOW to the rank's highlight color. */
    private static int[] blackSteel(int r, int g, int b, int rank) {
        float luma = (0.30f * r + 0.59f * g + 0.11f * b) / 255.0f;
        // Only pixels brighter than 18% luminance pick up the highlight.
        float trim = (float) Math.pow(Math.max(0.0f, (luma - 0.18f) / 0.82f), 1.6);
        // Because the rank is clamped to 1..4, row 0 of HIGHLIGHTS is never read.
        int[] highlight = HIGHLIGHTS[Math.max(1, Math.min(rank, 4))];
        // E.g. luma 0.59 gives trim (0.41 / 0.82)^1.6 ≈ 0.33, so rank 3 red becomes mix(10, 222,
        // 0.33) ≈ 80.
        return new int[]{
                mix(SHADOW[0], highlight[0], trim),
                mix(SHADOW[1], highlight[1], trim),
                mix(SHADOW[2], highlight[2], trim)
        };
    }

    // Curse palettes: base shade, lit color, fracture color.
    private static final int[][][] CURSE_PALETTES = {
            {{50, 32, 12}, {218, 170, 72}, {84, 94, 22}},
            {{28, 8, 42}, {182, 76, 255}, {8, 2, 14}},
            {{56, 4, 8}, {255, 56, 56}, {126, 0, 12}},
            {{44, 8, 22}, {240, 90, 140}, {20, 2, 8}},
            {{16, 38, 56}, {176, 240, 255}, {70, 130, 160}},
            {{22, 32, 12}, {156, 218, 76}, {74, 22, 86}},
            {{48, 40, 4}, {255, 232, 90}, {30, 110, 50}},
            {{12, 10, 38}, {130, 118, 255}, {2, 2, 10}},
            {{30, 34, 52}, {236, 242, 255}, {120, 150, 255}},
            {{40, 14, 6}, {255, 128, 40}, {16, 5, 2}},
    };

    /** Tints a pixel with the curse palette chosen by style, adding
     *  deterministic fracture speckles in the darker areas. */
    private static int cursed(int abgr, int style, int x, int y) {
        int a = FastColor.ABGR32.m_266503_(abgr);
        if (a == 0) return abgr;
        // The palette index is clamped to the last palette, so 213 gives palette 1 and 300 or more
        // gives palette 9.
        int paletteIndex = Math.min(CURSE_PALETTES.length - 1, (style - CURSE_STYLE) / 10);
        // The intensity is clamped to 1..3, so style 200 gets intensity 1 and style 219 gets 3.
        int intensity = Math.max(1, Math.min(3, style % 10));
        int[][] palette = CURSE_PALETTES[paletteIndex];
        float luma = (0.30f * FastColor.ABGR32.m_266313_(abgr)
                + 0.59f * FastColor.ABGR32.m_266446_(abgr)
                + 0.11f * FastColor.ABGR32.m_266247_(abgr)) / 255.0f;
        float light = (float) Math.pow(Math.max(0.0f, (luma - 0.18f) / 0.82f), 1.4);
        // This caps the lit blend at 0.58, 0.66 or 0.74, so even white pixels never reach the full
        // lit color.
        light *= 0.50f + intensity * 0.08f;
        int r = mix(palette[0][0], palette[1][0], light);
        int g = mix(palette[0][1], palette[1][1], light);
        int b = mix(palette[0][2], palette[1][2], light);

        // Fine deterministic fracture lines.
        int cell = (x * 73 + y * 151 + style * 31) & 15;
        // Cell values below 1 + intensity cover 2 to 4 of the 16 possible values, i.e. about 12%
        // to 25% of the dark pixels.
        if (light < 0.35f && cell < 1 + intensity) {
            r = palette[2][0];
            g = palette[2][1];
            b = palette[2][2];
        }
        return FastColor.ABGR32.m_266248_(a, b, g, r);
    }

    /** Highlight color for a rank, clamped to ranks 1 to 4. */
    public static int[] highlight(int rank) {
        // Returns the stored array itself, so a caller that changes it alters textures generated
        // later.
        return HIGHLIGHTS[Math.max(1, Math.min(rank, 4))];
    }

    static int mix(int from, int to, float amount) {
        // Rounds the blend and clamps it to 0..255, e.g. mix(10, 222, 0.5) = 116.
        return Math.max(0, Math.min(255, Math.round(from + (to - from) * amount)));
    }

    /** Releases all generated textures and forgets earlier failures. */
    public static void clear() {
        // Each id is released before the map is cleared, so no registered texture is left without
        // a cache entry.
        TEXTURES.values().forEach(id -> Minecraft.m_91087_().m_91097_().m_118513_(id));
        TEXTURES.clear();
        FAILED.clear();
    }
}
