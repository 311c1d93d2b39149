// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.renderer;

/** A named piece of render state; no GL, so setting it up does nothing. */
public abstract class RenderStateShard {
    protected final String f_110133_; // name

    protected static final ShaderStateShard f_173104_ = new ShaderStateShard("position_color"); // POSITION_COLOR_SHADER
    protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency", () -> {}, () -> {});
    protected static final CullStateShard f_110110_ = new CullStateShard(false); // NO_CULL
    protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard(true, false); // COLOR_WRITE
    protected static final LightmapStateShard f_110153_ = new LightmapStateShard(false); // NO_LIGHTMAP

    /**
     * The setup and clear runnables are dropped here, so no render state ever changes; the real
     * class keeps them and runs them when the state is set up and cleared.
     */
    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.f_110133_ = name;
    }

    @Override
    public String toString() {
        return f_110133_;
    }

    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(String shader) { super("shader[" + shader + "]", () -> {}, () -> {}); }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setup, Runnable clear) { super(name, setup, clear); }
    }

    public static class CullStateShard extends RenderStateShard {
        public CullStateShard(boolean cull) { super("cull[" + cull + "]", () -> {}, () -> {}); }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(boolean color, boolean depth) { super("write_mask[color=" + color + ",depth=" + depth + "]", () -> {}, () -> {}); }
    }

    public static class LightmapStateShard extends RenderStateShard {
        public LightmapStateShard(boolean on) { super("lightmap[" + on + "]", () -> {}, () -> {}); }
    }
}
