// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.BakedQuad;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    VertexConsumer m_5483_(double x, double y, double z); // vertex

    VertexConsumer m_6122_(int red, int green, int blue, int alpha); // color

    VertexConsumer m_7421_(float u, float v); // uv

    VertexConsumer m_7122_(int u, int v); // overlayCoords

    VertexConsumer m_7120_(int u, int v); // uv2 (light)

    VertexConsumer m_5601_(float x, float y, float z); // normal

    void m_5752_(); // endVertex

    void m_7404_(int red, int green, int blue, int alpha); // defaultColor

    void m_141991_(); // unsetDefaultColor

    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) { // vertex
        Vector4f v = matrix.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(v.x(), v.y(), v.z());
    }

    default VertexConsumer m_85950_(float red, float green, float blue, float alpha) { // color
        return m_6122_((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    /** putBulkData: one quad, its vertex colours multiplied by the given colour. */
    default void m_85987_(PoseStack.Pose pose, BakedQuad quad, float red, float green, float blue, int light, int overlay) {
        int[] data = quad.m_111303_();
        int stride = data.length / 4;
        Vector3f n = pose.m_252943_().transform(quad.m_111306_() == null ? new Vector3f(0, 1, 0)
                : new Vector3f(quad.m_111306_().m_122429_(), quad.m_111306_().m_122430_(), quad.m_111306_().m_122431_()));
        for (int i = 0; i < 4; i++) {
            int at = i * stride;
            // The game's seven-argument putBulkData ignores the colours stored in the quad and
            // writes the given colour with alpha 1.0; this stub multiplies by each vertex's colour
            // and keeps that vertex's alpha.
            int abgr = data[at + 3];
            m_252986_(pose.m_252922_(), Float.intBitsToFloat(data[at]), Float.intBitsToFloat(data[at + 1]),
                    Float.intBitsToFloat(data[at + 2]))
                    .m_6122_((int) ((abgr & 255) * red), (int) ((abgr >> 8 & 255) * green),
                            (int) ((abgr >> 16 & 255) * blue), abgr >>> 24)
                    .m_7421_(Float.intBitsToFloat(data[at + 4]), Float.intBitsToFloat(data[at + 5]))
                    .m_7122_(overlay & 0xFFFF, overlay >>> 16)
                    .m_7120_(light & 0xFFFF, light >>> 16)
                    .m_5601_(n.x(), n.y(), n.z());
            m_5752_();
        }
    }
}
