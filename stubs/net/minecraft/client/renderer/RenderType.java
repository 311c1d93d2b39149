// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/** A named render type: what buffers are keyed by. One instance per kind and texture. */
public abstract class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> NAMED = new ConcurrentHashMap<>();

    /**
     * Format, mode, buffer size, crumbling and sorting flags are all ignored here, whereas the
     * real class keeps them for drawing its buffer.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
    }

    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                       boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) { // create
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> {}, () -> {}) {
            @Override
            public String toString() {
                return state.shards.isEmpty() ? f_110133_ : f_110133_ + state;
            }
        };
    }

    private static RenderType entity(String kind, ResourceLocation texture) {
        // All five entity kinds here get the same empty composite state, so each type prints as
        // just kind[texture]; in the real class each kind has its own shader and transparency.
        return NAMED.computeIfAbsent(kind + "[" + texture + "]",
                name -> m_173215_(name, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, true, false,
                        CompositeState.m_110628_().m_110691_(false)));
    }

    public static RenderType m_110446_(ResourceLocation texture) { return entity("entity_solid", texture); }

    public static RenderType m_110467_(ResourceLocation texture) { return entity("item_entity_translucent_cull", texture); }

    public static RenderType m_110470_(ResourceLocation texture) { return entity("entity_translucent_cull", texture); }

    public static RenderType m_110473_(ResourceLocation texture) { return entity("entity_translucent", texture); }

    public static RenderType m_110488_(ResourceLocation texture) { return entity("eyes", texture); }

    public static final class CompositeState {
        private final List<RenderStateShard> shards;

        private CompositeState(List<RenderStateShard> shards) {
            this.shards = shards;
        }

        public static CompositeStateBuilder m_110628_() { // builder
            return new CompositeStateBuilder();
        }

        @Override
        public String toString() {
            return shards.toString();
        }

        public static final class CompositeStateBuilder {
            private final List<RenderStateShard> shards = new ArrayList<>();

            private CompositeStateBuilder add(RenderStateShard shard) {
                shards.add(shard);
                return this;
            }

            public CompositeStateBuilder m_173292_(ShaderStateShard s) { return add(s); } // setShaderState
            public CompositeStateBuilder m_110685_(TransparencyStateShard s) { return add(s); } // setTransparencyState
            public CompositeStateBuilder m_110661_(CullStateShard s) { return add(s); } // setCullState
            public CompositeStateBuilder m_110687_(WriteMaskStateShard s) { return add(s); } // setWriteMaskState
            public CompositeStateBuilder m_110671_(LightmapStateShard s) { return add(s); } // setLightmapState

            public CompositeState m_110691_(boolean outline) { // createCompositeState
                return new CompositeState(List.copyOf(shards));
            }
        }
    }
}
