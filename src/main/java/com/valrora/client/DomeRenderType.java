/*
 * Builds one shared render type for the trial dome once, when the class loads, and exposes it
 * through a static field. The class extends RenderType so that the builder can name the state
 * constants it inherits without qualifying them.
 */
package com.valrora.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

/** The trial dome's render type: translucent, two-sided, untextured quads of position and colour. */
public final class DomeRenderType extends RenderType {

    public static final RenderType DOME = RenderType.m_173215_("valrora_dome",
            DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 256, false, true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173104_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110115_)
                    .m_110671_(f_110153_)
                    .m_110691_(false));

    /**
     * Passes every argument to the superclass unchanged. A subclass must declare a constructor,
     * because RenderType takes these parameters.
     */
    private DomeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                           boolean crumbling, boolean sort, Runnable setup, Runnable clear) {
        super(name, format, mode, bufferSize, crumbling, sort, setup, clear);
    }
}
