/*
 * Changes the look of blade items on the client according to a style. After models bake,
 * onModifyBakingResult wraps the inventory model of each blade candidate in SwitchingModel. Its
 * overrides first resolve the original overrides, then, when styleFor gives a nonzero style,
 * return the cached RankModel for that model and style. A RankModel draws the quads with their
 * vertex colour set to a fallback tint. When built on the render thread with a RankTextures
 * texture for every sprite, it instead draws one TexturePass per sprite, plus glow passes for
 * cursed styles. onBakingCompleted empties every cache that holds models from an earlier bake.
 */
package com.valrora.client;

import com.valrora.ValroRa;
import com.valrora.curse.CursedBlade;
import com.valrora.data.BlackData;
import com.valrora.data.HakiRank;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

/**
 * Black Blade models: each blade's look is picked by a "style" (haki
 * rank, progress toward the next rank, or curse) and drawn either on
 * the style's own textures or, while those are missing, as the
 * original quads tinted with a solid style colour.
 */
@Mod.EventBusSubscriber(modid = ValroRa.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class BlackBladeModels {

    // Indexed by HakiRank ordinal.
    private static final int[] RANK_TINTS = {
            0x00000000, 0xFF2A1F22, 0xFF3C162A, 0xFF161240, 0xFF2A2A30
    };

    // Cursed blades: one signature colour per curse type.
    private static final int[] CURSE_TINTS = {
            0xFF205A8A,
            0xFF802050,
            0xFF101090,
            0xFF5A28A0,
            0xFFE0C080,
            0xFF20A060,
            0xFF28B4C8,
            0xFFA0323C,
            0xFFF0D2C8,
            0xFF1040A0
    };

    /**
     * 0 = plain, rank ordinal for ranked blades, 101..109 = progress
     * toward the next rank in tenths, 200+ = cursed blades (curse type
     * times ten plus curse level).
     */
    static int styleFor(ItemStack stack) {
        // A curse decides the style before any haki data is read, so a cursed blade never shows
        // its rank.
        CursedBlade curse = CursedBlade.of(stack);
        if (curse != null) {
            // Curse type ordinal 3 at level 2 gives CURSE_STYLE + 32; a level of 10 or more would
            // spill into the next type's range.
            return RankTextures.CURSE_STYLE + curse.type().ordinal() * 10 + curse.level();
        }
        BlackData data = BlackData.bladeIfPresent(stack);
        // Stacks without blade data keep the plain look.
        if (data == null) {
            return 0;
        }
        if (data.rank() != HakiRank.NONE) {
            // fallbackTint treats any style below PROGRESS_STYLE as an index into RANK_TINTS.
            return data.rank().ordinal();
        }
        double next = data.nextThreshold();
        // Progress becomes tenths of the next threshold, truncated and capped at 9: progress 37 of
        // 100 gives 3.7, so step 3; anything under a tenth gives 0 and the plain look. A threshold
        // of zero or less also gives 0 instead of dividing by it.
        int step = next <= 0 ? 0 : (int) Math.min(9, data.progress() / next * 10);
        return step == 0 ? 0 : RankTextures.PROGRESS_STYLE + step;
    }

    /** Solid colour for a style when its textures aren't available. */
    private static int fallbackTint(int style) {
        if (style >= RankTextures.CURSE_STYLE) {
            // Dividing by ten drops the level and leaves the curse type ordinal; types past the
            // table's end reuse its last colour.
            return CURSE_TINTS[Math.min(CURSE_TINTS.length - 1, (style - RankTextures.CURSE_STYLE) / 10)];
        }
        if (style < RankTextures.PROGRESS_STYLE) {
            // NONE's entry is not reached through a RankModel, since SwitchingModel keeps the
            // original model for style 0.
            return RANK_TINTS[style];
        }
        // Progress styles become greys that darken by 6 percent per tenth: step 3 gives 255 *
        // 0.82, so 209, and step 9 gives 117.
        int shade = (int) (255 * (1.0f - 0.06f * (style - RankTextures.PROGRESS_STYLE)));
        // The three colour channels are equal and all alpha bits are set, so the packed value
        // reads the same in either colour byte order.
        return 0xFF000000 | shade << 16 | shade << 8 | shade;
    }

    /**
     * Wraps the inventory model of every blade candidate in a switching
     * model. An item whose candidate test throws keeps its own model.
     */
    @SubscribeEvent
    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        Map<ResourceLocation, BakedModel> models = event.getModels();
        int wrapped = 0;
        for (Item item : ForgeRegistries.ITEMS) {
            try {
                // A fresh stack of each registered item is tested; an exception from the test
                // skips only that item and does not stop the loop.
                if (!BlackData.isBladeCandidate(new ItemStack(item))) {
                    continue;
                }
            } catch (Exception e) {
                continue;
            }
            ModelResourceLocation location = new ModelResourceLocation(
                    ForgeRegistries.ITEMS.getKey(item), "inventory");
            BakedModel model = models.get(location);
            // Items with no inventory model are skipped, and a model that is already wrapped is
            // not wrapped again.
            if (model == null || model instanceof SwitchingModel) {
                continue;
            }
            models.put(location, new SwitchingModel(model));
            wrapped++;
        }
        ValroRa.LOGGER.info("Black Blade looks ready for {} blade models.", wrapped);
    }

    /**
     * Drops every cache that holds models, textures or measurements from the previous bake;
     * RankModel.CACHE keeps strong references to the old baked models until it is cleared.
     */
    @SubscribeEvent
    public static void onBakingCompleted(ModelEvent.BakingCompleted event) {
        RankTextures.clear();
        CurseGlow.clear();
        RankModel.CACHE.clear();
        KokutoForgeRenderer.clearMeasurements();
    }

    /** Delegates drawing, swaps in the per-style model. */
    private static final class SwitchingModel extends BakedModelWrapper<BakedModel> {

        private final ItemOverrides overrides;

        SwitchingModel(BakedModel original) {
            super(original);
            // Keeps the wrapped model's own overrides so its variants are still chosen before any
            // style is applied.
            ItemOverrides originalOverrides = original.m_7343_();
            this.overrides = new ItemOverrides() {
                @Override
                @Nullable
                public BakedModel m_173464_(BakedModel model, ItemStack stack,
                                            @Nullable ClientLevel level,
                                            @Nullable LivingEntity entity, int seed) {
                    // The original overrides are resolved against the unwrapped model, the one
                    // they came with.
                    BakedModel resolved = originalOverrides.m_173464_(
                            SwitchingModel.this.originalModel, stack, level, entity, seed);
                    // A null result falls back to the original model so a style can still be
                    // applied.
                    if (resolved == null) {
                        resolved = SwitchingModel.this.originalModel;
                    }
                    int style = styleFor(stack);
                    // Style 0 returns the resolved model unchanged; any other style gets the
                    // RankModel cached for that model and style.
                    return style == 0 ? resolved : RankModel.of(resolved, style);
                }
            };
        }

        @Override
        public ItemOverrides m_7343_() {
            return this.overrides;
        }
    }

    /**
     * One blade in one style: the original quads tinted with the style
     * colour, or, once the style textures exist, one pass per texture
     * the model samples. The style carries over through every model
     * transform.
     */
    private static final class RankModel extends BakedModelWrapper<BakedModel> {

        /**
         * The outer key is the unstyled model and the inner key the style, so each pair maps to
         * one shared instance.
         */
        private static final Map<BakedModel, Map<Integer, RankModel>> CACHE =
                new ConcurrentHashMap<>();

        private final int style;
        /**
         * Null until built; an empty list means a style texture was missing and the tinted quads
         * are used.
         */
        private volatile List<BakedModel> textured;
        private final Map<List<Object>, List<BakedQuad>> quads =
                new ConcurrentHashMap<>();

        private RankModel(BakedModel original, int style) {
            super(original);
            this.style = style;
        }

        static RankModel of(BakedModel original, int style) {
            // Re-styling a RankModel unwraps it first, so styles never nest; asking for its own
            // style returns the instance itself.
            if (original instanceof RankModel ranked) {
                if (ranked.style == style) {
                    return ranked;
                }
                return of(ranked.originalModel, style);
            }
            return CACHE
                    .computeIfAbsent(original, model -> new ConcurrentHashMap<>())
                    .computeIfAbsent(style, s -> new RankModel(original, s));
        }

        @Nullable
        private List<BakedModel> textured() {
            List<BakedModel> passes = this.textured;
            if (passes == null) {
                // The passes are only built on the render thread.
                if (!RenderSystem.isOnRenderThread()) {
                    return null;
                }
                passes = makeTextured();
                this.textured = passes;
            }
            // An empty result is stored too, so missing textures are not looked up again while
            // this instance stays cached.
            return passes.isEmpty() ? null : passes;
        }

        /**
         * The item's quads rebuilt onto their OWN textures (atlas-space
         * UVs remapped to sprite-local), one pass per texture the model
         * samples. Returned empty when any style texture is missing, so
         * the tinted quads are used instead.
         */
        private List<BakedModel> makeTextured() {
            Map<TextureAtlasSprite, List<List<BakedQuad>>> bySprite = new LinkedHashMap<>();
            // Indices 0 to 5 follow Direction.values() and 6 stands for the null side; TexturePass
            // reads its lists with the same scheme.
            for (int i = 0; i <= 6; i++) {
                Direction side = i < 6 ? Direction.values()[i] : null;
                // A fixed seed keeps the quads the same each time the passes are built.
                for (BakedQuad quad : this.originalModel.m_213637_(null, side, RandomSource.m_216335_(42L))) {
                    // The LinkedHashMap keeps sprites in the order they first appear, so the
                    // passes follow the model's own quad order; each sprite gets seven lists, one
                    // per side index.
                    List<List<BakedQuad>> sides = bySprite.computeIfAbsent(quad.m_173410_(),
                            sprite -> {
                                List<List<BakedQuad>> lists = new ArrayList<>();
                                for (int s = 0; s <= 6; s++) {
                                    lists.add(new ArrayList<>());
                                }
                                return lists;
                            });
                    sides.get(i).add(onOwnTexture(quad));
                }
            }
            List<BakedModel> passes = new ArrayList<>();
            for (Map.Entry<TextureAtlasSprite, List<List<BakedQuad>>> entry : bySprite.entrySet()) {
                ResourceLocation texture = RankTextures.get(entry.getKey(), this.style);
                if (texture == null) {
                    // One missing texture drops every pass, so the whole model falls back to the
                    // tint and never mixes looks.
                    return List.of();
                }
                passes.add(new TexturePass(this.originalModel,
                        RenderType.m_110467_(texture), entry.getValue()));
                // Cursed blades get an extra glow pass.
                if (this.style >= RankTextures.CURSE_STYLE) {
                    // The glow pass follows its sprite's base pass, on a second render type, and
                    // only when CurseGlow has a texture.
                    ResourceLocation glow = CurseGlow.get(entry.getKey(), this.style);
                    if (glow != null) {
                        passes.add(new TexturePass(this.originalModel,
                                RenderType.m_110488_(glow), entry.getValue()));
                    }
                }
            }
            return passes;
        }

        /** Copies the quad onto its texture: UVs as 0..1 of the sprite. */
        private static BakedQuad onOwnTexture(BakedQuad quad) {
            TextureAtlasSprite sprite = quad.m_173410_();
            int[] vertices = quad.m_111303_().clone();
            // A quad has four vertices, so stride is the number of ints per vertex; the colour is
            // read at offset 3 and U and V at offsets 4 and 5, and white leaves the style
            // texture's colours unchanged.
            int stride = vertices.length / 4;
            float uSpan = sprite.m_118410_() - sprite.m_118409_();
            float vSpan = sprite.m_118412_() - sprite.m_118411_();
            for (int vertex = 0; vertex < 4; vertex++) {
                int at = vertex * stride;
                vertices[at + 3] = -1; // packed colour: opaque white
                float u = Float.intBitsToFloat(vertices[at + 4]);
                float v = Float.intBitsToFloat(vertices[at + 5]);
                // The style texture is bound on its own, so atlas UVs are mapped to the sprite's 0
                // to 1 range: with sprite U from 0.25 to 0.5, a U of 0.375 becomes 0.5.
                vertices[at + 4] = Float.floatToRawIntBits((u - sprite.m_118409_()) / uSpan);
                vertices[at + 5] = Float.floatToRawIntBits((v - sprite.m_118411_()) / vSpan);
            }
            return new BakedQuad(vertices, quad.m_111305_(), quad.m_111306_(),
                    sprite, quad.m_111307_(), quad.hasAmbientOcclusion());
        }

        @Override
        public List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side,
                                         RandomSource rand) {
            return tinted(side, null, () -> this.originalModel.m_213637_(state, side, rand));
        }

        @Override
        public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side,
                                        RandomSource rand, ModelData data, @Nullable RenderType renderType) {
            return tinted(side, renderType, () -> this.originalModel.getQuads(state, side, rand, data, renderType));
        }

        /** Copies of the quads with every vertex colour set to the style's tint. */
        private List<BakedQuad> tinted(@Nullable Direction side, @Nullable RenderType renderType,
                                       Supplier<List<BakedQuad>> source) {
            // Arrays.asList accepts the null side and null render type that List.of would reject;
            // state and random are not part of the key, so the first list built for a side and
            // render type is reused by every later call.
            List<Object> key = Arrays.asList("tinted", side, renderType);
            List<BakedQuad> cached = this.quads.get(key);
            if (cached != null) {
                return cached;
            }
            int tint = fallbackTint(this.style);
            List<BakedQuad> dark = new ArrayList<>();
            for (BakedQuad quad : source.get()) {
                // The clone keeps the source quad's vertex data untouched.
                int[] vertices = quad.m_111303_().clone();
                int stride = vertices.length / 4;
                for (int v = 0; v < 4; v++) {
                    // Only the colour slot of each vertex changes; every other int is copied as it
                    // was.
                    vertices[v * stride + 3] = tint;
                }
                dark.add(new BakedQuad(vertices, quad.m_111305_(), quad.m_111306_(),
                        quad.m_173410_(), quad.m_111307_(), quad.hasAmbientOcclusion()));
            }
            this.quads.put(key, dark);
            return dark;
        }

        // Keeps the style on the transformed model.
        @Override
        public BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack,
                                         boolean applyLeftHandTransform) {
            BakedModel result = this.originalModel.applyTransform(context, poseStack, applyLeftHandTransform);
            // When the transform hands back the original itself, this RankModel is kept; any other
            // result is wrapped in the same style through the cache.
            return result == this.originalModel ? this : of(result, this.style);
        }

        @Override
        public List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
            List<BakedModel> ranked = new ArrayList<>();
            for (BakedModel pass : this.originalModel.getRenderPasses(stack, fabulous)) {
                // Each pass of the original gets the same style, reusing this instance when the
                // pass is the original itself.
                RankModel model = pass == this.originalModel ? this : of(pass, this.style);
                List<BakedModel> textured = model.textured();
                if (textured == null) {
                    // No textured passes: the tinted model stands in.
                    ranked.add(model);
                } else {
                    // Textured passes replace the pass, and each is drawn on its own render type.
                    ranked.addAll(textured);
                }
            }
            return ranked;
        }

        @Override
        public ItemOverrides m_7343_() {
            // Empty overrides, so once a RankModel is chosen no further override resolution runs
            // on it.
            return ItemOverrides.f_111734_;
        }
    }

    /** One texture's share of a model, drawn on its OWN render type. */
    private static final class TexturePass extends BakedModelWrapper<BakedModel> {

        /**
         * One render type in a list, returned whatever the stack.
         */
        private final List<RenderType> renderType;
        /**
         * Seven quad lists indexed as makeTextured builds them: side ordinal, or 6 for the null
         * side.
         */
        private final List<List<BakedQuad>> bySide;

        TexturePass(BakedModel original, RenderType renderType, List<List<BakedQuad>> bySide) {
            super(original);
            this.renderType = List.of(renderType);
            this.bySide = bySide;
        }

        @Override
        public List<RenderType> getRenderTypes(ItemStack stack, boolean fabulous) {
            return this.renderType;
        }

        @Override
        public List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side,
                                         RandomSource rand) {
            // Quads come only from the prebuilt lists; state and random are ignored.
            return this.bySide.get(side == null ? 6 : side.ordinal());
        }

        @Override
        public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side,
                                        RandomSource rand, ModelData data, @Nullable RenderType renderType) {
            // Model data and the requested render type are ignored, so every caller gets the same
            // per-side quads.
            return m_213637_(state, side, rand);
        }

        @Override
        public List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
            // Returns only itself, so the pass is never split again.
            return List.of(this);
        }

        @Override
        public ItemOverrides m_7343_() {
            return ItemOverrides.f_111734_;
        }
    }
}
