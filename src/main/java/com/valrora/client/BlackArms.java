/*
 * Draws a coating over the arms of players whose haki rank is above NONE. The local player's rank
 * comes from ClientFistCache and every other player's from FistLooks. In third person, Layer gives
 * its own inflated arm model the parent's pose and draws both arms. In first person, onRenderArm
 * redraws the skin arm and sleeve itself, then the coated arm in the same pose, and cancels the
 * vanilla pass. The two paths share MODELS, which only Layer constructors fill, so the
 * first-person coating appears only once a layer of that arm width exists; vein textures are
 * generated per rank on first use.
 */
package com.valrora.client;

import com.valrora.ValroRa;
import com.valrora.data.HakiRank;
import com.valrora.network.ClientFistCache;
import com.valrora.network.FistLooks;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderArmEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Draws a Busoshoku coating over the player's arms for Black Haki, in
 * first and third person, plus generated glowing veins from the
 * awakened rank on. The coating's opacity grows with the rank.
 */
@Mod.EventBusSubscriber(modid = "valrora", value = Dist.CLIENT)
public final class BlackArms {

    public static final ModelLayerLocation WIDE = new ModelLayerLocation(
            new ResourceLocation(ValroRa.MODID, "black_arms"), "main");
    public static final ModelLayerLocation SLIM = new ModelLayerLocation(
            new ResourceLocation(ValroRa.MODID, "black_arms_slim"), "main");
    private static final ResourceLocation COATING = new ResourceLocation(
            "mineminenomi", "textures/models/morphs/buso.png");

    /**
     * Index 0 holds the wide model and index 1 the slim one; a slot stays null until a Layer of
     * that width is constructed, and until then onRenderArm draws nothing extra.
     */
    private static final PlayerModel<AbstractClientPlayer>[] MODELS = new PlayerModel[2];
    /**
     * One lazily generated vein texture per HakiRank ordinal, filled by veins(rank) and never
     * cleared here; sized for five ordinals.
     */
    private static final ResourceLocation[] VEINS = new ResourceLocation[5];

    private BlackArms() {
    }

    /**
     * CubeDeformation 0.3 grows each cube by 0.3 units on every side, so the coating sits just
     * outside the skin; 64 by 64 is the texture size the UVs assume.
     */
    public static LayerDefinition layer(boolean slim) {
        return LayerDefinition.m_171565_(PlayerModel.m_170825_(new CubeDeformation(0.3f), slim), 64, 64);
    }

    /**
     * The local player's rank comes from ClientFistCache, while any other player's is looked up in
     * FistLooks by the id that m_19879_ returns.
     */
    public static HakiRank rankOf(Player player) {
        return player == Minecraft.m_91087_().f_91074_
                ? ClientFistCache.rank()
                : FistLooks.rank(player.m_19879_());
    }

    /**
     * Alpha for the coating pass: AWAKENED 0.86, MASTERED 0.92, LEGENDARY 0.97, and 0.80 for every
     * other rank.
     */
    private static float coating(HakiRank rank) {
        return switch (rank) {
            case AWAKENED -> 0.86f;
            case MASTERED -> 0.92f;
            case LEGENDARY -> 0.97f;
            default -> 0.80f;
        };
    }

    private static ResourceLocation veins(HakiRank rank) {
        // Each rank's texture is built and registered on its first request, and the same id is
        // returned afterwards; there is no locking around the check.
        if (VEINS[rank.ordinal()] == null) {
            VEINS[rank.ordinal()] = makeVeins(rank);
        }
        return VEINS[rank.ordinal()];
    }

    private static ResourceLocation makeVeins(HakiRank rank) {
        // A fixed seed plus the ordinal gives each rank the same vein pattern every time it is
        // generated.
        RandomSource random = RandomSource.m_216335_(4934475L + rank.ordinal());
        // Base RGB of the veins at full shine; ranks without a case of their own use the last row.
        int[] high = switch (rank) {
            case MASTERED -> new int[]{255, 36, 36};
            case LEGENDARY -> new int[]{255, 196, 16};
            default -> new int[]{176, 72, 255};
        };
        // The final true argument zero-fills the pixels, so everything but the painted veins stays
        // transparent.
        NativeImage glow = new NativeImage(NativeImage.Format.RGBA, 64, 64, true);
        // Strokes per arm; the loop paints twice this many, alternating arms, so LEGENDARY paints
        // 8, and ranks below AWAKENED paint none.
        int veins = switch (rank) {
            case AWAKENED -> 2;
            case MASTERED -> 3;
            case LEGENDARY -> 4;
            default -> 0;
        };
        // Top-left corners of the right and left arm regions in the 64 by 64 player skin layout;
        // each region is 16 pixels wide and 16 rows tall.
        int[][] arms = {{40, 16}, {32, 48}};
        for (int v = 0; v < veins * arms.length; v++) {
            int[] arm = arms[v % arms.length];
            int x = random.m_188503_(16);
            // Starting rows 4 to 9 skip the first four rows of the region, and each stroke is 3 to
            // 8 pixels long.
            int y = 4 + random.m_188503_(6);
            int length = 3 + random.m_188503_(6);
            // A stroke ends after length pixels or at the region's last row; starting at y 9 with
            // length 8, it stops after 7 pixels.
            for (int step = 0; step < length && y < 16; step++) {
                // Brightness falls linearly from 0.7 at the first pixel toward 0.35; with length
                // 4, step 2 gives (1 - 0.25) * 0.7 = 0.525.
                float shine = (1.0f - 0.5f * step / length) * 0.7f;
                // floorMod wraps the wandering column back into 0 to 15, and ABGR32 takes alpha,
                // blue, green, red, so high is passed in reverse order.
                glow.m_84988_(arm[0] + Math.floorMod(x, 16), arm[1] + y, FastColor.ABGR32.m_266248_(
                        255,
                        Math.round(high[2] * shine),
                        Math.round(high[1] * shine),
                        Math.round(high[0] * shine)));
                y++;
                // On one step in three the stroke drifts one column left or right.
                if (random.m_188503_(3) == 0) {
                    x += random.m_188499_() ? 1 : -1;
                }
            }
        }
        ResourceLocation id = new ResourceLocation(ValroRa.MODID,
                "black_arms/" + rank.name().toLowerCase(Locale.ROOT) + "_veins");
        // Wrapping the image in a DynamicTexture and registering it under id lets render types
        // find it by that location.
        Minecraft.m_91087_().m_91097_().m_118495_(id, new DynamicTexture(glow));
        return id;
    }

    /**
     * Draws the part twice in the same pose: first the coating in white with the rank's alpha,
     * then, from AWAKENED on, the generated veins on a second render type.
     */
    private static void draw(ModelPart part, PoseStack pose, MultiBufferSource buffer,
                             int light, int overlay, HakiRank rank) {
        part.m_104306_(pose, buffer.m_6299_(
                RenderType.m_110470_(COATING)),
                light, overlay, 1.0f, 1.0f, 1.0f, coating(rank));
        // Compares ordinals, so it relies on HakiRank declaring its ranks in ascending order.
        if (rank.ordinal() >= HakiRank.AWAKENED.ordinal()) {
            part.m_104301_(pose, buffer.m_6299_(RenderType.m_110488_(veins(rank))), light, overlay);
        }
    }

    /**
     * Replaces the first-person arm pass (RenderArmEvent, cancelled):
     * the skin arm and sleeve are drawn, then the coating over them in
     * the same pose.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderArm(RenderArmEvent event) {
        AbstractClientPlayer player = event.getPlayer();
        HakiRank rank = rankOf(player);
        // A model name of "slim" picks index 1, the slim arm model; any other name picks the wide
        // one.
        PlayerModel<AbstractClientPlayer> ours = MODELS["slim".equals(player.m_108564_()) ? 1 : 0];
        // Returning without cancelling leaves vanilla's own arm rendering in place.
        if (rank == HakiRank.NONE || ours == null) {
            return;
        }
        if (!(Minecraft.m_91087_().m_91290_()
                .m_114382_(player) instanceof PlayerRenderer renderer)) {
            return;
        }
        PlayerModel<AbstractClientPlayer> model = renderer.m_7200_();
        // Reset the renderer's model and re-run its animation.
        model.f_102608_ = 0.0f;
        model.f_102817_ = false;
        model.f_102818_ = 0.0f;
        model.m_6973_(player, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        boolean right = event.getArm() == HumanoidArm.RIGHT;
        ModelPart skinArm = right ? model.f_102811_ : model.f_102812_;
        ModelPart sleeve = right ? model.f_103375_ : model.f_103374_;
        // The renderer's model is shared: show this player's own parts.
        skinArm.f_104207_ = true;
        // The sleeve follows the player's own skin customisation for that side.
        sleeve.f_104207_ = player.m_36170_(right ? PlayerModelPart.RIGHT_SLEEVE : PlayerModelPart.LEFT_SLEEVE);
        PoseStack pose = event.getPoseStack();
        MultiBufferSource buffer = event.getMultiBufferSource();
        ResourceLocation skin = player.m_108560_();
        skinArm.f_104203_ = 0.0f;
        // The arm and the sleeve come from the same skin texture but use different render types,
        // and the sleeve is drawn second so it layers over the arm.
        skinArm.m_104301_(pose, buffer.m_6299_(RenderType.m_110446_(skin)),
                event.getPackedLight(), OverlayTexture.f_118083_);
        sleeve.f_104203_ = 0.0f;
        sleeve.m_104301_(pose, buffer.m_6299_(RenderType.m_110473_(skin)),
                event.getPackedLight(), OverlayTexture.f_118083_);
        // Our coated arm takes over the skin arm's pose.
        ModelPart arm = right ? ours.f_102811_ : ours.f_102812_;
        arm.m_104315_(skinArm);
        // Forced visible because Layer copies the parent's arm visibility onto this shared model,
        // which could leave the arm hidden.
        arm.f_104207_ = true;
        draw(arm, pose, buffer, event.getPackedLight(), OverlayTexture.f_118083_, rank);
        // Cancelling stops vanilla from drawing the arm a second time; at LOWEST priority, and
        // without asking for cancelled events, this handler runs only when no earlier handler
        // cancelled the pass.
        event.setCanceled(true);
    }

    /**
     * Third-person coated arms, posed like the parent model.
     */
    public static class Layer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

        /**
         * Own arm model, separate from the parent's, and published in MODELS for the first-person
         * path.
         */
        private final PlayerModel<AbstractClientPlayer> arms;

        public Layer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
                     ModelPart root, boolean slim) {
            super(parent);
            this.arms = new PlayerModel<>(root, slim);
            // A later layer of the same width replaces the earlier one in MODELS.
            MODELS[slim ? 1 : 0] = this.arms;
        }

        @Override
        public void m_6494_(PoseStack pose, MultiBufferSource buffer, int light,
                            AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                            float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
            HakiRank rank = rankOf(player);
            // Players of rank NONE, and those for whom m_20145_ is true, get no coating.
            if (rank == HakiRank.NONE || player.m_20145_()) {
                return;
            }
            // Per the class doc, this gives the coated arms the parent model's pose before they
            // are drawn.
            m_117386_().m_102872_(this.arms);
            int overlay = LivingEntityRenderer.m_115338_(player, 0.0f);
            // Arms hidden on the parent model stay hidden on the coated one.
            this.arms.f_102811_.f_104207_ = this.m_117386_().f_102811_.f_104207_;
            this.arms.f_102812_.f_104207_ = this.m_117386_().f_102812_.f_104207_;
            draw(this.arms.f_102811_, pose, buffer, light, overlay, rank);
            draw(this.arms.f_102812_, pose, buffer, light, overlay, rank);
        }
    }
}
