// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public PlayerRenderer(ModelPart root, boolean slim) {
        // No layers are added here, so held items, armour and cape are not drawn unless added
        // later; the real constructor registers those layers.
        super(new PlayerModel<>(root, slim));
    }

    @Override
    public ResourceLocation m_5478_(AbstractClientPlayer player) {
        return player.m_108560_();
    }

    /** The first-person arm: the skin arm and its sleeve, held straight. */
    public void renderHand(PoseStack pose, MultiBufferSource buffer, int light, AbstractClientPlayer player, HumanoidArm arm) {
        PlayerModel<AbstractClientPlayer> model = m_7200_();
        model.f_102608_ = 0.0F;
        model.m_6973_(player, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        boolean right = arm == HumanoidArm.RIGHT;
        ModelPart skinArm = right ? model.f_102811_ : model.f_102812_;
        ModelPart sleeve = right ? model.f_103375_ : model.f_103374_;
        skinArm.f_104203_ = 0.0F;
        skinArm.m_104301_(pose, buffer.m_6299_(RenderType.m_110446_(player.m_108560_())), light, OverlayTexture.f_118083_);
        sleeve.f_104203_ = 0.0F;
        sleeve.m_104301_(pose, buffer.m_6299_(RenderType.m_110473_(player.m_108560_())), light, OverlayTexture.f_118083_);
    }
}
