// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Boxes around a pivot, posed by offset and rotation; drawing sends each box face as a quad. */
public final class ModelPart {
    public float f_104200_, f_104201_, f_104202_; // x, y, z
    public float f_104203_, f_104204_, f_104205_; // xRot, yRot, zRot
    public boolean f_104207_ = true; // visible
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart m_171324_(String name) { // getChild
        ModelPart child = children.get(name);
        if (child == null) throw new java.util.NoSuchElementException("Can't find part " + name);
        return child;
    }

    public void m_104315_(ModelPart other) { // copyFrom
        f_104200_ = other.f_104200_;
        f_104201_ = other.f_104201_;
        f_104202_ = other.f_104202_;
        f_104203_ = other.f_104203_;
        f_104204_ = other.f_104204_;
        f_104205_ = other.f_104205_;
    }

    public void m_104301_(PoseStack pose, VertexConsumer consumer, int light, int overlay) { // render
        m_104306_(pose, consumer, light, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    public void m_104306_(PoseStack pose, VertexConsumer consumer, int light, int overlay,
                          float red, float green, float blue, float alpha) { // render
        if (!f_104207_) return;
        pose.m_85836_();
        pose.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0 || f_104204_ != 0 || f_104205_ != 0)
            pose.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        for (Cube cube : cubes) cube.draw(pose.m_85850_(), consumer, light, overlay, red, green, blue, alpha);
        for (ModelPart child : children.values()) child.m_104306_(pose, consumer, light, overlay, red, green, blue, alpha);
        pose.m_85849_();
    }

    /** A box from (x0, y0, z0) to (x1, y1, z1) in pixels. */
    public record Cube(float[] box) {
        private static final int[][] FACES = { // corner bits (x, y, z) of each face, and its normal
                {0, 1, 5, 4, 0, -1, 0}, {2, 6, 7, 3, 0, 1, 0}, {0, 2, 3, 1, 0, 0, -1},
                {4, 5, 7, 6, 0, 0, 1}, {0, 4, 6, 2, -1, 0, 0}, {1, 3, 7, 5, 1, 0, 0}};
        /**
         * Each face spans the whole texture in this stub; Minecraft maps every face to its own
         * rectangle of the skin, from the cube's texture offset and the texture size.
         */
        private static final float[][] UV = {{0, 1}, {1, 1}, {1, 0}, {0, 0}};

        void draw(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay,
                  float red, float green, float blue, float alpha) {
            Matrix4f matrix = pose.m_252922_();
            Matrix3f normals = pose.m_252943_();
            for (int[] face : FACES) {
                Vector3f n = normals.transform(new Vector3f(face[4], face[5], face[6]));
                for (int i = 0; i < 4; i++) {
                    int c = face[i];
                    consumer.m_252986_(matrix, box[(c & 1) == 0 ? 0 : 3] / 16.0F, box[(c & 2) == 0 ? 1 : 4] / 16.0F,
                                    box[(c & 4) == 0 ? 2 : 5] / 16.0F)
                            .m_85950_(red, green, blue, alpha).m_7421_(UV[i][0], UV[i][1])
                            .m_7122_(overlay & 0xFFFF, overlay >>> 16).m_7120_(light & 0xFFFF, light >>> 16)
                            .m_5601_(n.x(), n.y(), n.z());
                    consumer.m_5752_();
                }
            }
        }
    }
}
