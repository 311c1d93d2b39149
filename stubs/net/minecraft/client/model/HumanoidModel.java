// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/** Head, body, arms and legs; a plain walk swing and an attack swing of the right arm. */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart f_102808_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_; // head, body, rightArm, leftArm, rightLeg, leftLeg
    public boolean f_102817_; // crouching
    public float f_102818_; // swimAmount

    public HumanoidModel(ModelPart root) {
        f_102808_ = root.m_171324_("head");
        f_102810_ = root.m_171324_("body");
        f_102811_ = root.m_171324_("right_arm");
        f_102812_ = root.m_171324_("left_arm");
        f_102813_ = root.m_171324_("right_leg");
        f_102814_ = root.m_171324_("left_leg");
    }

    List<ModelPart> parts() {
        return List.of(f_102808_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_);
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // The walk swing matches Minecraft's, but in this stub crouching only tilts the body;
        // riding, idle arm sway, held-item arm poses and the attack's body twist are left out.
        float swing = Mth.m_14089_(limbSwing * 0.6662F) * limbSwingAmount;
        f_102811_.f_104203_ = -swing - Mth.m_14031_(f_102608_ * (float) Math.PI) * 1.2F;
        f_102812_.f_104203_ = swing;
        f_102813_.f_104203_ = swing * 1.4F;
        f_102814_.f_104203_ = -swing * 1.4F;
        f_102808_.f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
        f_102808_.f_104203_ = headPitch * ((float) Math.PI / 180F);
        f_102810_.f_104203_ = f_102817_ ? 0.5F : 0.0F;
    }

    /** copyPropertiesTo: the other model takes this one's pose. */
    public void m_102872_(HumanoidModel<T> other) {
        other.f_102608_ = f_102608_;
        other.f_102817_ = f_102817_;
        other.f_102818_ = f_102818_;
        List<ModelPart> to = other.parts();
        List<ModelPart> from = parts();
        for (int i = 0; i < from.size(); i++) to.get(i).m_104315_(from.get(i));
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay,
                        float red, float green, float blue, float alpha) {
        for (ModelPart part : parts()) part.m_104306_(pose, consumer, light, overlay, red, green, blue, alpha);
    }
}
