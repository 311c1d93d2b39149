// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A real matrix stack (position and normal matrices). */
public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void m_85837_(double x, double y, double z) { // translate
        m_252880_((float) x, (float) y, (float) z);
    }

    public void m_252880_(float x, float y, float z) { // translate
        stack.peek().pose.translate(x, y, z);
    }

    public void m_85841_(float x, float y, float z) { // scale
        Pose p = stack.peek();
        p.pose.scale(x, y, z);
        // Unlike the game, a uniform negative scale leaves the normal matrix unflipped, and a
        // non-uniform one is not renormalised by the inverse cube root of the three factors.
        if (x != y || y != z) p.normal.scale(1 / x, 1 / y, 1 / z);
    }

    public void m_252781_(Quaternionf rotation) { // mulPose
        Pose p = stack.peek();
        p.pose.rotate(rotation);
        p.normal.rotate(rotation);
    }

    public void m_85836_() { // pushPose
        Pose p = stack.peek();
        stack.push(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal)));
    }

    public void m_85849_() { // popPose
        stack.pop();
    }

    public Pose m_85850_() { // last
        return stack.peek();
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f m_252922_() { return pose; } // pose

        public Matrix3f m_252943_() { return normal; } // normal
    }
}
