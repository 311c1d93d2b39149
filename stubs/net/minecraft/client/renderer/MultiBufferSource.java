// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

@FunctionalInterface
public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type); // getBuffer

    /** Stand-in: a buffer source that keeps nothing but the count of vertices per render type. */
    final class Recorder implements MultiBufferSource {
        public final Map<RenderType, Counter> buffers = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return buffers.computeIfAbsent(type, t -> new Counter());
        }

        @Override
        public String toString() {
            StringBuilder out = new StringBuilder();
            buffers.forEach((type, c) -> out.append("  ").append(type).append(": ").append(c.vertices).append(" vertices\n"));
            return out.toString();
        }
    }

    /**
     * Counter drops every vertex attribute and counts only m_5752_ calls, whereas a real buffer
     * keeps each vertex's data for drawing.
     */
    final class Counter implements VertexConsumer {
        public int vertices;

        @Override public VertexConsumer m_5483_(double x, double y, double z) { return this; }
        @Override public VertexConsumer m_6122_(int red, int green, int blue, int alpha) { return this; }
        @Override public VertexConsumer m_7421_(float u, float v) { return this; }
        @Override public VertexConsumer m_7122_(int u, int v) { return this; }
        @Override public VertexConsumer m_7120_(int u, int v) { return this; }
        @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }
        @Override public void m_5752_() { vertices++; }
        @Override public void m_7404_(int red, int green, int blue, int alpha) {}
        @Override public void m_141991_() {}
    }
}
