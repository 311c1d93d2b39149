// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

/** The humanoid with sleeves over its arms; slim arms are 3 pixels wide. */
public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart f_103374_, f_103375_; // leftSleeve, rightSleeve

    /**
     * The slim flag is not kept in this stub; Minecraft stores it to place a held item in the
     * narrower hand.
     */
    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        f_103374_ = root.m_171324_("left_sleeve");
        f_103375_ = root.m_171324_("right_sleeve");
    }

    /** createMesh: the player's parts (pivot and box, in pixels), grown by the deformation. */
    public static MeshDefinition m_170825_(CubeDeformation grow, boolean slim) {
        // Only head, body, arms, sleeves and legs are built in this stub; Minecraft's player mesh
        // also has the hat, jacket, trouser layers, ears and cloak.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        float arm = slim ? 3 : 4;
        CubeDeformation sleeve = new CubeDeformation(grow.grow() + 0.25F);
        root.child("head", 0, 0, 0, new float[]{-4, -8, -4, 8, 8, 8}, grow);
        root.child("body", 0, 0, 0, new float[]{-4, 0, -2, 8, 12, 4}, grow);
        root.child("right_arm", -5, 2, 0, new float[]{1 - arm, -2, -2, arm, 12, 4}, grow);
        root.child("left_arm", 5, 2, 0, new float[]{-1, -2, -2, arm, 12, 4}, grow);
        root.child("right_sleeve", -5, 2, 0, new float[]{1 - arm, -2, -2, arm, 12, 4}, sleeve);
        root.child("left_sleeve", 5, 2, 0, new float[]{-1, -2, -2, arm, 12, 4}, sleeve);
        root.child("right_leg", -1.9F, 12, 0, new float[]{-2, 0, -2, 4, 12, 4}, grow);
        root.child("left_leg", 1.9F, 12, 0, new float[]{-2, 0, -2, 4, 12, 4}, grow);
        return mesh;
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        f_103374_.m_104315_(f_102812_);
        f_103375_.m_104315_(f_102811_);
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay,
                        float red, float green, float blue, float alpha) {
        super.m_7695_(pose, consumer, light, overlay, red, green, blue, alpha);
        f_103374_.m_104306_(pose, consumer, light, overlay, red, green, blue, alpha);
        f_103375_.m_104306_(pose, consumer, light, overlay, red, green, blue, alpha);
    }
}
